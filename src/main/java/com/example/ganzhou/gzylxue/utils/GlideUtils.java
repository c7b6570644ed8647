/*
 * Loads an image from a URL, a resource id or a Bitmap into an ImageView with Glide. The shape
 * options are fixed when the instance is created, and create() with no arguments turns both off.
 * Every load gets a placeholder and the load_failure error image. The rounded-corner option is
 * used only for URLs, and URL loads use book_img as placeholder while the other two use timg.
 */
package com.example.ganzhou.gzylxue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.ganzhou.gzylxue.R;

/**
 *  使用Glide时调用工具类，简化时使用步骤
 *      功能：
 *          加载图片：
 *              1.Url图片资源加载；
 *              2.Id图片资源加载；
 *              3.Bitmap图片资源加载；
 *          显示效果：
 *              1.加载圆形图片；
 *              2.加载圆角图片（仅Url）；
 *              3.可加载失败图片。
 */

public class GlideUtils {

    private boolean isCircle = false;
    private boolean isRectRound = false;
    private GlideUtils(boolean isCircle, boolean isRectRound) {
        this.isCircle = isCircle;
        this.isRectRound = isRectRound;
    }
    public static GlideUtils create() {
        return new GlideUtils(false, false);
    }
    public static GlideUtils create(boolean isCircle,boolean isRectRound) {
        return new GlideUtils(isCircle, isRectRound);
    }

    public void init(Context context, String url, ImageView imageView) {
        LogsUtils.e("Url图片加载工具类 init");
        RequestOptions options = new RequestOptions();
        if (isCircle) {
            options = options.circleCrop();
        }
        if(isRectRound){
            // Corner radius of 12 pixels.
            RoundedCorners roundedCorners=new RoundedCorners(12);
            options = options.transform(roundedCorners);
        }
        options = options.placeholder(R.mipmap.book_img)//占位图
                .error(R.mipmap.load_failure);//加载失败
        // Glide.with(context) ties the request to that context's lifecycle.
        Glide.with(context).load(url).apply(options).into(imageView);
    }


    public void init(Context context, int id, ImageView imageView) {
        LogsUtils.e("Id图片加载工具类 init");
        RequestOptions options = new RequestOptions();
        if (isCircle) {
            options = options.circleCrop();
        }
        options = options.placeholder(R.mipmap.timg)//占位图
                .error(R.mipmap.load_failure);//加载失败

        // Same steps as the URL load, except that isRectRound is ignored.
        Glide.with(context).load(id).apply(options).into(imageView);
    }

    public void init(Context context, Bitmap bitmap, ImageView imageView) {
        LogsUtils.e("Bitmap图片加载工具类 init");
        RequestOptions options = new RequestOptions();
        if (isCircle) {
            options = options.circleCrop();
        }
        options = options.placeholder(R.mipmap.timg)//占位图
                .error(R.mipmap.load_failure);//加载失败
        Glide.with(context).load(bitmap).apply(options).into(imageView);
    }
}
