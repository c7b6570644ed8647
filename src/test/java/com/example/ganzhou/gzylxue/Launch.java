package com.example.ganzhou.gzylxue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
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

/**
 * Not a test (its name matches no surefire pattern): starts the app as a user would.
 *   mvn -q test -Dtest=Launch [-Dlaunch.steps="type:login_idNumberEt=...,click:login_btn,back"]
 * Starts the stand-in server, launches LoginActivity, and after the start and each step prints the
 * screen's view tree and the last toast and writes target/screenshots/launch-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        TestSupport.startServer();
        TestSupport.Nav nav = new TestSupport.Nav(LoginActivity.class);
        report(nav, 0);
        int n = 0;
        for (String step : System.getProperty("launch.steps", "").split(",")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            if (step.equals("back")) {
                nav.back();
            } else if (step.startsWith("type:")) {
                String[] kv = step.substring(5).split("=", 2);
                nav.type(id(nav, kv[0]), kv.length > 1 ? kv[1] : "");
            } else if (step.startsWith("click:")) {
                View v = nav.view(id(nav, step.substring(6)));
                if (v == null) v = findText(nav.top().getWindow().getDecorView(), step.substring(6));
                nav.click(v);
            }
            System.out.println("== step " + (++n) + ": " + step);
            report(nav, n);
        }
    }

    private static int id(TestSupport.Nav nav, String name) {
        return nav.top().getResources().getIdentifier(name, "id", nav.top().getPackageName());
    }

    /** A step may name a view by its text when it has no id, e.g. click:立即阅读. */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void report(TestSupport.Nav nav, int n) throws Exception {
        View root = nav.top().getWindow().getDecorView();
        System.out.println("== screen " + nav.top().getClass().getSimpleName() + ", last toast: " + ShadowToast.getTextOfLatestToast());
        dump(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/launch-" + n + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[screenshot] " + out.getAbsolutePath());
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
