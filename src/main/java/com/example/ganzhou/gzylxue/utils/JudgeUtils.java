package com.example.ganzhou.gzylxue.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.widget.StatusView;

public class JudgeUtils {

    /**
     * Colours the status bar's place above a title bar like the title bar.
     */
    public static void statusBarView(StatusView statusView) {
        if (statusView != null) {
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundResource(R.color.colorPrimary);
        }
    }

    /**
     * This app's versionCode, or -1 when it can't be read.
     */
    public static int getViersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return -1;
        }
    }
}
