/*
 * Exercises UseUtils' photo menu on a ChangeLoginPwdActivity host: pick() opens the popup, checks
 * its three rows and taps one. The tests then check the started camera or gallery intent and what
 * reaches the callback once the result comes back. A last test binds two course beans to
 * HomeRvAdapter in a RecyclerView and reads back the titles.
 */
package com.example.ganzhou.gzylxue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.mvp.ui.activity.ChangeLoginPwdActivity;
import com.example.ganzhou.gzylxue.mvp.ui.adapter.HomeRvAdapter;
import com.example.ganzhou.gzylxue.mvp.ui.entity.ClassRecommendBean;
import com.example.ganzhou.gzylxue.utils.UseUtils;
import com.example.ganzhou.gzylxue.widget.ListPopupMenuView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {
    /**
     * Collects each path the picker hands to the callback passed as picked::add.
     */
    private final List<String> picked = new ArrayList<>();
    /**
     * A field initializer, so each test gets a new screen and an empty list.
     */
    private final Activity screen = Robolectric.buildActivity(ChangeLoginPwdActivity.class).setup().get();

    /** Opens the menu, checks its three rows and taps the one titled so. */
    private ListPopupMenuView pick(String title) {
        UseUtils.selectPhoto(screen.findViewById(R.id.view_back_title), screen, null, picked::add, null);
        // The shown popup is read back from UseUtils after selectPhoto opens it.
        ListPopupMenuView menu = UseUtils.getSelectPhotoDialog();
        ViewGroup list = (ViewGroup) menu.getContentView();
        assertTrue(menu.isShowing());
        assertEquals(3, list.getChildCount());
        String[] titles = {"拍照", "图库", "取消"};
        for (int i = 0; i < 3; i++) {
            TextView row = (TextView) list.getChildAt(i);
            assertEquals(titles[i], row.getText().toString());
            // Every row's text is checked in order, but only the row with the matching title is
            // clicked.
            if (titles[i].equals(title)) row.performClick();
        }
        // The menu closes through the main looper, so settle runs it before isShowing is checked.
        TestSupport.settle();
        assertFalse(menu.isShowing());
        return menu;
    }

    @Test
    public void cameraHandsBackTheOutputFile() {
        pick("拍照");
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        // The camera writes to this URI, so its authority must be the app's file provider.
        Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.example.ganzhou.gzylxue.provider", out.getAuthority());
        // The data intent is null, as when a camera writes to EXTRA_OUTPUT; the callback must then
        // get the cache-dir file behind that URI, matched by name.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).startsWith(screen.getCacheDir().getAbsolutePath()));
        assertEquals(out.getLastPathSegment(), new File(picked.get(0)).getName());
    }

    @Test
    public void galleryHandsBackThePickedPath() {
        pick("图库");
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());
        assertEquals("image/*", started.intent.getType());
        // A file URI result yields its bare path, "/sdcard/DCIM/a.jpg".
        Intent result = new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg"));
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("[/sdcard/DCIM/a.jpg]", picked.toString());
    }

    @Test
    public void cancelClosesTheMenu() {
        pick("取消");
        // Cancel starts no activity and never calls the callback.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertTrue(picked.isEmpty());
    }

    @Test
    public void homeRowsShowCourseNames() {
        List<ClassRecommendBean> courses = new Gson().fromJson(
                "[{s_courseName:'安全生产法规',s_phoneImg:'a.png'},{s_courseName:'消防基础',s_phoneImg:'b.png'}]",
                new TypeToken<List<ClassRecommendBean>>() {}.getType());
        RecyclerView rv = new RecyclerView(screen);
        rv.setLayoutManager(new LinearLayoutManager(screen));
        rv.setAdapter(new HomeRvAdapter(R.layout.item_home_reference, courses));
        // -1 is MATCH_PARENT, so once settled the list has room to lay out both rows.
        screen.addContentView(rv, new ViewGroup.LayoutParams(-1, -1));
        TestSupport.settle();
        assertEquals(2, rv.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.item_reference_data_titleTv);
            assertEquals(courses.get(i).getS_courseName(), name.getText().toString());
        }
    }
}
