/*
 * Hosts a TestCenterFragment under a title bar for exercise practice. The fragment does its own
 * loading, so this screen sends no request and leaves its presenter callbacks empty.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.fragment.TestCenterFragment;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

/**
 * 习题练习：学习班的习题书列表（TestCenterFragment，学习班取自 "tid_id"）
 */
public class ExamExerciseListActivity extends BaseActivity<LrePresenter> {
    @BindView(R.id.mStatusView)
    StatusView statusView;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.view_back_icon)
    ImageView backBtn;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder()
                .lreModule(new LreModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_exercise_list;
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("习题练习");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        // A new fragment instance goes into the container each time setView runs. commit() only
        // schedules the transaction, so the fragment is attached after this method returns rather
        // than immediately.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.exam_exercise_list_container, new TestCenterFragment()).commit();
    }

    @Override
    protected void initLisenter() {
    }

    /**
     * The back icon takes the same path as the system back key.
     */
    @OnClick(R.id.view_back_icon)
    public void onClick(View view) {
        onBackPressed();
    }

    /**
     * No request is issued from this activity, so there is nothing to handle on success or
     * failure.
     */
    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
    }
}
