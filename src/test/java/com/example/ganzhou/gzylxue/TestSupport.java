package com.example.ganzhou.gzylxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.base.BaseEntitys;
import com.example.ganzhou.gzylxue.mvp.model.LreModel;
import com.example.ganzhou.gzylxue.mvp.ui.entity.LoginBean;
import com.example.ganzhou.gzylxue.utils.JsonUtils;
import com.example.ganzhou.gzylxue.utils.SpUtils;
import com.example.ganzhou.gzylxue.widget.LoadingDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/** Starts the stand-in server, signs in and walks the app's screens the way a user does. */
public class TestSupport {
    public static final String ID_NUMBER = "360702199001011234";
    public static final String PASSWORD = "123456";
    public static StandInServer server;

    /** A fresh server (fresh seed) for each test; the app reaches it through the JVM proxy settings. */
    public static StandInServer startServer() {
        if (server != null) server.stop();
        server = StandInServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Lets background work post back and runs the main looper, while a request's loading dialog shows (30 s at most). */
    public static void settle() {
        for (int i = 0; i < 600 && (i < 10 || loading()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // a screen closed mid-request leaves its dialog showing; only live screens' dialogs count
            if (d instanceof LoadingDialog && d.isShowing()
                    && !((Activity) screen(d.getContext())).isDestroyed()) return true;
        }
        return false;
    }

    /** The screen a window's context belongs to. */
    private static Context screen(Context c) {
        while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
        return c;
    }

    /** Signs the seed user in over HTTP and saves what LoginActivity saves. */
    @SuppressWarnings("unchecked")
    public static LoginBean login(String idNumber, String password) {
        Map<String, Object> map = new HashMap<>();
        map.put("idNumber", idNumber);
        map.put("password", password);
        BaseEntitys<LoginBean> reply = (BaseEntitys<LoginBean>) new LreModel().postAllData(map, "UsersInfo/Login").blockingFirst();
        LoginBean bean = reply.getData();
        if (bean != null) {
            SpUtils sp = new SpUtils(RuntimeEnvironment.getApplication());
            sp.setInt("user_id", bean.getI_id());
            sp.setString("user_guid", bean.getS_guid());
            sp.setString("LoginBean", JsonUtils.beanToJson(bean));
        }
        return bean;
    }

    public static LoginBean login() {
        return login(ID_NUMBER, PASSWORD);
    }

    /** The app's screens as a stack: follows started screens, closes finished ones, hands results back. */
    public static class Nav {
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<Integer> requestCodes = new ArrayList<>();
        private final Map<Activity, Object[]> results = new HashMap<>();

        public Nav(Class<? extends Activity> start) {
            this(new Intent(RuntimeEnvironment.getApplication(), start));
        }

        public Nav(Intent start) {
            push(start, -1);
            follow();
        }

        public Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /** The top screen's windows, topmost first: its shown dialogs and popups, then the screen itself. */
        public List<View> windows() {
            View decor = top().getWindow().getDecorView();
            List<View> out = new ArrayList<>();
            for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
                if (w != decor && w.isShown() && screen(w.getContext()) == top()) out.add(0, w);
            }
            out.add(decor);
            return out;
        }

        /** The view with that id, topmost window first. */
        public View view(int id) {
            for (View w : windows()) {
                View v = w.findViewById(id);
                if (v != null) return v;
            }
            return null;
        }

        public String text(int id) {
            return ((TextView) view(id)).getText().toString();
        }

        public Nav click(int id) {
            return click(view(id));
        }

        public Nav click(View v) {
            v.performClick();
            return follow();
        }

        public Nav type(int id, String text) {
            ((TextView) view(id)).setText(text);
            return this;
        }

        /** A finger up the view (the next PDF page). */
        public Nav swipe(View v) {
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 100, 0));
            return follow();
        }

        /** Taps the n-th (from 1) fill-in link of the text, which opens its input popup. */
        public Nav blank(TextView tv, int n) {
            Spanned s = (Spanned) tv.getText();
            ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
            Arrays.sort(spans, (a, b) -> s.getSpanStart(a) - s.getSpanStart(b));
            spans[n - 1].onClick(tv);
            return follow();
        }

        /** Advances the main looper's clock a second at a time, settling as it goes. */
        public Nav waitFor(int seconds) {
            for (int i = 0; i < seconds; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                follow();
            }
            return this;
        }

        public Nav back() {
            top().onBackPressed();
            return follow();
        }

        @SuppressWarnings("unchecked")
        private void push(Intent intent, int requestCode) {
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
                stack.add(Robolectric.buildActivity(cls, intent).setup());
                requestCodes.add(requestCode);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Settles, then opens what was started and closes what finished, until nothing changes. */
        public Nav follow() {
            boolean changed = true;
            while (changed) {
                settle();
                changed = false;
                IntentForResult next;
                while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                    if (next.intent.getComponent() != null
                            && next.intent.getComponent().getPackageName().equals(top().getPackageName())) {
                        push(next.intent, next.requestCode);
                        changed = true;
                    }
                }
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Activity a = stack.get(i).get();
                    if (!a.isFinishing()) continue;
                    boolean wasTop = i == stack.size() - 1;
                    ActivityController<? extends Activity> done = stack.remove(i);
                    int requestCode = requestCodes.remove(i);
                    if (wasTop) done.pause().stop();
                    done.destroy();
                    changed = true;
                    // as on a device, the caller gets the result when it comes back to the top
                    if (requestCode >= 0 && i > 0) {
                        results.put(stack.get(i - 1).get(), new Object[]{requestCode, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent()});
                    }
                    if (wasTop && !stack.isEmpty()) {
                        Object[] r = results.remove(top());
                        if (r != null) shadowOf(top()).callOnActivityResult((int) r[0], (int) r[1], (Intent) r[2]);
                        stack.get(stack.size() - 1).start().resume();
                    }
                }
            }
            return this;
        }
    }
}
