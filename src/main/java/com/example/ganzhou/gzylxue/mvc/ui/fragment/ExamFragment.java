/*
 * Renders one question from its arguments and writes the answer into the TestPutJsonInfo from
 * those same arguments. Choice questions (types 1 to 3) become a column of buttons whose state
 * mirrors the option beans. Fill-in questions (type 4) become an EditableTextView whose blanks are
 * refilled from earlier answers. Every change goes through putAnswer. With flag "2", the page
 * listens on RefreshManager for "answerIsCorrect" and reveals the correct answer when it is told
 * the answer was wrong.
 */
package com.example.ganzhou.gzylxue.mvc.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.base.BaseFragment;
import com.example.ganzhou.gzylxue.mvp.presenter.LrePresenter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.RangBean;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TestListInfo;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TestPutJsonInfo;
import com.example.ganzhou.gzylxue.utils.KeyBoardUtils;
import com.example.ganzhou.gzylxue.utils.RefreshManager;
import com.example.ganzhou.gzylxue.utils.UseUtils;
import com.example.ganzhou.gzylxue.widget.EditableTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道试题：单选、判断选一项，多选选多项，填空逐空填写；每次作答写入传入的 TestPutJsonInfo
 */
public class ExamFragment extends BaseFragment<LrePresenter> implements RefreshManager.RefreshListener {
    /**
     * Marks a blank in the question text, and is also shown in place of a blank that has not been
     * filled yet.
     */
    private static final String BLANK = "________";
    /**
     * Indexed by the question's i_type. Index 0 is an empty string, and a type outside 0 to 4
     * throws in setVew.
     */
    private static final String[] KINDS = {"", "单选题", "多选题", "判断题", "填空题"};

    @BindView(R.id.exam_frag_num)
    TextView numTv;
    @BindView(R.id.exam_frag_kind)
    TextView kindTv;
    @BindView(R.id.exam_frag_question)
    TextView questionTv;
    @BindView(R.id.exam_frag_blank)
    EditableTextView blankTv;
    @BindView(R.id.exam_frag_options)
    LinearLayout optionsLin;
    @BindView(R.id.exam_frag_right)
    TextView rightTv;

    private TestListInfo.TestQuestionsBean bean;
    private TestPutJsonInfo putJsonInfo;
    private int position;
    /**
     * Read from the "flag" argument, which defaults to an empty string. Only "2" enables the
     * answer reveal.
     */
    private String flag;
    /**
     * Set once a wrong answer has been reported. setVew reads it so that a rebuilt view still
     * shows the correct answer.
     */
    private boolean showRight;

    @Override
    protected void setupActivityComponent() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exam;
    }

    @Override
    protected void setData() {
        // The arguments must carry "listbean", "putJsonInfo" and "position"; a missing bean makes
        // setVew throw.
        Bundle args = getArguments();
        bean = (TestListInfo.TestQuestionsBean) args.getSerializable("listbean");
        putJsonInfo = (TestPutJsonInfo) args.getSerializable("putJsonInfo");
        position = args.getInt("position");
        flag = args.getString("flag", "");
    }

    @Override
    protected void setVew() {
        int type = bean.getI_type();
        // position is zero-based, so position 0 is shown as 1、.
        numTv.setText((position + 1) + "、");
        kindTv.setText(KINDS[type]);
        if (type == 4) {
            questionTv.setVisibility(View.GONE);
            blankTv.setVisibility(View.VISIBLE);
            showBlanks();
        } else {
            questionTv.setText(bean.getS_question());
            // Only type 2 allows several choices; types 1 and 3 behave as single choice.
            showOptions(type == 2);
        }
        // An answer with several parts is stored joined by !@#, and the parts are shown separated
        // by 、, so a!@#b is shown as a、b.
        rightTv.setText("正确答案：" + bean.getS_answer().replace("!@#", "、"));
        // Hidden unless a wrong answer has already been reported for this page.
        rightTv.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    private void showOptions(final boolean multiple) {
        final List<TestListInfo.TestQuestionsBean.AnswerListBean> options = bean.getAnswerList();
        for (final TestListInfo.TestQuestionsBean.AnswerListBean option : options) {
            // Buttons are added in option order, and the click handler relies on that order when
            // it looks up getChildAt(i).
            CompoundButton btn = multiple ? new CheckBox(getContext()) : new RadioButton(getContext());
            btn.setText(option.getS_option() + ". " + option.getS_content());
            btn.setTextSize(16);
            btn.setPadding(0, 20, 0, 20);
            // Restores the checked state from the bean, so a rebuilt page shows earlier choices.
            btn.setChecked(option.isCheck());
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updates each option's bean and button together, because RadioButtons outside
                    // a RadioGroup do not clear one another.
                    for (int i = 0; i < options.size(); i++) {
                        TestListInfo.TestQuestionsBean.AnswerListBean o = options.get(i);
                        // In single choice, the clicked option becomes checked (clicking it again
                        // keeps it checked) and all others are cleared. In multiple choice, only
                        // the clicked option flips.
                        if (o == option) o.setCheck(!multiple || !o.isCheck());
                        else if (!multiple) o.setCheck(false);
                        ((CompoundButton) optionsLin.getChildAt(i)).setChecked(o.isCheck());
                    }
                    StringBuilder answer = new StringBuilder();
                    for (TestListInfo.TestQuestionsBean.AnswerListBean o : options) {
                        // Letters are collected in option order, so checking B and then A in a
                        // multiple choice listed as A, B still gives AB. That whole string is then
                        // compared with s_answer.
                        if (o.isCheck()) answer.append(o.getS_option());
                    }
                    putAnswer(answer.toString(), answer.toString().equals(bean.getS_answer()));
                }
            });
            optionsLin.addView(btn);
        }
    }

    /** 空格用 ________ 占位，已填的答案回显在原位 */
    private void showBlanks() {
        String question = bean.getS_question();
        // A null or empty stored answer gives no saved parts. The split limit of -1 keeps empty
        // trailing parts, so x!@# gives x and an empty part, and each part stays lined up with its
        // blank.
        String[] saved = UseUtils.isStrEmpty(putJsonInfo.getAnswers()) ? new String[0]
                : putJsonInfo.getAnswers().split("!@#", -1);
        StringBuilder text = new StringBuilder();
        ArrayList<RangBean> ranges = new ArrayList<>();
        int from = 0, at;
        // Copies the text between markers and replaces each marker with its saved answer, or with
        // the marker itself when the saved part is missing or empty.
        while ((at = question.indexOf(BLANK, from)) >= 0) {
            text.append(question, from, at);
            int i = ranges.size();
            String fill = i < saved.length && !saved[i].isEmpty() ? saved[i] : BLANK;
            // A range gives the fill's position in the new text, not in the original question. For
            // example, A________B with a saved answer of cat becomes AcatB, with the range running
            // from 1 to 4.
            ranges.add(new RangBean(text.length(), text.length() + fill.length()));
            text.append(fill);
            from = at + BLANK.length();
        }
        text.append(question.substring(from));
        blankTv.setData(text.toString(), ranges);
        // getAnswers must hold at least saved.length entries after setData, because List.set never
        // grows a list.
        for (int i = 0; i < saved.length; i++) {
            blankTv.getAnswers().set(i, saved[i]);
        }
        blankTv.setAnswerCallBack(new EditableTextView.AnswerCallBack() {
            @Override
            public void onAnswerCallBack(String answer) {
                KeyBoardUtils.hideKeyBoard(blankTv);
                List<String> answers = blankTv.getAnswers();
                String[] right = UseUtils.splitStr(bean.getS_answer());
                // If the number of blanks differs from the number of correct answers, the question
                // counts as wrong before any comparison is made.
                boolean correct = right.length == answers.size();
                StringBuilder joined = new StringBuilder();
                for (int i = 0; i < answers.size(); i++) {
                    String a = answers.get(i).trim();
                    // Answers are trimmed and joined again with !@#, the separator that showBlanks
                    // splits on. For example, " a " and "b" give a!@#b.
                    joined.append(i == 0 ? "" : "!@#").append(a);
                    // Comparison stops at the first mismatch while joining carries on. right[i] is
                    // only read while correct holds, and that requires the two lengths to be
                    // equal.
                    if (correct && !a.equals(right[i].trim())) correct = false;
                }
                putAnswer(joined.toString(), correct);
            }
        });
    }

    /**
     * All three fields are overwritten on every change, and the score is always the question's
     * full score whether or not the answer is correct.
     */
    private void putAnswer(String answers, boolean correct) {
        putJsonInfo.setAnswers(answers);
        putJsonInfo.setIscorrect(correct ? "1" : "0");
        putJsonInfo.setScore(bean.getI_score());
    }

    @Override
    protected void initLisenter() {
        // Only flag "2" registers, so onRefresh never runs on pages with any other flag.
        if ("2".equals(flag)) RefreshManager.getInstance().register("answerIsCorrect", this);
    }

    @Override
    protected void loadData() {
    }

    /** 练习时当前题答错，显示正确答案 */
    @Override
    public void onRefresh(Bundle bundle) {
        // getUserVisibleHint limits the reveal to the page currently shown to the user.
        if (!bundle.getBoolean("isCorrect") && getUserVisibleHint()) {
            showRight = true;
            rightTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views are unbound, because onRefresh touches rightTv. This runs
        // for every flag, whether or not the page registered.
        RefreshManager.getInstance().unregister("answerIsCorrect", this);
        super.onDestroyView();
    }

    @Override
    public void onSuccess(BaseEntitys entity, String requestCode) {
    }

    @Override
    public void showMessage(@NonNull String message, String requestCode) {
    }
}
