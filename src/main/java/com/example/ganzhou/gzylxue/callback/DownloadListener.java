/*
 * Receives the total length, the progress values and the saved file's path of a download, as
 * UpdateApkService reports them.
 */
package com.example.ganzhou.gzylxue.callback;

/**
 * 下载回调
 */
public interface DownloadListener {

    void start(long max);

    void loading(int progress);

    void complete(String path);

    void fail(int code, String message);

    void loadfail(String message);
}
