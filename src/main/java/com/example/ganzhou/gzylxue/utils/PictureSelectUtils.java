package com.example.ganzhou.gzylxue.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.example.ganzhou.gzylxue.widget.ListPopupMenuView;

import java.io.File;

/**
 * Description: <拍照 / 图库选图，结果以文件路径回调>
 */
public class PictureSelectUtils {
    private static final int REQUEST_CAMERA = 0x3101;
    private static final int REQUEST_GALLERY = 0x3102;
    private static PictureSelectUtils instance;
    private PictureSelectedCallback mCallback;
    private File mCameraFile;

    public static synchronized PictureSelectUtils getInstance() {
        if (instance == null) {
            instance = new PictureSelectUtils();
        }
        return instance;
    }

    public void startCameraPick(Activity activity, Fragment fragment, PictureSelectedCallback callback, Options options) {
        Activity ac = fragment != null ? fragment.getActivity() : activity;
        File dir = new File(ac.getCacheDir(), "photo");
        dir.mkdirs();
        String name = options != null && options.fileName != null ? options.fileName : "photo_" + System.currentTimeMillis() + ".jpg";
        mCameraFile = new File(dir, name);
        Uri uri = FileProvider.getUriForFile(ac, ac.getPackageName() + ".provider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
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
        ListPopupMenuView menu = UseUtils.getSelectPhotoDialog();
        if (menu != null) {
            menu.dismiss();
        }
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
        if (resultCode != Activity.RESULT_OK || mCallback == null) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_CAMERA && mCameraFile != null) {
            path = mCameraFile.getAbsolutePath();
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            path = getPath(activity, data.getData());
        } else {
            return;
        }
        LogsUtils.e("选择图片 path : " + path);
        PictureSelectedCallback callback = mCallback;
        mCallback = null;
        if (path != null) {
            callback.onPictureSelected(path);
        }
    }

    private static String getPath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    public interface PictureSelectedCallback {
        void onPictureSelected(String path);
    }

    public static class Options {
        /** 拍照保存的文件名（在应用缓存目录下），为空时按时间命名 */
        public String fileName;
    }
}
