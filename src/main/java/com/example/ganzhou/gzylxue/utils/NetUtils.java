/*
 * Reports whether a network is connected and, if one is, its type.
 */
package com.example.ganzhou.gzylxue.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    /**
     * -1 无网络，否则为网络类型 (ConnectivityManager.TYPE_*)
     */
    public static int getNetWrokState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // TYPE_MOBILE is 0, so callers must test for -1, not 0, to detect no connection.
        return info.getType();
    }
}
