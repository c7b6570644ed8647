/*
 * Bound service that downloads the URL from the binding intent into the app's files directory as
 * update.apk. A client binds, passes its DownloadListener to MyBinder.getMyService, and then calls
 * updateVersion. The work runs on a new thread, so every listener call arrives off the main
 * thread. The final result code is reported through loading, followed by complete with the file
 * path on success.
 */
package com.example.ganzhou.gzylxue.http.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.example.ganzhou.gzylxue.callback.DownloadListener;
import com.example.ganzhou.gzylxue.utils.LogsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本 apk：进度经 loading 报告，100 成功，404 地址不存在，-1 其他失败
 */
public class UpdateApkService extends Service {

    private DownloadListener listener;
    private String url;

    public class MyBinder extends Binder {
        /**
         * Stores the listener in the service. It must be called before updateVersion, because the
         * worker thread calls the listener without checking it.
         */
        public UpdateApkService getMyService(DownloadListener downloadListener) {
            listener = downloadListener;
            return UpdateApkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The URL comes from the binding intent's "url" extra, and download reads it on the worker
        // thread.
        url = intent.getStringExtra("url");
        return new MyBinder();
    }

    public void updateVersion(Context context) {
        final File file = new File(context.getFilesDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The final code also goes through loading, so the listener's last progress value
                // is 100, 404 or -1.
                int result = download(file);
                listener.loading(result);
                if (result == 100) {
                    listener.complete(file.getAbsolutePath());
                }
            }
        }).start();
    }

    private int download(File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // Any status other than 200 ends here before start is called. 404 keeps its own
                // code and every other status maps to -1.
                return code == HttpURLConnection.HTTP_NOT_FOUND ? 404 : -1;
            }
            // getContentLength gives -1 when the server sends no length. start then receives -1,
            // and every percentage below stays 0.
            long total = conn.getContentLength();
            listener.start(total);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int n, last = 0;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // For example, a total of 2000 with 1000 bytes done gives 50. The long
                    // arithmetic keeps done * 100 from overflowing an int on large files.
                    int p = total > 0 ? (int) (done * 100 / total) : 0;
                    // Only rising values below 100 are reported, so 100 reaches the listener only
                    // from updateVersion, after the copy has finished.
                    if (p > last && p < 100) {
                        last = p;
                        listener.loading(p);
                    }
                }
            }
            return 100;
        } catch (Exception e) {
            LogsUtils.e("下载失败 ： " + e);
            return -1;
        }
    }
}
