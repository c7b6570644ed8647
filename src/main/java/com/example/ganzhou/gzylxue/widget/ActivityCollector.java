/*
 * Tracks activities in one static list shared by every ActivityCollector instance, and finishes
 * them one at a time or all at once.
 */
package com.example.ganzhou.gzylxue.widget;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every open screen, so a logout can close them all. startPage opens a screen; with
 * keep false the calling screen is closed too.
 */
public class ActivityCollector {
    private static final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void startPage(Activity activity, Intent intent, boolean keep) {
        activity.startActivity(intent);
        if (!keep) {
            activity.finish();
        }
    }

    public void startPage(Activity activity, Class<?> clz, boolean keep) {
        startPage(activity, new Intent(activity, clz), keep);
    }

    public void finishActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        // Removed even when already finishing or null, so no stale entry stays.
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy so the list may change while activities finish, and skips those
        // already finishing.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared even of entries that were already finishing, so the list ends empty.
        activities.clear();
    }
}
