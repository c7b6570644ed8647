/*
 * Sets or clears a BaseQuickAdapter's empty view, the view that library shows instead of rows when
 * the list is empty.
 */
package com.example.ganzhou.gzylxue.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 列表加载失败/无数据时显示的提示
 */
public class AdapterLoadUtils {

    public static void showErrorView(Context context, BaseQuickAdapter adapter, String msg) {
        TextView tv = new TextView(context);
        tv.setText(msg);
        tv.setGravity(Gravity.CENTER);
        // The padding is in pixels, so the gap varies with screen density.
        tv.setPadding(0, 80, 0, 80);
        adapter.setEmptyView(tv);
    }

    public static void removEmptyView(BaseQuickAdapter adapter) {
        adapter.setEmptyView(null);
    }
}
