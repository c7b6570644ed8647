package com.example.ganzhou.gzylxue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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

import java.util.ArrayList;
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
                    && !((Activity) ((ContextWrapper) d.getContext()).getBaseContext()).isDestroyed()) return true;
        }
        return false;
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
        private final List<Intent> intents = new ArrayList<>();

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

        public View view(int id) {
            return top().findViewById(id);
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
                intents.add(intent);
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
                    Intent intent = intents.remove(i);
                    if (wasTop) done.pause().stop();
                    done.destroy();
                    changed = true;
                    if (wasTop && !stack.isEmpty()) {
                        if (requestCode >= 0) {
                            shadowOf(top()).receiveResult(intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        stack.get(stack.size() - 1).start().resume();
                    }
                }
            }
            return this;
        }
    }
}
