/*
 * Starts the camera or gallery with startActivityForResult and hands the chosen image's file path
 * to a callback. One shared instance holds the pending callback and camera file between start and
 * onActivityResult, so the host must forward its results here. A new start replaces the pending
 * callback.
 */
package com.example.ganzhou.gzylxue.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Description: <拍照 / 图库选图，结果以文件路径回调>
 */
public class PictureSelectUtils {
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;
    private static final PictureSelectUtils instance = new PictureSelectUtils();
    /**
     * Set on each start and cleared after one path is delivered, so a repeated result is ignored.
     */
    private PictureSelectedCallback mCallback;
    private File mCameraFile;

    public static PictureSelectUtils getInstance() {
        return instance;
    }

    public void startCameraPick(Activity activity, Fragment fragment, PictureSelectedCallback callback, Options options) {
        // With a fragment, its activity supplies the cache dir and the FileProvider context, so
        // activity may then be null.
        Activity ac = fragment != null ? fragment.getActivity() : activity;
        File dir = new File(ac.getCacheDir(), "photo");
        dir.mkdirs();
        mCameraFile = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider needs a provider declared with authority packageName + ".provider" whose
        // paths cover cache/photo; otherwise getUriForFile throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ac, ac.getPackageName() + ".provider", mCameraFile));
        // These flags let the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, fragment, callback, intent, REQUEST_CAMERA);
    }

    public void startGalleryPick(Activity activity, Fragment fragment, PictureSelectedCallback callback, Options options) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, fragment, callback, intent, REQUEST_GALLERY);
    }

    private void start(Activity activity, Fragment fragment, PictureSelectedCallback callback, Intent intent, int code) {
        mCallback = callback;
        UseUtils.getSelectPhotoDialog().dismiss();
        try {
            if (fragment != null) {
                fragment.startActivityForResult(intent, code);
            } else {
                activity.startActivityForResult(intent, code);
            }
        } catch (ActivityNotFoundException e) {
            LogsUtils.e("选择图片失败 ============ " + e.toString());
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Cancelled picks, and results that arrive with no pending callback, are dropped.
        if (resultCode != Activity.RESULT_OK || mCallback == null) {
            return;
        }
        // The camera writes to mCameraFile, so its result needs no data; any other request code
        // yields null.
        String path = requestCode == REQUEST_CAMERA ? mCameraFile.getAbsolutePath()
                : requestCode == REQUEST_GALLERY && data != null && data.getData() != null ? getPath(activity, data.getData()) : null;
        if (path != null) {
            mCallback.onPictureSelected(path);
            mCallback = null;
        }
    }

    private static String getPath(Activity activity, Uri uri) {
        // File URIs carry the path; other URIs are looked up in MediaStore's DATA column, which
        // gives null when no row comes back.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public interface PictureSelectedCallback {
        void onPictureSelected(String path);
    }

    /** 选图选项（目前没有可选项） */
    public static class Options {
    }
}
