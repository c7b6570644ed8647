package com.example.ganzhou.gzylxue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.mvp.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Not a test (its name matches no surefire pattern): starts the app as a user would.
 *   mvn -q test -Dtest=Launch [-Dlaunch.steps="type:login_idNumber_et=...,click:login_btn,back"]
 * Starts the stand-in server, launches LoginActivity, and after the start and each step prints the
 * view tree of the screen and of each dialog or popup above it, and the last toast, and writes
 * target/screenshots/launch-N.png (the screen) and launch-N-K.png (the K-th window above it).
 * Steps: type:<view>=<text>, click:<view>, swipe:<view>, blank:<view>@<n>, wait:<seconds>, back;
 * a view is an id name or a text, with #n for the n-th such view on screen (topmost window first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true"); // binds the app's own services, as a device does
        TestSupport.startServer();
        TestSupport.Nav nav = new TestSupport.Nav(LoginActivity.class);
        report(nav, 0);
        int n = 0;
        for (String step : System.getProperty("launch.steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.equals("back")) {
                nav.back();
            } else if (step.startsWith("type:")) {
                String[] kv = arg.split("=", 2);
                ((TextView) find(nav, kv[0])).setText(kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("click:")) {
                nav.click(find(nav, arg));
            } else if (step.startsWith("swipe:")) {
                nav.swipe(find(nav, arg));
            } else if (step.startsWith("blank:")) {
                String[] at = arg.split("@", 2);
                nav.blank((TextView) find(nav, at[0]), Integer.parseInt(at[1]));
            } else if (step.startsWith("wait:")) {
                nav.waitFor(Integer.parseInt(arg));
            }
            System.out.println("== step " + (++n) + ": " + step);
            report(nav, n);
        }
    }

    /** The n-th (#n, from 1) view on screen with that id name, or else with that text, topmost window first. */
    private static View find(TestSupport.Nav nav, String view) {
        String[] name = view.split("#", 2);
        int id = nav.top().getResources().getIdentifier(name[0], "id", nav.top().getPackageName());
        List<View> found = new ArrayList<>();
        for (View w : nav.windows()) collect(w, id, name[0], found);
        int i = name.length > 1 ? Integer.parseInt(name[1]) : 1;
        if (found.size() < i) throw new IllegalArgumentException("no view " + view + " on screen");
        return found.get(i - 1);
    }

    private static void collect(View v, int id, String text, List<View> found) {
        boolean match = id != 0 ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString());
        if (match && v.getGlobalVisibleRect(new Rect())) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, text, found);
        }
    }

    private static void report(TestSupport.Nav nav, int n) throws Exception {
        System.out.println("== screen " + nav.top().getClass().getSimpleName() + ", last toast: " + ShadowToast.getTextOfLatestToast());
        List<View> windows = nav.windows();
        for (int k = windows.size() - 1; k >= 0; k--) {
            View root = windows.get(k);
            int above = windows.size() - 1 - k;
            if (above > 0) System.out.println("== window " + above + " above the screen");
            dump(root, "  ");
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/launch-" + n + (above > 0 ? "-" + above : "") + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("[screenshot] " + out.getAbsolutePath());
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " @id/" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String vis = v.getVisibility() == View.VISIBLE ? "" : " (invisible)";
        System.out.println(indent + v.getClass().getSimpleName() + id + text + vis);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}
