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
public class BottomPopupView {
    protected final Context mContext;
    private final PopupWindow mPopup;

    public BottomPopupView(Context context, int layoutId) {
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(layoutId, null);
        mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopup.setOutsideTouchable(true);
    }

    public View getContentView() {
        return mPopup.getContentView();
    }

    public void show(View anchor) {
        mPopup.showAtLocation(anchor.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }
}
