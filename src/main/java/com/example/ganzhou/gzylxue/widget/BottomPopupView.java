/*
 * A full-width PopupWindow built from a layout and shown at the bottom of a window.
 */
package com.example.ganzhou.gzylxue.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Description: <窗口底部弹出的 PopupWindow>
 */
public class BottomPopupView extends PopupWindow {

    public BottomPopupView(Context context, int layoutId) {
        // The last argument makes the popup focusable, so back presses dismiss it.
        super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show(View anchor) {
        // Any view of the window works as the anchor, since only its root view is used.
        showAtLocation(anchor.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
