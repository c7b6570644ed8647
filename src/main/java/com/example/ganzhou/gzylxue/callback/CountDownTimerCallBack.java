/*
 * Receives the remaining count from CountDownRunable while it is above zero, and onFinish once it
 * is not.
 */
package com.example.ganzhou.gzylxue.callback;

/**
 * 倒计时回调
 */
public interface CountDownTimerCallBack {
    void onTick(long millisUntilFinished);

    void onFinish();
}
