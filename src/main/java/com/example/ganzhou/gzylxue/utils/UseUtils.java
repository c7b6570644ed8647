/*
 * Static helpers for installing an APK, choosing a photo source from a popup menu, reading screen
 * height, throttling repeated clicks, reading and checking text in views, splitting delimited
 * strings into arrays or maps, and starting activities. Two pieces of static state are shared
 * across calls: clickTime, which holds the click throttle's window between calls to isDoubleClick,
 * and selectPhotoDialog, which selectPhoto overwrites and getSelectPhotoDialog returns.
 */
package com.example.ganzhou.gzylxue.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.MyApplication;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.widget.BottomPopupView;
import com.example.ganzhou.gzylxue.widget.ListPopupMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: <帮助类>
 */
public class UseUtils {
    /**
     * Zero means no click has been recorded yet, so the first isDoubleClick call only stores the
     * time.
     */
    private static long clickTime = 0;
    /**
     * Throttle window in milliseconds used by isDoubleClick.
     */
    private static final long CLICK_TIME = 2000;
    /**
     * Only the popup from the latest selectPhoto call; null until selectPhoto has run once.
     */
    private static ListPopupMenuView selectPhotoDialog = null;

    /**
     * 响应，模拟apk文件路径进行安装
     *
     * @param mContext
     * @param path
     */
    public static void apkInstall(Context mContext, String path) {

        // If the file does not exist, the method only logs and returns without starting anything.
        File tempFile = new File(path);
        LogsUtils.e("安装apk ------ path : " + path + " , 是否存在 ：" + tempFile.exists());

        if (tempFile.exists()) {
            Uri uri;
            Intent intent = new Intent();
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
                LogsUtils.e("7.0以上的android手机");
                LogsUtils.e("authorities :" + mContext.getPackageName() + ".provider");
                // 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", tempFile);
            } else {
                LogsUtils.e("7.0以下手机");
                uri = Uri.fromFile(tempFile);
            }
            // Lets the installer read the content Uri; it has no effect for a plain file Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 文件保存路径
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            try {
                // If no app handles the install intent, the failure is only logged and the caller
                // is not told.
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogsUtils.e("安装apk 失败 ============ " + e.toString());
            }
        }
    }


    /**
     * Returns the popup from the latest selectPhoto call, or null if none has been shown.
     */
    public static ListPopupMenuView getSelectPhotoDialog() {
        return selectPhotoDialog;
    }

    /**
     * 打开相册
     *
     * @param menuParentView           计算影响下拉框显示位置的目标 View
     * @param activity
     * @param fragment
     * @param selectedPhotoCallback
     * @param options
     */
    public static void selectPhoto(View menuParentView,Activity activity,Fragment fragment,
                                   PictureSelectUtils.PictureSelectedCallback selectedPhotoCallback,
                                   PictureSelectUtils.Options options) {

        ArrayList<ListPopupMenuView.PopupMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new ListPopupMenuView.PopupMenuItem(R.string.from_take_picture, "拍照"));
        menuItems.add(new ListPopupMenuView.PopupMenuItem(R.string.from_gallery, "图库"));
        menuItems.add(new ListPopupMenuView.PopupMenuItem(R.string.cancel, "取消"));
        // Built with the application context; each call replaces the static reference, so earlier
        // popups are no longer reachable through the getter.
        selectPhotoDialog = new ListPopupMenuView(MyApplication.getContext(), menuItems);

        selectPhotoDialog.show(menuParentView);

        // item点击事件
        selectPhotoDialog.setOnMenuItemClickListener(new ListPopupMenuView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(BottomPopupView dialogPopupWindow, ListPopupMenuView.PopupMenuItem menuItem) {

                // The camera and gallery branches leave the popup open; only the cancel item
                // dismisses it here.
                if (menuItem.mMenuId == R.string.from_take_picture) {
                    ToastUtils.showToast(MyApplication.getContext(),"拍照");
                    PictureSelectUtils.getInstance().startCameraPick(activity, fragment, selectedPhotoCallback, options);
                } else if (menuItem.mMenuId == R.string.from_gallery) {
                    ToastUtils.showToast(MyApplication.getContext(),"图库");
                    PictureSelectUtils.getInstance().startGalleryPick(activity, fragment, selectedPhotoCallback, options);
                } else if (menuItem.mMenuId == R.string.cancel) {
                    selectPhotoDialog.dismiss();
                }
            }
        });
    }


    /**
     * Description: 获取屏幕的高度
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Description: <连续点击判断>
     */
    public static boolean isDoubleClick(){
        // Example: calls at t=1000, 2500 and 3500 ms return false (time stored), true (1500 ≤
        // 2000, time kept), and false (2500 > 2000, time reset).
        boolean isCilck = false;
        if(clickTime == 0){
            clickTime = System.currentTimeMillis();
        }else{
            if(System.currentTimeMillis() - clickTime > CLICK_TIME){
                clickTime = System.currentTimeMillis();
            }else {
                isCilck = true;
            }
        }
        return isCilck;
    }


    /**
     * Description: <通过类获取类名>
     */
    public static String getClassName(Class<?> clz){
        // A null class gives just the suffix; String.class gives "String_jason".
        String className = "";
        if(clz != null){
            className =  clz.getSimpleName();
        }
        return className+"_jason";
    }


    /**
     * Description: <输入不能为空>
     */
    public static boolean isEmptyEt(EditText et){
        boolean isEmpty = false;
        String text = et.getText().toString().trim();
        // Because of trim, whitespace-only input also counts as empty and triggers the toast.
        if(text.equals("") || text == null || text.isEmpty()){
            isEmpty = true;
            ToastUtils.showToast(et.getContext(),"输入不可为空！");
        }
        return isEmpty;
    }


    /**
     * Description: <获取EditText字符串>
     */
    public static String getEtStr(EditText et){
        return et.getText().toString().trim();
    }

    /**
     * Description: <获取TextView字符串>
     */
    public static String getTvStr(TextView tv){
        return tv.getText().toString().trim();
    }

    /**
     * Description: <判断字符串是否为空>
     */
    public static boolean isStrEmpty(String text){
        // Unlike the view checks, this does not trim, so " " is not empty.
        boolean isEmpty = false;
        if(text == null || text.equals("")){
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * Description: <判断EditText是否为空>
     */
    public static boolean isTvEmpty(View et){
        String text = "";
        // EditText is tested first because it extends TextView; any other view, or null, leaves
        // text as "" and returns true.
        if(et instanceof EditText){
           text = UseUtils.getEtStr((EditText) et);
        }else if(et instanceof TextView){
            text = UseUtils.getTvStr((TextView) et);
        }
        boolean isEmpty = false;
        if(text == null || text.equals("")){
            isEmpty = true;
        }
        return isEmpty;
    }


    /**
     * Description: <分割字符串，获取values>
     */
    public static String[] splitStr(String values){
        String[] strings = null;
        // Example: "a!@#b" gives ["a","b"] and "a" gives ["a"]; split drops trailing empty pieces,
        // so "a!@#" gives ["a"].
        if(!values.contains("!@#")){
            strings = new String[]{values};
        }else{
            strings =values.split("!@#");
        }
        return strings;
    }


    /**
     * Description: <字符串变成Map>
     */
    public static Map<Object,Object> strTopMap(Object[] strKeys,Object[] strValues){
            Map<Object,Object> map = null;
            // Returns null if either array is null; strValues must be at least as long as strKeys,
            // and a repeated key keeps the later value.
            if((strKeys != null)&&(strValues != null)){
                map = new HashMap<Object,Object>();
                for(int i = 0; i < strKeys.length; i++){
                    map.put(strKeys[i],strValues[i]);
                }
            }
            return  map;
    }

    /**
     * Description: <页面跳转>
     */
    public static void startPage(Activity ac,Class<?> clz){
        Intent intent = new Intent(ac,clz);
        ac.startActivity(intent);
    }

    public static void startPage(Activity ac,Intent intent){
        ac.startActivity(intent);
    }

    /**
     * Description: <页面跳转关闭本页面>
     */
    public static void startFinshPage(Activity ac,Class<?> clz){
        // The new activity is started before the current one finishes.
        Intent intent = new Intent(ac,clz);
        ac.startActivity(intent);
        ac.finish();
    }

    public static void startFinshPage(Activity ac,Intent intent){
        ac.startActivity(intent);
        ac.finish();
    }


    /**
     * 将按分隔符拼接的 key=value 字符串拆分为 Map
     */
    public static Map<String,String> mapStringToMap(String str,String splitKey){
        // Input containing neither splitKey nor "=" yields an empty map; str must not be null.
        HashMap<String ,String> mapString = new HashMap<>();
        // A single "a=1" needs no splitKey. splitKey is a regex.
        if(str.contains(splitKey) || str.contains("=")){
            String[] splitsKey = str.split(splitKey);
            for(String split :splitsKey){
                // The key is the text before the first "=", so "=1" stores key "" with value "1".
                StringBuilder strKey = new StringBuilder(split.split("=")[0]);
                // A piece without "=", or "a=", gets the value "". "a=b=c" stores key "a" with value
                // "b". With "&", "a=1&b=2" gives {a=1, b=2}.
                String strValue = split.contains("=") ? split.split("=", -1)[1] : "";
                mapString.put(strKey.toString(),strValue);
            }
        }
        return  mapString;
    }
}
