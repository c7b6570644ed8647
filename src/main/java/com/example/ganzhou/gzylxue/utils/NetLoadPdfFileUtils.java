/*
 * Downloads the file at one URL on a new thread into the pdf folder of the app cache, then posts
 * the finish listener to the main thread through MyHandler. The listener must be set before the
 * download ends, because it is read only when the posted Runnable runs. A failed download is
 * logged, its partial file is removed and the listener is never called.
 */
package com.example.ganzhou.gzylxue.utils;

import com.example.ganzhou.gzylxue.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /** 每个下载地址一个缓存文件 */
    public File getCacheFile(String path) {
        // Keeps the text after the first "//" and turns every character except letters, digits, _,
        // . and - into _, so "h/a/b.pdf" becomes "h_a_b.pdf".
        String name = path.substring(path.indexOf("//") + 2).replaceAll("[^\\w.-]", "_");
        return new File(getCacheDir(path), name);
    }

    public void loadPdfFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = getCacheFile(path);
                // mkdirs returns false when the folder already exists, which is harmless here.
                getCacheDir(path).mkdirs();
                try (InputStream in = new URL(path).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    LogsUtils.e("PDF下载失败 ： " + path + " , " + e.getMessage());
                    file.delete(); // 半截文件不当缓存
                    return;
                }
                MyHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        loadFileFinish.onLoadFileFinish();
                    }
                });
            }
        }).start();
    }
}
