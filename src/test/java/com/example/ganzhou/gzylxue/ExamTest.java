/*
 * Drives the practice and exam screens through the UI, starting at login, against a StandInServer
 * whose JSON state each test edits before calling start(). The helpers find rows and the visible
 * question page, tap options by letter and fill blanks through the input popup. Practice tests
 * check that wrong answers block moving on and that lists update afterwards. Exam tests check the
 * countdown, the score and the per-question records in the exam activity's private answerList.
 */
package com.example.ganzhou.gzylxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.mvc.ui.activity.TestResultActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.BooksDetailActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ExamCenterActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ExamExerciseActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.LoginActivity;
import com.example.ganzhou.gzylxue.mvp.ui.entity.TestPutJsonInfo;
import com.example.ganzhou.gzylxue.widget.EditableTextView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import standin.StandInServer;

/** Practice and exams, driven from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    /**
     * A new server is started for every test method, because JUnit creates a new instance for each
     * one.
     */
    private final StandInServer server = TestSupport.startServer();
    private TestSupport.Nav nav;

    private JsonObject clazz() {
        return server.state.getAsJsonArray("classes").get(0).getAsJsonObject();
    }

    /**
     * Logs in through the real login form, and nav then follows to the screen the app opens.
     */
    private void start() {
        nav = new TestSupport.Nav(LoginActivity.class).type(R.id.login_idNumber_et, TestSupport.ID_NUMBER)
                .type(R.id.login_pwd_et, TestSupport.PASSWORD).click(R.id.login_btn);
    }

    /**
     * The row must already be laid out, because the view-holder lookup gives null for positions
     * off screen.
     */
    private View row(int rv, int pos) {
        return ((RecyclerView) nav.view(rv)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Gets the fragment at the pager's current index and returns its root view, so the helpers act
     * on the visible question only.
     */
    private View page() {
        ViewPager vp = (ViewPager) nav.view(R.id.exam_exercise_Vp);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView();
    }

    /** Taps the options (by letter) of the current question. */
    private void pick(String... letters) {
        // Each letter taps every option whose text starts with that letter and a dot, in the given
        // order; on a multiple-choice question, pick("A","B") selects both.
        ViewGroup options = page().findViewById(R.id.exam_frag_options);
        for (String l : letters)
            for (int i = 0; i < options.getChildCount(); i++)
                if (((TextView) options.getChildAt(i)).getText().toString().startsWith(l + ".")) nav.click(options.getChildAt(i));
    }

    /** Fills the blanks of the current question through the input popup. */
    private void fill(String... answers) {
        EditableTextView tv = page().findViewById(R.id.exam_frag_blank);
        for (int i = 0; i < answers.length; i++) {
            // Blank numbers start at 1, and each answer is typed and confirmed in the popup before
            // the next one.
            nav.blank(tv, i + 1).type(R.id.view_input_et, answers[i]).click(R.id.view_input_btn);
        }
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not at its superclasses.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void sure() {
        nav.click(ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_sureTv));
    }

    private int current() {
        return ((ViewPager) nav.view(R.id.exam_exercise_Vp)).getCurrentItem();
    }

    @Test
    public void eachListOpensTheRightBook() {
        start();
        // Row 1 of the test-centre tab and row 0 of the exercises list open different books.
        nav.click(R.id.main_test_tv).click(row(R.id.frag_test_center_mRvs, 1).findViewById(R.id.item_study_list_btn));
        assertEquals("信息安全基础", nav.text(R.id.book_details_bookName_tv));
        assertEquals("第一章 密码安全", text(row(R.id.books_detail_catalogue, 0), R.id.item_books_details_nameTv));
        nav.back().click(R.id.main_home_tv).click(R.id.home_exercises_lin);
        assertEquals("习题练习", nav.text(R.id.view_back_title));
        // The credit text is 0 / 3 before any practice; the practice test below sees 1 / 3 after
        // one chapter.
        assertEquals("0 / 3", text(row(R.id.frag_test_center_mRvs, 0), R.id.item_study_list_creditTv));
        nav.click(row(R.id.frag_test_center_mRvs, 0).findViewById(R.id.item_study_list_btn));
        assertEquals("职业道德与素养", nav.text(R.id.book_details_bookName_tv));
        assertEquals("第一章 职业道德概述", text(row(R.id.books_detail_catalogue, 0), R.id.item_books_details_nameTv));
    }

    @Test
    public void practiceRefusesWrongAnswersAndEndsPractised() throws Exception {
        // Seeds a learn record keyed 1001:4001 with i_isLearn 1 and full progress.
        server.state.getAsJsonObject("learn").add("1001:4001",
                new JsonParser().parse("{i_clrId:1,i_isLearn:1,d_learnProgress:100}"));
        start();
        nav.click(R.id.home_exercises_lin).click(row(R.id.frag_test_center_mRvs, 0).findViewById(R.id.item_study_list_btn))
                .click(row(R.id.books_detail_catalogue, 0).findViewById(R.id.item_books_details_btn2));
        assertEquals("单选题", text(page(), R.id.exam_frag_kind));
        assertEquals("职业道德的核心是？", text(page(), R.id.exam_frag_question));
        pick("B");
        nav.click(R.id.btn_next);
        // A wrong single-choice answer plus next is refused: the pager stays at index 0 and the
        // correct answer becomes visible.
        assertEquals("请输入正确答案后继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(0, current());
        assertEquals(View.VISIBLE, page().findViewById(R.id.exam_frag_right).getVisibility());
        assertEquals("正确答案：A", text(page(), R.id.exam_frag_right));
        pick("A");
        nav.click(R.id.btn_next);
        assertEquals("多选题", text(page(), R.id.exam_frag_kind));
        // Committing a multiple-choice question with only A picked is refused; adding B completes
        // the answer.
        pick("A");
        nav.click(R.id.btn_commit);
        assertEquals("请输入正确答案后继续操作", ShadowToast.getTextOfLatestToast());
        pick("B");
        nav.click(R.id.btn_next);
        assertEquals("判断题", text(page(), R.id.exam_frag_kind));
        pick("B");
        nav.click(R.id.btn_next);
        assertEquals("填空题", text(page(), R.id.exam_frag_kind));
        fill("爱岗敬业", "诚实");
        nav.click(R.id.btn_next);
        // The second blank is short of the expected answer, so next is refused and the pager stays
        // on index 3.
        assertEquals(3, current());
        assertEquals("正确答案：爱岗敬业、诚实守信", text(page(), R.id.exam_frag_right));
        fill("爱岗敬业", "诚实守信");
        assertEquals("职业道德要求爱岗敬业、诚实守信。", text(page(), R.id.exam_frag_blank));
        nav.click(R.id.btn_next);
        // Next on the last question opens a confirm dialog, and confirming submits the practice.
        sure();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(nav.top() instanceof BooksDetailActivity);
        assertEquals("已学习  已练习", text(row(R.id.books_detail_catalogue, 0), R.id.item_books_details_stateTv));
        nav.back(); // both practice lists ask anew and replace their rows
        // Two items after the reload show that the fresh rows replaced the old ones instead of
        // being appended.
        assertEquals("1 / 3", text(row(R.id.frag_test_center_mRvs, 0), R.id.item_study_list_creditTv));
        assertEquals(2, ((RecyclerView) nav.view(R.id.frag_test_center_mRvs)).getAdapter().getItemCount());
        nav.back().click(R.id.main_test_tv);
        assertEquals("1 / 3", text(row(R.id.frag_test_center_mRvs, 0), R.id.item_study_list_creditTv));
    }

    @Test
    public void chapterWithoutQuestionsSaysSoAndKeepsItsButtons() {
        server.state.getAsJsonObject("learn").add("1001:4001",
                new JsonParser().parse("{i_clrId:1,i_isLearn:1,d_learnProgress:100}"));
        // Empties the first chapter's question list.
        server.state.getAsJsonArray("books").get(0).getAsJsonObject().getAsJsonArray("chapters").get(0)
                .getAsJsonObject().add("questions", new JsonArray());
        start();
        nav.click(R.id.home_exercises_lin).click(row(R.id.frag_test_center_mRvs, 0).findViewById(R.id.item_study_list_btn))
                .click(row(R.id.books_detail_catalogue, 0).findViewById(R.id.item_books_details_btn2));
        assertEquals(View.VISIBLE, nav.view(R.id.erro_msg_view).getVisibility());
        // With no questions, the error view shows and last, next and commit all leave the exercise
        // screen on top.
        nav.click(R.id.btn_last).click(R.id.btn_next).click(R.id.btn_commit);
        assertTrue(nav.top() instanceof ExamExerciseActivity);
    }

    /** Home → exam centre → starts the class's exam. */
    private void openExam() {
        nav.click(R.id.home_exam_center_lin);
        assertTrue(nav.top() instanceof ExamCenterActivity);
        View row = row(R.id.exam_center_rv, 0);
        assertEquals("专业技术人员公需科目考试", text(row, R.id.item_exam_center_name));
        // The duration text follows whatever i_examMinute the test puts in the server state.
        assertEquals("考试时长：" + clazz().getAsJsonObject("exam").get("i_examMinute").getAsString() + "分钟",
                text(row, R.id.item_exam_center_time));
        nav.click(row.findViewById(R.id.item_exam_center_btn));
        assertEquals("专业技术人员公需科目考试", nav.text(R.id.view_back_title));
    }

    private void next(String... letters) {
        // Turns the page first, so pick() acts on the new question.
        nav.click(R.id.btn_next);
        pick(letters);
    }

    @Test
    public void examShowsServerScoreAndPassedClassCountsQualified() throws Exception {
        clazz().addProperty("i_examSettings", 2);
        start();
        openExam();
        // The clock already reads one second below the configured duration; the one-minute test
        // sees 00:00:59.
        assertEquals("00:29:59", nav.text(R.id.exam_exercise_time));
        // Each question is worth 20. Of the picks B, A, A+C, B and the two blanks, only the second
        // answer, A, is wrong (see answerRulesOfEachKind), so 4 × 20 = 80.
        pick("B");
        next("A");
        next("A", "C");
        next("B");
        nav.click(R.id.btn_next);
        fill("理论", "实践");
        nav.click(R.id.btn_commit);
        sure();
        assertTrue(nav.top() instanceof TestResultActivity);
        assertEquals("80分", nav.text(R.id.test_result_score));
        assertEquals("恭喜您，考试合格！", nav.text(R.id.test_result_state));
        assertEquals("满分：100分", nav.text(R.id.test_result_sum));
        assertEquals("合格分：60分", nav.text(R.id.test_result_mark));
        nav.click(R.id.test_result_btn).back().click(R.id.home_exam_center_lin);
        // Opening the exam centre again is refused with a toast once the class counts as passed.
        assertEquals("考试已合格！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countdownRunningOutSubmits() {
        clazz().addProperty("i_examSettings", 2);
        clazz().getAsJsonObject("exam").addProperty("i_examMinute", "1");
        start();
        openExam();
        assertEquals("00:00:59", nav.text(R.id.exam_exercise_time));
        pick("B");
        // Advancing the main looper by 60 seconds runs the countdown to zero so it submits by
        // itself, and follow() moves nav to the activity that opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        nav.follow();
        assertTrue(nav.top() instanceof TestResultActivity);
        // Only the first answer, B, was given, and it is correct, so the score is 1 × 20 = 20,
        // below the pass mark.
        assertEquals("20分", nav.text(R.id.test_result_score));
        assertEquals("很遗憾，考试不合格", nav.text(R.id.test_result_state));
    }

    /**
     * For example, B/1/20 is a correct answer B to a question worth 20.
     */
    private static String rule(TestPutJsonInfo a) {
        return a.getAnswers() + "/" + a.getIscorrect() + "/" + a.getScore();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void answerRulesOfEachKind() throws Exception {
        clazz().addProperty("i_examSettings", 2);
        start();
        openExam();
        // This is the activity's own list, so later asserts see each update as options are tapped.
        List<TestPutJsonInfo> a = (List<TestPutJsonInfo>) field(nav.top(), "answerList");
        // On single choice the second tap replaces the first, so only B is recorded and only
        // option B stays checked.
        pick("A", "B");
        assertEquals("B/1/20", rule(a.get(0)));
        assertTrue(((CompoundButton) ((ViewGroup) page().findViewById(R.id.exam_frag_options)).getChildAt(1)).isChecked());
        assertTrue(!((CompoundButton) ((ViewGroup) page().findViewById(R.id.exam_frag_options)).getChildAt(0)).isChecked());
        next("A");
        assertEquals("A/0/20", rule(a.get(1)));
        // Multiple choice joins letters in order. ABC is wrong, and tapping B again unchecks it,
        // which leaves AC, the correct answer.
        next("A", "B", "C");
        assertEquals("ABC/0/20", rule(a.get(2)));
        pick("B");
        assertEquals("AC/1/20", rule(a.get(2)));
        next("A");
        assertEquals("A/0/20", rule(a.get(3)));
        nav.click(R.id.btn_next);
        fill("理论");
        // Blank answers are joined with !@# in blank order; with only the first blank filled, the
        // record is 理论!@# and wrong.
        assertEquals("理论!@#/0/20", rule(a.get(4)));
        // The spaces around " 理论 " don't make it wrong, because it is stored as 理论.
        fill(" 理论 ", "实践");
        assertEquals("理论!@#实践/1/20", rule(a.get(4)));
        // Going back four pages and forward again keeps the filled sentence and the record.
        for (int i = 0; i < 4; i++) nav.click(R.id.btn_last);
        for (int i = 0; i < 4; i++) nav.click(R.id.btn_next);
        assertEquals("继续教育坚持理论与实践相结合。", text(page(), R.id.exam_frag_blank));
        fill("理论", "实践");
        assertEquals("理论!@#实践/1/20", rule(a.get(4)));
    }
}
