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
 * 后台下载新版本 apk
 */
public class UpdateApkService extends Service {

    private DownloadListener listener;
    private String url;

    public class MyBinder extends Binder {
        public UpdateApkService getMyService(DownloadListener downloadListener) {
            listener = downloadListener;
            return UpdateApkService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        url = intent.getStringExtra("url");
        return new MyBinder();
    }

    public void updateVersion(final Context context) {
        final File file = new File(context.getFilesDir(), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = download(file);
                if (result == 100) {
                    listener.complete(file.getAbsolutePath());
                }
            }
        }).start();
    }

    /**
     * 返回 100 成功，404 地址不存在，-1 其他失败；进度都经 loading 报告
     */
    private int download(File file) {
        HttpURLConnection conn = null;
        int result = -1;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                result = 404;
            } else if (code == HttpURLConnection.HTTP_OK) {
                long total = conn.getContentLength();
                listener.start(total);
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n, last = 0;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int p = total > 0 ? (int) (done * 100 / total) : 0;
                        if (p > last && p < 100) {
                            last = p;
                            listener.loading(p);
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                result = 100;
            }
        } catch (Exception e) {
            LogsUtils.e("下载失败 ： " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        listener.loading(result);
        return result;
    }
}
