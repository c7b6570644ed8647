/*
 * Downloads an image from a URL and decodes it into a Bitmap, turning every failure into null.
 */
package com.example.ganzhou.gzylxue.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片工具类
 */
public class ImageUtils {

    /**
     * 下载并解码网络图片（在子线程调用），失败返回 null
     */
    public static Bitmap getBitMBitmap(String url) {
        try (InputStream is = new URL(url).openStream()) {
            // decodeStream also returns null when the bytes are not an image.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            LogsUtils.e("图片下载失败 : " + url + " , " + e.toString());
            return null;
        }
    }
}
