/*
 * Writes a Bitmap as a full-quality JPEG into the app's external pictures folder or a given
 * directory, and reports success as a boolean.
 */
package com.example.ganzhou.gzylxue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 把图片保存为 JPEG：dir 为 "" 时存到应用的图片目录，否则存到已有的目录 dir；返回是否已保存
     */
    public static boolean saveFile(Bitmap bitmap, String name, String dir, Context context) {
        File folder = "".equals(dir) ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : new File(dir);
        if (bitmap == null) {
            return false;
        }
        // An existing file of that name is overwritten; a missing directory makes the stream fail,
        // which gives false.
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogsUtils.e("保存图片失败 : " + e.toString());
            return false;
        }
    }
}
