/*
 * Shows one notice, passed in the intent under "notifyDetailsBean" as a NotifyListBean: its title,
 * creation time and content, below a back header. No presenter is built, so mPresenter stays null
 * and the LreContract.View callbacks stay empty.
 */
package com.example.ganzhou.gzylxue.mvc.ui.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.NotifyListBean;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

/**
 * 通知公告详情（无请求）
 */
public class NotifyDetailsActivity extends BaseActivity<LrePresenter> {

    @BindView(R.id.mStatusView)
    StatusView statusView;
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.notify_details_title)
    TextView nTitleTv;
    @BindView(R.id.notify_details_time)
    TextView nTimeTv;
    @BindView(R.id.notify_details_content)
    TextView nContentTv;

    /**
     * Left empty, so no component is built. BaseActivity then skips setDialog, and its onDestroy
     * skips the presenter.
     */
    @Override
    protected void setupActivityComponent() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_details;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("公告详情");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        // The caller must put a NotifyListBean under this key. Without it, bean is null and the
        // setText calls below throw.
        NotifyListBean bean = (NotifyListBean) getIntent().getSerializableExtra("notifyDetailsBean");
        nTitleTv.setText(bean.getS_title());
        nTimeTv.setText(bean.getS_createTime());
        nContentTv.setText(bean.getS_content());
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick(R.id.view_back_icon)
    public void onClick(View view) {
        // The back icon behaves the same as the system back key.
        onBackPressed();
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
    }
}
