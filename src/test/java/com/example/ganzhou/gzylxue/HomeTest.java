/*
 * Checks the main screen after a login done through TestSupport: the credit totals, the notice
 * rows, the notice list and details, and the exercise gate before a class starts. The update tests
 * turn on real service binding, confirm the update dialog and settle the looper so the download
 * runs. One update test cuts the download off after destroying the main screen, then checks that
 * nothing is thrown and that no service stays bound.
 */
package com.example.ganzhou.gzylxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.mvc.ui.activity.NotifyDetailsActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.MainActivity;
import com.example.ganzhou.gzylxue.mvp.ui.activity.NotifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StandInServer server = TestSupport.startServer();

    /**
     * Logs in without the form and opens MainActivity directly.
     */
    private TestSupport.Nav home() {
        TestSupport.login();
        return new TestSupport.Nav(MainActivity.class);
    }

    /**
     * The title of the i-th notice in the server state, compared against the screen texts.
     */
    private String notice(int i) {
        return server.state.getAsJsonArray("notices").get(i).getAsJsonObject().get("s_title").getAsString();
    }

    @Test
    public void homeShowsCreditsAndNotices() {
        TestSupport.Nav nav = home();
        assertEquals("总8学分", nav.text(R.id.home_total_score_tv));
        assertEquals("总8学分", nav.text(R.id.home_exercises_total_score_tv));
        // The three home rows show the first three notices in order.
        assertEquals(notice(0), nav.text(R.id.home_notify_tv1));
        assertEquals(notice(1), nav.text(R.id.home_notify_tv2));
        assertEquals(notice(2), nav.text(R.id.home_notify_tv3));
    }

    @Test
    public void rowOpensItsNotice() {
        TestSupport.Nav nav = home().click(R.id.home_notify_tv2);
        assertTrue(nav.top() instanceof NotifyDetailsActivity);
        assertEquals(notice(1), nav.text(R.id.notify_details_title));
        assertEquals("2020-01-05 10:30", nav.text(R.id.notify_details_time));
        assertEquals("考试限时30分钟，时间到系统将自动交卷。", nav.text(R.id.notify_details_content));
    }

    @Test
    public void listShowsAllNotices() {
        TestSupport.Nav nav = home().click(R.id.item_home_notify_Lin);
        assertTrue(nav.top() instanceof NotifyActivity);
        RecyclerView rv = (RecyclerView) nav.view(R.id.notify_rv);
        // getChildCount counts laid-out rows, so all 4 notices are on screen and child i is notice
        // i.
        assertEquals(4, rv.getChildCount());
        for (int i = 0; i < 4; i++) {
            TextView t = rv.getChildAt(i).findViewById(R.id.item_notify_title);
            assertEquals(notice(i), t.getText().toString());
        }
        nav.click(rv.getChildAt(3));
        assertEquals(notice(3), nav.text(R.id.notify_details_title));
    }

    @Test
    public void exerciseGateRefusesBeforeStart() {
        // Ten days ahead in milliseconds, at 86400000 per day, stored as a string.
        String later = String.valueOf(System.currentTimeMillis() + 10L * 86400000);
        server.state.getAsJsonArray("classes").get(0).getAsJsonObject().addProperty("s_stime", later);
        TestSupport.Nav nav = home().click(R.id.home_exercises_lin);
        assertEquals("培训还未开始 !", ShadowToast.getTextOfLatestToast());
        assertTrue(nav.top() instanceof MainActivity);
    }

    /**
     * The last shown dialog whose title matches the update title, or null if there is none.
     */
    private static Dialog updateDialog() {
        Dialog d = null;
        for (Dialog x : ShadowDialog.getShownDialogs()) {
            TextView t = x.findViewById(R.id.message_dialog_titleTv);
            if (t != null && t.getText().toString().equals("发 现 更 新")) d = x;
        }
        return d;
    }

    private Dialog update() {
        // Lets the app's own service bind so the download runs; the property is cleared again
        // afterwards.
        System.setProperty("robolectric.bindRealServices", "true");
        home();
        Dialog d = updateDialog();
        d.findViewById(R.id.message_dialog_sureTv).performClick();
        // Ten settle passes give the download and its progress updates time to finish.
        for (int i = 0; i < 10; i++) TestSupport.settle();
        System.clearProperty("robolectric.bindRealServices");
        return d;
    }

    @Test
    public void updateDownloadsToHundredAndInstallsNothing() {
        Dialog d = update();
        assertEquals("正在更新 100 % ......", ((TextView) d.findViewById(R.id.message_dialog_msgTv)).getText().toString());
        assertEquals(100, ((ProgressBar) d.findViewById(R.id.message_dialog_progress)).getProgress());
        assertFalse(d.isShowing());
        // The file is downloaded and non-empty, yet no install activity starts, and the log shows
        // a failed signature check.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk").length() > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        boolean refused = false;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("gzylxue")) refused |= l.msg.startsWith("安装包签名校验失败");
        assertTrue(refused);
    }

    @Test
    public void leavingHomeMidDownloadLetsTheServiceGo() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Errors thrown on any thread are collected instead of crashing, so the final assert can
        // list them.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> errors.add(e));
        System.setProperty("robolectric.bindRealServices", "true");
        // Nothing ever accepts on this socket, so a connection through it gets no reply and the
        // download hangs.
        try (ServerSocket silent = new ServerSocket(0)) {
            TestSupport.login();
            ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
            TestSupport.settle();
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort())); // the download gets no answer
            updateDialog().findViewById(R.id.message_dialog_sureTv).performClick();
            TestSupport.settle();
            home.pause().stop().destroy();
            // Points the proxy back at the server for later requests.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            silent.close(); // the download ends in an error after the page has gone
            TestSupport.settle();
            assertEquals("[]", errors.toString());
            // Nothing may be thrown when the download fails after the page is gone, and no service
            // connection may remain.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
        } finally {
            // Restored even when an assert fails, so later tests start with the defaults.
            System.clearProperty("robolectric.bindRealServices");
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    @Test
    public void badUrlShowsUpdateError() {
        // A download URL with no colon after http makes the update fail, and the dialog stays open
        // showing the error.
        server.state.getAsJsonObject("version").addProperty("downloadUrl", "http//admin.elearning.example/app.apk");
        Dialog d = update();
        assertEquals("更新异常", ((TextView) d.findViewById(R.id.message_dialog_msgTv)).getText().toString());
        assertTrue(d.isShowing());
    }
}
