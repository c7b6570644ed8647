/*
 * Shows an exam result built from three int extras, score, markScore and sumScore, each of which
 * is 0 when absent. The verdict and its colour come from comparing score with markScore. No
 * presenter is built, and both buttons simply close the screen.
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
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.widget.StatusView;

/**
 * 考试结果：得分、满分、合格分，是否合格
 */
public class TestResultActivity extends BaseActivity<LrePresenter> {
    @BindView(R.id.mStatusView)
    StatusView statusView;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.test_result_score)
    TextView scoreTv;
    @BindView(R.id.test_result_sum)
    TextView sumTv;
    @BindView(R.id.test_result_mark)
    TextView markTv;
    @BindView(R.id.test_result_state)
    TextView stateTv;

    /**
     * Filled in setData, which BaseActivity runs before setView reads these values.
     */
    private int score, markScore, sumScore;

    @Override
    protected void setupActivityComponent() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_result;
    }

    @Override
    protected void setData() {
        score = getIntent().getIntExtra("score", 0);
        markScore = getIntent().getIntExtra("markScore", 0);
        sumScore = getIntent().getIntExtra("sumScore", 0);
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("考试结果");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        scoreTv.setText(score + "分");
        sumTv.setText("满分：" + sumScore + "分");
        markTv.setText("合格分：" + markScore + "分");
        // Reaching the mark counts as a pass: a score of 60 against a markScore of 60 passes, and
        // 59 fails. With no extras at all, both values are 0 and the result is a pass.
        boolean passed = score >= markScore;
        stateTv.setText(passed ? "恭喜您，考试合格！" : "很遗憾，考试不合格");
        // Green for a pass and red otherwise, matching the verdict text.
        stateTv.setTextColor(getResources().getColor(passed ? R.color.colorGreen : R.color.colorRed));
    }

    @Override
    protected void initLisenter() {
    }

    @OnClick({R.id.view_back_icon, R.id.test_result_btn})
    public void onClick(View view) {
        // finish closes this screen directly for both the back icon and the result button.
        finish();
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
    }
}
