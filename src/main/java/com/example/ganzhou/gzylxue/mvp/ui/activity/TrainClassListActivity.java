/*
 * Lists the electronic books of the current training class and opens a book's detail screen on
 * tap. The class id is read once from the cached "tid_id" string in setData, then reused for every
 * list request and passed on to the book screen. The list request is made in onResume, not in
 * setData, so it relies on tid having been set before the first resume.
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
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.adapter.StudyListRvAdapter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.BookListBean;
import com.example.ganzhou.gzylxue.utils.AdapterLoadUtils;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习：当前学习班的电子书列表
 */
public class TrainClassListActivity extends BaseActivity<LrePresenter> implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.train_class_list_rv)
    RecyclerView mRv;
    @BindView(R.id.view_back_icon)
    ImageView backIcon;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.mStatusView)
    StatusView statusView;

    private StudyListRvAdapter adapter;
    /**
     * Training class id parsed from the cache; it stays 0 when "tid_id" is missing.
     */
    private int tid;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder().lreModule(new LreModule(this)).build().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_train_class_list;
    }

    @Override
    protected void setData() {
        String tidId = spUtils.getString("tid_id");
        // A null cache entry leaves tid at its default of 0, and 0 is then sent as the class id.
        if (tidId != null) {
            tid = Integer.parseInt(tidId);
        }
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        backIcon.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("学习");
        mRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StudyListRvAdapter(R.layout.item_frag_study_list, null);
        mRv.setAdapter(adapter);
    }

    @Override
    protected void initLisenter() {
        adapter.setOnItemChildClickListener(this);
    }

    /** 回到本页重新获取：学习进度随阅读更新 */
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        map.put("tid", tid);
        mPresenter.netWorkData(map, "Trainclass/GetTraineBook");
    }

    @OnClick(R.id.view_back_icon)
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        if (requestCode.equals("Trainclass/GetTraineBook")) {
            adapter.setNewData((List<BookListBean>) entity.getData());
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // The list is emptied before the error view is set, so old rows are not left beside it;
        // the server message is shown after a fixed prefix.
        adapter.setNewData(null);
        AdapterLoadUtils.showErrorView(this, adapter, "加载失败原因：" + message);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter parameter shadows the field; its data at position is the tapped book.
        BookListBean bean = (BookListBean) adapter.getData().get(position);
        Intent intent = new Intent(this, BooksDetailActivity.class);
        intent.putExtra("bookDetailsBean", bean);
        // Besides the bean and the class id, "flag" carries the fixed string "电子书" and
        // "ReadingCountdownTime" carries the book's i_isTime value.
        intent.putExtra("flag", "电子书");
        intent.putExtra("tid", tid);
        intent.putExtra("ReadingCountdownTime", bean.getI_isTime());
        activityCollector.startPage(this, intent, true);
    }
}
