/*
 * One Handler bound to the main looper, so Runnables posted to it from any thread run on the UI
 * thread.
 */
package com.example.ganzhou.gzylxue.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler（单例）
 */
public class MyHandler extends Handler {
    private static final MyHandler INSTANCE = new MyHandler();

    private MyHandler() {
        super(Looper.getMainLooper());
    }

    public static MyHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Drops only the pending posts of this exact Runnable.
     */
    public static void removeRunable(Runnable runnable) {
        INSTANCE.removeCallbacks(runnable);
    }
}
