/*
 * Shows the notice list and opens the detail screen for a tapped notice. setData asks the
 * presenter for one page of notices, onSuccess loads the returned list into the adapter created in
 * setView, and a tap on a row's clickable area passes that row's bean to NotifyDetailsActivity.
 * initLisenter relies on setView having created the adapter first.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvc.ui.activity.NotifyDetailsActivity;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.NotifyListBean;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知公告列表
 */
public class NotifyActivity extends BaseActivity<LrePresenter> implements BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.mStatusView)
    StatusView statusView;
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.notify_rv)
    RecyclerView mRv;

    /**
     * Created in setView with no data; it stays empty until the notice response arrives.
     */
    private NotifyRvAdapter adapter;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder()
                .lreModule(new LreModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify;
    }

    @Override
    protected void setData() {
        Map<String, Object> map = new HashMap<>();
        // Paging values are sent as strings; only page 1 with size 100 is requested, and no later
        // page is fetched anywhere in this class.
        map.put("pageIndex", "1");
        map.put("pageSize", "100");
        mPresenter.netWorkData(map, "Notice/GetListByPage_dzs");
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("通知公告");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotifyRvAdapter(R.layout.item_notify, null);
        mRv.setAdapter(adapter);
    }

    @Override
    protected void initLisenter() {
        // The activity is the child-click listener, so only views registered in convert trigger
        // onItemChildClick.
        adapter.setOnItemChildClickListener(this);
    }

    @OnClick(R.id.view_back_icon)
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, NotifyDetailsActivity.class);
        // The bean at the tapped position is passed whole as an intent extra under
        // "notifyDetailsBean".
        intent.putExtra("notifyDetailsBean", (NotifyListBean) adapter.getData().get(position));
        activityCollector.startPage(this, intent, true);
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        // Other request codes are ignored, leaving the list unchanged.
        if (requestCode.equals("Notice/GetListByPage_dzs")) {
            adapter.setNewData((List<NotifyListBean>) entity.getData());
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // Failures only show a toast; the list keeps its previous contents.
        ToastUtils.showToast(this, message);
    }

    /**
     * Static, so the adapter holds no reference to the activity; it binds each notice's title and
     * creation time.
     */
    static class NotifyRvAdapter extends BaseQuickAdapter<NotifyListBean, BaseViewHolder> {
        NotifyRvAdapter(int layoutResId, List<NotifyListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NotifyListBean item) {
            // Only the row container item_notify_lin is registered for clicks, and that
            // registration is what routes a tap to onItemChildClick.
            helper.setText(R.id.item_notify_title, item.getS_title())
                    .setText(R.id.item_notify_time, item.getS_createTime())
                    .addOnClickListener(R.id.item_notify_lin);
        }
    }
}
