/*
 * Runs a question session in one of two modes chosen by the "flag" intent extra: "1" loads a timed
 * question set for a "tid", and "2" loads a question set for a "cid". setData sends the load
 * request through the presenter. onSuccess merges the returned question lists into one ordered
 * list, builds one ExamFragment page and one blank TestPutJsonInfo answer record per question, and
 * starts the countdown. onClick moves between pages and submits: mode "1" submits every answer
 * record with a computed score, and mode "2" submits only uid, tid and cid. Answer records in
 * answerList share their index with the pager pages, and isCorrectAnswer and commit rely on that.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseActivity;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.callback.CountDownRunable;
import com.example.ganzhou.gzylxue.callback.CountDownTimerCallBack;
import com.example.ganzhou.gzylxue.di.component.DaggerLreComponent;
import com.example.ganzhou.gzylxue.di.module.LreModule;
import com.example.ganzhou.gzylxue.mvc.ui.activity.TestResultActivity;
import com.example.ganzhou.gzylxue.mvc.ui.fragment.ExamFragment;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.adapter.MyViewPagerAdapter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExamCenterListBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ExamResultBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TestListInfo;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TestPutJsonInfo;
import com.example.ganzhou.gzylxue.utils.DateUtils;
import com.example.ganzhou.gzylxue.utils.JudgeUtils;
import com.example.ganzhou.gzylxue.utils.LogsUtils;
import com.example.ganzhou.gzylxue.utils.MessageDialog;
import com.example.ganzhou.gzylxue.utils.MyHandler;
import com.example.ganzhou.gzylxue.utils.RefreshManager;
import com.example.ganzhou.gzylxue.utils.ToastUtils;
import com.example.ganzhou.gzylxue.widget.NoScrollViewPager;
import com.example.ganzhou.gzylxue.widget.StatusView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamExerciseActivity extends BaseActivity<LrePresenter> {

    @BindView(R.id.mStatusView)
    StatusView statusView;
    @BindView(R.id.view_back_title)
    TextView titleTv;
    @BindView(R.id.btn_commit)
    TextView commitTv;
    @BindView(R.id.erro_msg_view)
    TextView msgView;
    @BindView(R.id.view_back_icon)
    ImageView backBtn;
    @BindView(R.id.exam_exercise_Vp)
    NoScrollViewPager mViewPager;
    @BindView(R.id.exam_exercise_time_lin)
    LinearLayout time_lin;
    @BindView(R.id.exam_exercise_time)
    TextView tiemTv;

    /**
     * Merged questions; entry i here is pager page i and answerList entry i, because all three are
     * filled in the same loop in onSuccess.
     */
    private List<TestListInfo.TestQuestionsBean> list = null;
    private List<Fragment> fragmentList = null;
    private MyViewPagerAdapter viewPagerAdapter = null;
    /**
     * Only read from the intent in mode "2"; commitPractice sends it.
     */
    private int cid;
    private MyHandler myHandler;
    private ExamCenterListBean examCenterData = null;
    /**
     * One answer record per question, starting as empty answers with iscorrect "0".
     */
    private ArrayList<TestPutJsonInfo> answerList;
    /**
     * Defaults to "" so the equals checks never see null when the extra is missing; with ""
     * neither mode branch sends a request.
     */
    private String flag = "";
    /**
     * Holds seconds, not minutes, once getFlag multiplies the minute value by 60.
     */
    private long i_examMinute = 0;
    private int score;
    private int tid;
    /**
     * Stays -1 unless mode "2" passes it; a value of 1 blocks practice submission and the
     * last-page dialog.
     */
    private int state = -1;

    @Override
    protected void setupActivityComponent() {
        DaggerLreComponent.builder()
                .lreModule(new LreModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exam_exercise;
    }

    @Override
    protected void setData() {
        // Keeps the shared handler so countDownTime can post the countdown runnable and onDestroy
        // can remove it.
        myHandler = MyHandler.getInstance();
        Intent intent = getIntent();
        // Without the extra, tid keeps its default of 0, and that value is still sent in the
        // request map.
        if (intent.hasExtra("tid")) {
            tid = intent.getIntExtra("tid", -1);
        }
        if (intent.hasExtra("flag")) {
            flag = intent.getStringExtra("flag");
        }
        // The lists are created before the request goes out, so onSuccess can append to them.
        fragmentList = new ArrayList<>();
        list = new ArrayList<>();
        answerList = new ArrayList<>();
        // getFlag reads examCenterData in mode "1", and this is the only place it is set.
        if (flag.equals("1"))
            examCenterData = (ExamCenterListBean) intent.getSerializableExtra("examCenterData");
        Map<String, Object> map = new HashMap<>();
        if (flag.equals("1")) {
            map.put("uid", spUtils.getInt("user_id"));
            map.put("tid", tid);
            // onSuccess matches its requestCode against this same path string to choose the
            // handler.
            mPresenter.netWorkData(map, "ChapterQuestion/GetExamsQuestion");
        } else if (flag.equals("2")) {
            cid = intent.getIntExtra("cid", -1);
            state = intent.getIntExtra("state", -1);
            map.put("cid", cid);
            mPresenter.netWorkData(map, "ChapterQuestion/GetTrainPracticeQuestion");
        }
    }

    @Override
    protected void setView() {
        JudgeUtils.statusBarView(statusView);
        titleTv.setText("我要练习");
        titleTv.setVisibility(View.VISIBLE);
        backBtn.setVisibility(View.VISIBLE);
        getFlag();
        msgView.setVisibility(View.GONE);
    }

    /**
     * Sets up the pager and timer for the mode; mode "1" needs examCenterData to be present,
     * because its title and minute values are read directly.
     */
    private void getFlag() {
        if (flag.equals("1")) {
            mViewPager.setScroll(true);
            time_lin.setVisibility(View.VISIBLE);
            titleTv.setText(examCenterData.getS_majorName());
            // Example: an I_examMinute of "90" gives 5400 seconds, which is formatted below as
            // 5,400,000 after the multiply by 1000.
            i_examMinute = Long.parseLong(examCenterData.getI_examMinute()) * 60;
            LogsUtils.e("剩余时间 long ： " + i_examMinute);
            String time = DateUtils.LongToString(i_examMinute * 1000);
            LogsUtils.e("剩余时间 String ： " + time);
            tiemTv.setText(time);
        } else if (flag.equals("2")) {
            // Mode "2" hides the timer row and calls setScroll(false), leaving the last/next
            // buttons, which check isCorrectAnswer before moving.
            mViewPager.setScroll(false);
            time_lin.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initLisenter() {
    }

    @OnClick({R.id.view_back_icon, R.id.btn_commit,
            R.id.btn_last, R.id.btn_next})
    public void onClick(View view) {
        // All four bound views route here through the view binding's debounced listeners.
        switch (view.getId()) {
            case R.id.view_back_icon:
                onBackPressed();
                break;
            case R.id.btn_commit:
                LogsUtils.e("交卷 ：state : " + state + " , flag :" + flag);
                // Mode "1" only asks for confirmation; commit sends every answer record whether or
                // not it has been filled in.
                if (flag.equals("1")) {
                    LogsUtils.e("提交 练习考卷");
                    new MessageDialog(ExamExerciseActivity.this).setTitleTv("温馨提示")
                            .setMsgTv("请确定您已答完本次考试所有试题")
                            .setSureClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    commit();
                                }
                            }).setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).biuld().show();
                } else if (flag.equals("2")) {
                    // In mode "2", submission needs the current answer to be correct, the chapter
                    // not to have been practised already (state 1), and the last page to be
                    // showing.
                    if (isCorrectAnswer()) {
                        LogsUtils.e("提交 练习试卷");
                        if (state == 1) {
                            ToastUtils.showToast(ExamExerciseActivity.this, "您已练习过本章节，无需提交！");
                        } else {
                            if (mViewPager.getCurrentItem() == (list.size() - 1)) {
                                commitPractice();
                            } else {
                                ToastUtils.showToast(ExamExerciseActivity.this, "请您练习完再提交！");
                            }
                        }
                    }

                }
                break;
            case R.id.btn_last:
                // On page 0 there is no previous page, so only a toast is shown.
                if (mViewPager.getCurrentItem() == 0) {
                    ToastUtils.showToast(ExamExerciseActivity.this, "已经是第一题！");
                } else {
                    // Mode "2" gates going back on the current answer being correct; mode "1"
                    // moves back freely.
                    if (flag.equals("2")) {
                        if (isCorrectAnswer()){
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                        }
                    }else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                    }

                }
                break;
            case R.id.btn_next:
                // Mode "2": moving forward needs a correct current answer; on the last page the
                // button offers submission instead of moving.
                if (flag.equals("2")) {
                    if (isCorrectAnswer()){
                        if (mViewPager.getCurrentItem() == fragmentList.size() - 1) {
                            if (flag.equals("2")) {
                                if (state == 1) {
                                    ToastUtils.showToast(ExamExerciseActivity.this, "已经是最后一题！");
                                } else {
                                    new MessageDialog(ExamExerciseActivity.this).setTitleTv("温馨提示")
                                            .setMsgTv("已是最后一题，是否交卷？")
                                            .setSureClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (flag.equals("1")) {
                                                        commit();
                                                    } else if (flag.equals("2")) {
                                                        commitPractice();
                                                    }
                                                }
                                            }).setCancelClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).biuld().show();
                                }
                            }
                        } else {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        }

                    }
                }else {
                    // Mode "1" path: on the last page the button turns into a submit prompt, and
                    // otherwise it advances one page.
                    if (mViewPager.getCurrentItem() == fragmentList.size() - 1) {
                        if (flag.equals("2") && state == 1) {
                            ToastUtils.showToast(ExamExerciseActivity.this, "已经是最后一题！");
                        } else {
                            new MessageDialog(ExamExerciseActivity.this).setTitleTv("温馨提示")
                                    .setMsgTv("已是最后一题，是否交卷？")
                                    .setSureClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (flag.equals("1")) {
                                                commit();
                                            } else if (flag.equals("2")) {
                                                commitPractice();
                                            }
                                        }
                                    }).setCancelClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).biuld().show();
                        }
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }

                }
                break;
        }
    }

    /**
     * Returns whether the answer record for the current page is marked correct, and broadcasts
     * that result under "answerIsCorrect" so listeners can react; with no questions loaded it
     * returns false without broadcasting.
     */
    public boolean isCorrectAnswer(){
        if (answerList.isEmpty()) {   // no questions loaded
            return false;
        }
        // Relies on answerList index matching the pager position, as both are built in the same
        // onSuccess loop.
        TestPutJsonInfo resultJson = answerList.get(mViewPager.getCurrentItem());
        LogsUtils.e(" , 答案： " + resultJson.getAnswers() + " , 是否正确 ： " + resultJson.getIscorrect());
        boolean iscorrect = true;
        // Only "0" counts as wrong; any other iscorrect value passes.
        if (resultJson.getIscorrect().equals("0")) {
            ToastUtils.showToast(ExamExerciseActivity.this, "请输入正确答案后继续操作");
            iscorrect = false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCorrect", iscorrect);
        RefreshManager.getInstance().refresh("answerIsCorrect", bundle);
        return iscorrect;
    }

    /**
     * Sends only identifiers; practice answers are not uploaded, unlike commit.
     */
    private void commitPractice() {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        map.put("tid", tid);
        map.put("cid", cid);
        mPresenter.netWorkData(map, "OnlinePractice/SaveOnlinePractice");
    }

    /**
     * Serializes every answer record into examJson and sums the score of those marked correct.
     */
    private void commit() {
        // Reset so that a repeat call, for example from the timer after a manual submit, does not
        // add to an earlier total.
        score = 0;
        JSONArray jsonArray = new JSONArray();
        try {
            for (TestPutJsonInfo resultJson : answerList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("i_qid", resultJson.getQid());
                jsonObject.put("s_answers", resultJson.getAnswers());
                jsonObject.put("i_iscorrect", resultJson.getIscorrect());
                // Example: records with scores 2, 2 and 5 marked "1", "0" and "1" give a score of
                // 7.
                if (resultJson.getIscorrect().equals("1")) {
                    score = score + resultJson.getScore();
                }
                // The array is built before the map, so a JSONException partway through sends only
                // the records put so far.
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uid", spUtils.getInt("user_id"));
        map.put("tid", tid);
        map.put("operateDevice", "android");
        map.put("score", score);
        map.put("examJson", jsonArray.toString());
        mPresenter.netWorkData(map, "ChapterQuestion/SaveExamsQuestion");
    }

    /**
     * Hides the error message, then branches on requestCode: a question load builds the pages, an
     * exam save opens the result screen, and a practice save closes this screen.
     */
    @Override
    public void onSuccess(BaseEntitys baseEntitys, String requestCode) {
        msgView.setVisibility(View.GONE);
        if (requestCode.equals("ChapterQuestion/GetExamsQuestion") ||
                requestCode.equals("ChapterQuestion/GetTrainPracticeQuestion")) {
            TestListInfo baseEntity = (TestListInfo) baseEntitys;
            List<TestListInfo.TestQuestionsBean> blankSingle = baseEntity.getBlankSingle();
            List<TestListInfo.TestQuestionsBean> listSingle = baseEntity.getListSingle();
            List<TestListInfo.TestQuestionsBean> checkSingle = baseEntity.getCheckSingle();
            List<TestListInfo.TestQuestionsBean> judgeSingle = baseEntity.getJudgeSingle();
            // Fixed page order: single-choice list, check, judge, then blank questions.
            if (listSingle != null) list.addAll(listSingle);
            if (checkSingle != null) list.addAll(checkSingle);
            if (judgeSingle != null) list.addAll(judgeSingle);
            if (blankSingle != null) list.addAll(blankSingle);
            // The message appears only when all four lists are null; non-null empty lists fall
            // through and build no pages.
            if (blankSingle == null && listSingle == null && checkSingle == null && judgeSingle == null) {
                msgView.setVisibility(View.VISIBLE);
            } else {
                // Clears any selection state on every answer option before the questions are
                // handed to fragments.
                for (TestListInfo.TestQuestionsBean testQuestions : list) {
                    for (TestListInfo.TestQuestionsBean.AnswerListBean answer : testQuestions.getAnswerList()) {
                        answer.setCheck(false);
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    TestPutJsonInfo resultJson = new TestPutJsonInfo();
                    resultJson.setQid(list.get(i).getI_id());
                    resultJson.setAnswers("");
                    resultJson.setIscorrect("0");
                    answerList.add(resultJson);
                    ExamFragment fragment = new ExamFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("listbean", list.get(i));
                    bundle.putSerializable("putJsonInfo", resultJson);
                    // Each page gets its question, its own answer record, its index and the mode.
                    bundle.putInt("position", i);
                    bundle.putString("flag", flag);
                    fragment.setArguments(bundle);
                    fragmentList.add(fragment);
                }
                viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), fragmentList);
                mViewPager.setAdapter(viewPagerAdapter);
                // Also runs in mode "2", where i_examMinute is still 0; onFinish only submits in
                // mode "1".
                countDownTime(); //开始倒计时
            }
        } else if (requestCode.equals("ChapterQuestion/SaveExamsQuestion")) {
            // The result screen receives the server's scores, not the locally summed score.
            ExamResultBean resultBean = (ExamResultBean) baseEntitys.getData();
            Intent intent = new Intent(ExamExerciseActivity.this, TestResultActivity.class);
            intent.putExtra("score", resultBean.getF_testScores());
            intent.putExtra("markScore", resultBean.getF_qualifiedScore());
            intent.putExtra("sumScore", resultBean.getF_examfullmarks());
            activityCollector.startPage(this, intent, false);
        }  else if (requestCode.equals("OnlinePractice/SaveOnlinePractice")) {
            ToastUtils.showToast(ExamExerciseActivity.this, "提交成功");
            // Leaves through onBackPressed so the caller still receives RESULT_OK.
            ExamExerciseActivity.this.onBackPressed();
        }
    }

    /**
     * setTime is needed because the runnable was built when i_examMinute was still 0.
     */
    private void countDownTime() {
        runables.setTime(i_examMinute);
        myHandler.post(runables);
    }

    /**
     * Field initializer: it runs before setData, so the initial time given here is always 0.
     */
    CountDownRunable runables = new CountDownRunable(i_examMinute, new CountDownTimerCallBack() {
        @Override
        public void onFinish() {
            if (flag.equals("1")){
                ToastUtils.showToast(ExamExerciseActivity.this, "考试时间已到，将为您自动提交试卷!");
                commit();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-posts the same runnable one second later, which keeps the countdown
            // going; the value shown is in seconds, scaled to milliseconds for formatting.
            myHandler.postDelayed(runables, 1000);
            String time = DateUtils.LongToString(millisUntilFinished * 1000);
            tiemTv.setText(time);
        }
    });

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
        LogsUtils.e(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (myHandler != null){
            // Removes the pending countdown post so it cannot fire, and possibly submit, after the
            // activity is gone.
            MyHandler.removeRunable(runables);
            myHandler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, whether the user backs out or submits.
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
