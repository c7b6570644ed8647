/*
 * Empties the internal cache, external cache and files directories without deleting the
 * directories themselves.
 */
package com.example.ganzhou.gzylxue.utils;

import android.content.Context;

import java.io.File;

/** 清除缓存和 files 目录，保留 shared_prefs (SpUtils) */
public class CleanCacheUtils {

    public static void cleanApplicationData(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
        deleteChildren(context.getFilesDir());
        LogsUtils.e("清除缓存完成");
    }

    private static void deleteChildren(File dir) {
        // Null covers a missing external cache and a failed listFiles; in both cases nothing is
        // deleted.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory.
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
