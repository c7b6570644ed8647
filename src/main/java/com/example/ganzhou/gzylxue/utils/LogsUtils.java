/*
 * Logs at error level under one tag; String.valueOf turns a null message into "null".
 */
package com.example.ganzhou.gzylxue.utils;

import android.util.Log;

public class LogsUtils {
    private static final String TAG = "gzylxue";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
