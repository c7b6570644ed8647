package com.example.ganzhou.gzylxue.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler（单例）
 */
public class MyHandler extends Handler {
    private static MyHandler instance;

    private MyHandler() {
        super(Looper.getMainLooper());
    }

    public static synchronized MyHandler getInstance() {
        if (instance == null) {
            instance = new MyHandler();
        }
        return instance;
    }

    public static void removeRunable(Runnable runnable) {
        getInstance().removeCallbacks(runnable);
    }
}
