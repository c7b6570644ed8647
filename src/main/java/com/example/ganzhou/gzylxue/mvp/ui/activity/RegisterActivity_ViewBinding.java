/*
 * Binds RegisterActivity's views by resource id from a root view and sends clicks on the register
 * button and the back icon to the activity's onClick through debounced listeners. The one-argument
 * constructor uses the window's decor view as that root. unbind clears every bound field and both
 * click listeners and may run only once.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.widget.StatusView;

public class RegisterActivity_ViewBinding implements Unbinder {
    private RegisterActivity target;

    /**
     * The two clickable views are kept so unbind can detach their listeners.
     */
    private View view7f080187;
    private View view7f080207;

    @UiThread
    public RegisterActivity_ViewBinding(RegisterActivity target) {
        // Uses the whole window content as the search root for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.statusView = Utils.findRequiredViewAsType(source, R.id.mStatusView, "field 'statusView'", StatusView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.view_back_title, "field 'titleTv'", TextView.class);
        // The register button is both a field and a click source, so it is found once, stored,
        // then cast.
        view = Utils.findRequiredView(source, R.id.regist_btn, "field 'registerBtn' and method 'onClick'");
        target.registerBtn = Utils.castView(view, R.id.regist_btn, "field 'registerBtn'", TextView.class);
        view7f080187 = view;
        // DebouncingOnClickListener ignores rapid repeat clicks before forwarding one to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.unitNameEt = Utils.findRequiredViewAsType(source, R.id.regist_unitName_et, "field 'unitNameEt'", EditText.class);
        target.principalEt = Utils.findRequiredViewAsType(source, R.id.regist_principal_et, "field 'principalEt'", EditText.class);
        target.mobileEt = Utils.findRequiredViewAsType(source, R.id.regist_mobile_et, "field 'mobileEt'", EditText.class);
        target.applyNumEt = Utils.findRequiredViewAsType(source, R.id.regist_applyNum_et, "field 'applyNumEt'", EditText.class);
        target.gzdEt = Utils.findRequiredViewAsType(source, R.id.regist_gzd_et, "field 'gzdEt'", EditText.class);
        // The back icon is bound only for its click; it has no field on the activity.
        view = Utils.findRequiredView(source, R.id.view_back_icon, "method 'onClick'");
        view7f080207 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // A second unbind call fails here because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.statusView = null;
        target.titleTv = null;
        target.registerBtn = null;
        target.unitNameEt = null;
        target.principalEt = null;
        target.mobileEt = null;
        target.applyNumEt = null;
        target.gzdEt = null;

        // Detaching the listeners stops the views from keeping a reference to the activity after
        // unbind.
        view7f080187.setOnClickListener(null);
        view7f080187 = null;
        view7f080207.setOnClickListener(null);
        view7f080207 = null;
    }
}
