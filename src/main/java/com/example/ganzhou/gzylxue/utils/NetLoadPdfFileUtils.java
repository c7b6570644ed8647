package com.example.ganzhou.gzylxue.utils;

import com.example.ganzhou.gzylxue.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载 PDF 到应用缓存目录，完成后在主线程回调
 */
public class NetLoadPdfFileUtils {
    private final String path;
    private LoadFileFinish loadFileFinish;

    public interface LoadFileFinish {
        void onLoadFileFinish();
    }

    public NetLoadPdfFileUtils(String path) {
        this.path = path;
    }

    public void setLoadFileFinish(LoadFileFinish loadFileFinish) {
        this.loadFileFinish = loadFileFinish;
    }

    public File getCacheDir(String path) {
        return new File(MyApplication.getContext().getCacheDir(), "pdf");
    }

    /**
     * 文件名由下载地址得出，每个地址一个缓存文件
     */
    public File getCacheFile(String path) {
        String name = path.substring(path.indexOf("//") + 2).replaceAll("[^\\w.-]", "_");
        return new File(getCacheDir(path), name);
    }

    public void loadPdfFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = getCacheFile(path);
                File tmp = new File(file.getPath() + ".tmp");
                HttpURLConnection conn = null;
                try {
                    getCacheDir(path).mkdirs();
                    conn = (HttpURLConnection) new URL(path).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    // 下载完整后才改名，半截文件不会被当成缓存
                    if (!tmp.renameTo(file)) {
                        throw new IOException("rename " + tmp);
                    }
                    MyHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadFileFinish != null) {
                                loadFileFinish.onLoadFileFinish();
                            }
                        }
                    });
                } catch (IOException e) {
                    LogsUtils.e("PDF下载失败 ： " + path + " , " + e.getMessage());
                    tmp.delete();
                    MyHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(MyApplication.getContext(), "文件加载失败");
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
