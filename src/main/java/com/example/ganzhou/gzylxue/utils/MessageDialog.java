/*
 * Builds a styled message dialog from values collected before the dialog exists. The chained
 * setters store the title, message, button texts and callbacks. biuld then inflates
 * view_message_dialog, applies them, wires the buttons and returns the Dialog for the caller to
 * show. After biuld, the view-level setters change the live views. Those with a null check do
 * nothing when called earlier, while setTitleText and setMsgTv2 need biuld to have run first.
 * Update and input flags can add a progress area, or show an edit field in place of the message.
 */
package com.example.ganzhou.gzylxue.utils;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.ganzhou.gzylxue.R;

/**
 * 显示提示对话框
 */

public class MessageDialog {

    private Context context;
    private Dialog dialog;
    /**
     * View references. All are null until biuld, and titleTv and msgTv are filled through setText.
     */
    private TextView titleTv, msgTv, cancelBtn, sureBtn;

    // 可选弹出框层，用来显示进度，主要在更新版本的时候用到
    private RelativeLayout proRela;

    // 是否为软件更新，决定是否显示进度区域
    private boolean isUpdateApk = false;

    private ProgressBar progressBar;

    private View view;

    /**
     * Values stored by the chained setters and read only in biuld.
     */
    private String title, msg, sureStr, cancelStr;

    /**
     * Set by isEditNum. In biuld it shows numEdit in place of the message.
     */
    private boolean input;
    private EditText numEdit;

    private LinearLayout mBtnRoot;

    private View.OnClickListener sureCallBack, cancelCallBack;

    public MessageDialog(@NonNull Context context) {
        this.context = context;
    }

    public MessageDialog setSureClickListener(View.OnClickListener sureCallBack) {
        this.sureCallBack = sureCallBack;
        return this;
    }

    public MessageDialog setCancelClickListener(View.OnClickListener cancelCallBack) {
        this.cancelCallBack = cancelCallBack;
        return this;
    }

    // 是否为软件更新，若为软件更新，显示进度区域
    public void setUpdateApk(boolean updateApk) {
        isUpdateApk = updateApk;
        // proRela exists only after biuld. Before that, the flag is only stored, and biuld applies
        // it.
        if (proRela != null) {
            if (isUpdateApk) {
                proRela.setVisibility(View.VISIBLE);
            } else {
                proRela.setVisibility(View.GONE);
            }
        }
    }

    public void isEditNum(boolean isInput) {
        input = isInput;
    }

    /**
     * Returns the trimmed input, or "" before biuld.
     */
    public String getEtStr() {
        String str = "";
        if (numEdit != null) {
            str = numEdit.getText().toString().trim();
        }
        return str;
    }

    public void setEtStr(String str) {
        if (numEdit != null) {
            numEdit.setText(str);
        }
    }

    public Dialog biuld() {
        // Each call creates a new Dialog with fresh views, replacing the references from an
        // earlier call.
        dialog = new Dialog(context, R.style.MessagetDialog);
        dialog.getWindow().setDimAmount(0.4f);
        view = LayoutInflater.from(context).inflate(R.layout.view_message_dialog, null);
        view.setBackgroundResource(R.drawable.view_message_dialog_bg);
        // Neither the back key nor an outside touch closes it. isCancelable can change the
        // back-key rule after biuld.
        dialog.setCancelable(false);
        dialog.addContentView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(false);
        // 进度条
        progressBar = view.findViewById(R.id.message_dialog_progress);
        // With a maximum of 100, setProgressBar takes a percentage.
        progressBar.setMax(100);
        proRela = view.findViewById(R.id.message_dialog_progress_rela);
        if (isUpdateApk) {
            proRela.setVisibility(View.VISIBLE);
        } else {
            proRela.setVisibility(View.GONE);
        }
        // The title call must run first, because it assigns msgTv, which the input check below
        // uses.
        setText(title, R.id.message_dialog_titleTv);
        setText(msg, R.id.message_dialog_msgTv);
        numEdit = view.findViewById(R.id.message_dialog_numEt);
        if (input) {
            numEdit.setVisibility(View.VISIBLE);
            msgTv.setVisibility(View.GONE);
        } else {
            numEdit.setVisibility(View.GONE);
            msgTv.setVisibility(View.VISIBLE);
        }
        cancelBtn = view.findViewById(R.id.message_dialog_cancelTv);
        sureBtn = view.findViewById(R.id.message_dialog_sureTv);
        // Blank or null texts keep the layout's default button labels.
        if (isValid(cancelStr)) {
            cancelBtn.setText(cancelStr);
        }
        if (isValid(sureStr)) {
            sureBtn.setText(sureStr);
        }
        // Without a cancel callback the cancel button is hidden. With one, the button runs the
        // callback and then dismisses.
        if (cancelCallBack == null) {
            hideCancelBtn();
        } else {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelCallBack.onClick(view);
                    dialog.dismiss();
                }
            });
        }
        // The sure button only runs sureCallBack and never dismisses, so the callback must call
        // dismiss() itself.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureCallBack.onClick(view);
            }
        });
        mBtnRoot = view.findViewById(R.id.ll_dialog_message);
        // A transparent window background lets the view's own drawable give the dialog its shape.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 自定义dialog显示大小
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 70% of the screen width, so 1080 px gives 756 px.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void isCancelable(boolean isCance) {
        if (dialog != null) {
            dialog.setCancelable(isCance);
        }
    }

    public void hideCancelBtn() {
        if (cancelBtn != null) {
            cancelBtn.setVisibility(View.GONE);
        }
    }

    public void setProgressBar(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * For the title id it also records titleTv and msgTv and sizes the message text: 16 when a
     * title shows, and 17 when the title is blank and hidden.
     */
    private void setText(CharSequence text, int id) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        if (id == R.id.message_dialog_titleTv) {
            titleTv = textView;
            msgTv = view.findViewById(R.id.message_dialog_msgTv);
            if (isValid(textView.getText())) {
                textView.setVisibility(View.VISIBLE);
                msgTv.setTextSize(16);
            } else {
                textView.setVisibility(View.GONE);
                msgTv.setTextSize(17);
            }
        }
    }

    public MessageDialog setTitleTv(String title) {
        this.title = title;
        return this;
    }

    public void setTitleText(String title) {
        TextView titleTv = view.findViewById(R.id.message_dialog_titleTv);
        titleTv.setText(title);
    }

    public void setCancelTv(String cancelStr) {
        if (cancelBtn != null) {
            cancelBtn.setText(cancelStr);
        }
    }

    public MessageDialog setCancelTv2(String cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public void setSureTv(String sureStr) {
        if (sureBtn != null) {
            sureBtn.setText(sureStr);
        }
    }


    public MessageDialog setSureTv2(String sureStr) {
        this.sureStr = sureStr;
        return this;
    }

    public void setTitleTv2(String msg) {
        if (titleTv != null) {
            titleTv.setText(msg);
        }
    }

    public MessageDialog setMsgTv(String msg) {
        this.msg = msg;
        return this;
    }

    public void setMsgTv2(String msg) {
        msgTv.setText(msg);
    }


    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean isValid(CharSequence text) {
        // Null, empty and whitespace-only text all count as not valid.
        return text != null && !"".equals(text.toString().trim());
    }

    public void setBtnRootVisibility(int visibility) {
        // mBtnRoot is found in biuld, so this must be called after biuld.
        mBtnRoot.setVisibility(visibility);
    }
}
