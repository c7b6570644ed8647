/*
 * Fills a bottom popup with one tappable TextView per menu item, in list order, and reports each
 * tap to a listener with the popup and the item.
 */
package com.example.ganzhou.gzylxue.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.R;

import java.util.List;

/**
 * Description: <底部弹出的菜单列表>
 */
public class ListPopupMenuView extends BottomPopupView {
    private OnMenuItemClickListener mListener;

    public ListPopupMenuView(Context context, List<PopupMenuItem> items) {
        super(context, R.layout.view_popup_menu);
        // The layout's root must be a ViewGroup; item views are appended to it.
        ViewGroup list = (ViewGroup) getContentView();
        for (final PopupMenuItem item : items) {
            // The parent supplies layout params only; the item layout's root must be a TextView.
            TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.view_popup_menu_item, list, false);
            tv.setText(item.title);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before the first tap; the popup does not close
                    // itself.
                    mListener.onMenuItemClick(ListPopupMenuView.this, item);
                }
            });
            list.addView(tv);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(BottomPopupView popup, PopupMenuItem item);
    }

    public static class PopupMenuItem {
        public final int mMenuId;
        public final String title;

        public PopupMenuItem(int menuId, String title) {
            this.mMenuId = menuId;
            this.title = title;
        }
    }
}
