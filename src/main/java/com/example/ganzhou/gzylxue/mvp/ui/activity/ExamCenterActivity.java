/*
 * Lists the exams of one training class and launches the exam screen for the chosen entry. The
 * class id arrives as the "tid" extra, is kept in a field, sent with the user id in the list
 * request, and forwarded again when an exam is started. setView builds the adapter, initLisenter
 * attaches the click listener to it, and onSuccess fills it, so the adapter must exist before
 * either of those runs.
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
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExamCenterListBean;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考试中心：学习班的考试列表，开始考试进入 ExamExerciseActivity
 */
public class ExamCenterActivity extends BaseActivity<LrePresenter> implements BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.mStatusView)
    StatusView statusView;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.exam_center_rv)
    RecyclerView mRv;

    /**
     * Training class id from the launching intent; it is -1 when the extra is absent, and that
     * value is sent to the server as is.
     */
    private int tid;
    private BaseQuickAdapter<ExamCenterListBean, BaseViewHolder> adapter;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder()
                .lreModule(new LreModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_center;
    }

    @Override
    protected void setData() {
        tid = getIntent().getIntExtra("tid", -1);
        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        map.put("tid", tid);
        mPresenter.netWorkData(map, "Trainclass/GetExamCenterList");
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("考试中心");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data and is filled only by setNewData when the list
        // response arrives.
        adapter = new BaseQuickAdapter<ExamCenterListBean, BaseViewHolder>(R.layout.item_exam_center, null) {
            @Override
            protected void convert(BaseViewHolder helper, ExamCenterListBean item) {
                helper.setText(R.id.item_exam_center_name, item.getS_majorName());
                // The duration text is built from the minute count, e.g. 90 gives "考试时长：90分钟".
                helper.setText(R.id.item_exam_center_time, "考试时长：" + item.getI_examMinute() + "分钟");
                // Only the item's button is registered as a child click target, so tapping
                // elsewhere on the row starts nothing.
                helper.addOnClickListener(R.id.item_exam_center_btn);
            }
        };
        mRv.setAdapter(adapter);
    }

    @Override
    protected void initLisenter() {
        // Dereferences the adapter created in setView, so setView must have run first.
        adapter.setOnItemChildClickListener(this);
    }

    @OnClick(R.id.view_back_icon)
    public void onClick(View view) {
        onBackPressed();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // ExamExerciseActivity receives three extras: the string "1" under "flag", the class id
        // under "tid", and the tapped bean under "examCenterData".
        Intent intent = new Intent(this, ExamExerciseActivity.class);
        intent.putExtra("flag", "1");
        intent.putExtra("tid", tid);
        // position indexes the adapter's current data list, so the cast bean is the row that was
        // tapped.
        intent.putExtra("examCenterData", (ExamCenterListBean) adapter.getData().get(position));
        activityCollector.startPage(this, intent, true);
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
        // Only the exam list request fills the adapter; other request codes are ignored.
        if (requestCode.equals("Trainclass/GetExamCenterList")) {
            adapter.setNewData((List<ExamCenterListBean>) entity.getData());
        }
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        // Errors are both logged and toasted, and the list keeps whatever it showed before.
        LogsUtils.e(message);
        ToastUtils.showToast(this, message);
    }
}
