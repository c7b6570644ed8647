/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager.
 */
package com.example.ganzhou.gzylxue.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示与隐藏
 */
public class KeyBoardUtils {

    public static void showKeyBoard(View view) {
        // showSoftInput only acts on the focused view, so focus is taken first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the view's window, so the view must be attached to one.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
