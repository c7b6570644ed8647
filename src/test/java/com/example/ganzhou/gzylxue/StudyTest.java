/*
 * Walks the study flow with TestSupport.Nav: sign in, open the e-book list, open the first book's
 * chapters, then read chapter PDFs that the app downloads and caches. Reading is timed, so a page
 * cannot be turned until its countdown ends. Reaching the last page marks the chapter learned on
 * the server, and the chapter and book lists then show it. Other tests call ReadRecordUtils and
 * CountDownRunable directly to check the local page records and the countdown ticks.
 */
package com.example.ganzhou.gzylxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.callback.CountDownRunable;
import com.example.ganzhou.gzylxue.callback.CountDownTimerCallBack;
import com.example.ganzhou.gzylxue.mvp.ui.activity.LoginActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.ReadBookActivity;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ReadRecordUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Study: e-book list, chapters, timed PDF reading, local and server progress. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    /**
     * Set by openList and shared by the helpers within one test.
     */
    private TestSupport.Nav nav;

    /** From the start: log in, open 学习 on the home page. */
    private void openList() {
        // A new server for each test, so progress saved by one test never reaches another.
        TestSupport.startServer();
        nav = new TestSupport.Nav(LoginActivity.class).type(R.id.login_idNumber_et, TestSupport.ID_NUMBER)
                .type(R.id.login_pwd_et, TestSupport.PASSWORD).click(R.id.login_btn).click(R.id.home_train_class_list_lin);
    }

    private View row(int rv, int pos) {
        // Only laid-out rows have holders, so pos must be on screen, or the itemView read fails
        // with a NullPointerException.
        return ((RecyclerView) nav.view(rv)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** List → first book's chapters. */
    private void openBook() {
        openList();
        nav.click(row(R.id.train_class_list_rv, 0).findViewById(R.id.item_study_list_btn));
    }

    /** Reads chapter pos. */
    private void read(int pos) {
        read(row(R.id.books_detail_catalogue, pos));
    }

    /** Opens a chapter row's 阅读 and waits for the PDF (its download shows no loading dialog). */
    private void read(View row) {
        nav.click(row.findViewById(R.id.item_books_details_btn));
        // The total-page text stays empty until the PDF loads; up to 200 follow() rounds are
        // allowed for that.
        for (int i = 0; i < 200 && nav.text(R.id.readbook_total_pageTv).isEmpty(); i++) nav.follow();
    }

    private void swipeUp() {
        nav.swipe(nav.view(R.id.readbook_mPdfView));
    }

    @Test
    public void listShowsBothBooksLearnedOfTotal() {
        openList();
        assertEquals("学习", nav.text(R.id.view_back_title));
        assertEquals(2, ((RecyclerView) nav.view(R.id.train_class_list_rv)).getAdapter().getItemCount());
        assertEquals("职业道德与素养", text(row(R.id.train_class_list_rv, 0), R.id.item_study_list_titleTv));
        // No chapter is read yet out of the first book's three.
        assertEquals("0 / 3", text(row(R.id.train_class_list_rv, 0), R.id.item_study_list_creditTv));
        assertEquals("立即阅读", text(row(R.id.train_class_list_rv, 1), R.id.item_study_list_btn));
    }

    @Test
    public void detailsListChapters() {
        openBook();
        assertEquals("职业道德与素养", nav.text(R.id.book_details_bookName_tv));
        View first = row(R.id.books_detail_catalogue, 0);
        assertEquals("第一章 职业道德概述", text(first, R.id.item_books_details_nameTv));
        assertEquals("未学习  未练习", text(first, R.id.item_books_details_stateTv));
    }

    @Test
    public void pdfDownloadedOnceThenCached() {
        openBook();
        read(0);
        // The cache name joins the host and path of the chapter file into one name with
        // underscores.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pdf/admin.elearning.example_UploadPath_eBookChapter_4001.pdf");
        assertTrue(pdf.exists());
        assertEquals("3", nav.text(R.id.readbook_total_pageTv));
        // An old timestamp, which a second download would replace.
        pdf.setLastModified(1000000L);
        nav.back();
        read(0);
        assertEquals("3", nav.text(R.id.readbook_total_pageTv));
        // The timestamp is unchanged, so the second open read the cached file.
        assertEquals(1000000L, pdf.lastModified());
    }

    @Test
    public void unreadPageCountsDownAndRefusesPaging() {
        openBook();
        read(0);
        // Each page needs 10 seconds; a swipe before then is refused with a toast, and page 1
        // stays.
        assertEquals("剩余阅读时间：10 s", nav.text(R.id.readbook_timeTv));
        swipeUp();
        assertEquals("您还未达到最低阅读时长", ShadowToast.getTextOfLatestToast());
        assertEquals("1", nav.text(R.id.readbook_current_pageTv));
        nav.waitFor(5);
        assertEquals("剩余阅读时间：5 s", nav.text(R.id.readbook_timeTv));
        nav.waitFor(5);
        // Once the countdown ends the timer text is hidden, and the next swipe turns the page.
        assertEquals(View.INVISIBLE, nav.view(R.id.readbook_timeTv).getVisibility());
        swipeUp();
        assertEquals("2", nav.text(R.id.readbook_current_pageTv));
    }

    @Test
    public void lastPageMarksChapterLearned() {
        openBook();
        read(0);
        // Two timed page turns take the three-page PDF from page 1 to page 3, its last.
        for (int p = 0; p < 2; p++) {
            nav.waitFor(10);
            swipeUp();
        }
        assertEquals("3", nav.text(R.id.readbook_current_pageTv));
        // Lets the learning-record upload finish before the reader is left.
        TestSupport.settle();
        nav.back();
        assertEquals("已学习  未练习", text(row(R.id.books_detail_catalogue, 0), R.id.item_books_details_stateTv));
        nav.back();
        // One of the book's three chapters now counts as read.
        assertEquals("1 / 3", text(row(R.id.train_class_list_rv, 0), R.id.item_study_list_creditTv));
    }

    @Test
    public void chapterFromReaderDrawerIsSaved() {
        openBook();
        read(0);
        nav.click(R.id.readbook_ml_lin);
        // The drawer lists the same three chapters before and after another is opened from it.
        assertEquals(3, ((RecyclerView) nav.view(R.id.readbook_lide_rv)).getAdapter().getItemCount());
        read(row(R.id.readbook_lide_rv, 1));
        assertEquals(3, ((RecyclerView) nav.view(R.id.readbook_lide_rv)).getAdapter().getItemCount());
        String asked = ""; // the drawer's reader asks for its class's chapters
        // Keeps the last logged chapter-list request, which comes from the reader opened in the
        // drawer.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("gzylxue")) if (l.msg.contains("GetUserChapterList")) asked = l.msg;
        assertTrue(asked, asked.contains("\"tid\":2001"));
        // These swipes come with no wait, and the page assertion shows they still reach page 3.
        swipeUp();
        swipeUp();
        assertEquals("3", nav.text(R.id.readbook_current_pageTv));
        nav.back();
        assertEquals("已学习  未练习", text(row(R.id.books_detail_catalogue, 1), R.id.item_books_details_stateTv));
    }

    @Test
    public void reopeningReturnsToSavedPage() {
        openBook();
        read(1);
        nav.waitFor(10);
        swipeUp();
        nav.back();
        read(1);
        assertTrue(nav.top() instanceof ReadBookActivity);
        // The page saved on leaving at page 2 is restored on reopening.
        assertEquals("2", nav.text(R.id.readbook_current_pageTv));
    }

    @Test
    public void leavingReaderMidRequestRaisesNoError() {
        openBook();
        read(0);
        nav.waitFor(10);
        swipeUp();
        List<Throwable> errors = new ArrayList<>();
        // Catches errors RxJava would send to its default handler, so a late reply after the
        // reader closes shows up here; the finally block resets it so later tests use the default.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            // the server holds the reader's record upload while the screen closes
            synchronized (TestSupport.server) {
                nav.back();
            }
            TestSupport.settle();
            assertEquals("[]", errors.toString());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void exerciseRefusesUnreadChapter() {
        openBook();
        // The row's second button opens the exercise, which is refused until the chapter is read.
        nav.click(row(R.id.books_detail_catalogue, 0).findViewById(R.id.item_books_details_btn2));
        assertEquals("请先阅读完本章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordStoreUpdatesSamePageElseAdds() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        ReadRecordUtils.addReadRecord(c, rec(1, 10, 1, 0));
        ReadRecordUtils.addReadRecord(c, rec(1, 10, 2, 0));
        ReadRecordUtils.addReadRecord(c, rec(2, 20, 1, 0));
        // Finds the stored record with the same book, section and page and changes only its
        // isRead; the others keep their order, as the expected string shows.
        ReadRecordUtils.UpdateReadRecord(c, rec(1, 10, 1, 1));
        assertEquals("1,10,1,0,1;1,10,2,0,0;", recs(c, 1));
        // Records are listed per book, so book 2 has one.
        assertEquals(1, ReadRecordUtils.getReadRecordLists(c, 2).size());
    }

    /** bookId,sectionId,page,state,isRead of each stored record, in order. */
    private String recs(android.content.Context c, int eid) {
        StringBuilder b = new StringBuilder();
        for (ReadRecordUtils r : ReadRecordUtils.getReadRecordLists(c, eid))
            b.append(r.bookId + "," + r.sectionId + "," + r.page + "," + r.state + "," + r.isRead + ";");
        return b.toString();
    }

    /**
     * state is never set, so stored records show its default 0.
     */
    private ReadRecordUtils rec(int book, int section, int page, int read) {
        ReadRecordUtils r = new ReadRecordUtils();
        r.bookId = book;
        r.sectionId = section;
        r.page = page;
        r.isRead = read;
        return r;
    }

    @Test
    public void countDownTicksThenFinishes() {
        final List<String> seen = new ArrayList<>();
        CountDownRunable run = new CountDownRunable(3, new CountDownTimerCallBack() {
            public void onTick(long left) { seen.add("" + left); }
            public void onFinish() { seen.add("done"); }
        });
        // As the assertion shows, each run counts one down and reports what is left through
        // onTick, and at zero it calls onFinish: 3 gives ticks 2 and 1, then done.
        run.run();
        run.run();
        run.run();
        // setTime starts the count again: from 2, one run ticks 1.
        run.setTime(2);
        run.run();
        assertEquals("[2, 1, done, 1]", seen.toString());
    }
}
