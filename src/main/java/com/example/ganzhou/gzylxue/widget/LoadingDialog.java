/*
 * A dialog showing only a ProgressBar in the MessagetDialog style; it is not cancelable, so
 * neither back nor an outside tap closes it and the caller must dismiss it.
 */
package com.example.ganzhou.gzylxue.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.example.ganzhou.gzylxue.R;

/**
 * Shown while a request runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.MessagetDialog);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
