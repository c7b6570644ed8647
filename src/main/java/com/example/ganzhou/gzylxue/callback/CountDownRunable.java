/*
 * Keeps a remaining count and reports it to a CountDownTimerCallBack each time run is called.
 * Nothing here posts or repeats run.
 */
package com.example.ganzhou.gzylxue.callback;

/**
 * 倒计时：每次 run 减一秒，大于 0 时 onTick，到 0 时 onFinish；下一次 run 由调用方安排
 */
public class CountDownRunable implements Runnable {
    private long time;
    private final CountDownTimerCallBack callBack;

    public CountDownRunable(long time, CountDownTimerCallBack callBack) {
        this.time = time;
        this.callBack = callBack;
    }

    /**
     * Replaces the remaining count, and the next run decrements from the new value.
     */
    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public void run() {
        // The count is decremented before it is checked. Starting from 3, three runs report 2,
        // then 1, then call onFinish. A start of 1 or less finishes on the first run.
        time--;
        if (time > 0) {
            callBack.onTick(time);
        } else {
            callBack.onFinish();
        }
    }
}
