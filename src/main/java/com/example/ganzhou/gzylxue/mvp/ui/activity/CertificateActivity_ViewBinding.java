/*
 * Connects CertificateActivity's annotated fields to views looked up in a root view, and routes
 * clicks on the back icon and the confirm button to the activity's onClick. The confirm button
 * gets a listener but no field. unbind reverses all of this exactly once: it nulls the fields,
 * removes both click listeners and throws if called again.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bm.library.PhotoView;
import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.widget.StatusView;

public class CertificateActivity_ViewBinding implements Unbinder {
  private CertificateActivity target;

  /**
   * Kept so that unbind can remove the back icon's click listener.
   */
  private View view7f080207;

  /**
   * Kept so that unbind can remove the confirm button's click listener.
   */
  private View view7f08004b;

  @UiThread
  public CertificateActivity_ViewBinding(CertificateActivity target) {
    // Uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CertificateActivity_ViewBinding(final CertificateActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredViewAsType(source, R.id.mStatusView, "field 'statusView'", StatusView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.view_back_title, "field 'titleTv'", TextView.class);
    // findRequiredView fails if the id is missing; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.view_back_icon, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.view_back_icon, "field 'backBtn'", ImageView.class);
    view7f080207 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.imgCertificate = Utils.findRequiredViewAsType(source, R.id.img_certificate, "field 'imgCertificate'", PhotoView.class);
    view = Utils.findRequiredView(source, R.id.cerfiticate_sure_btn, "method 'onClick'");
    view7f08004b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CertificateActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.titleTv = null;
    target.backBtn = null;
    target.imgCertificate = null;

    view7f080207.setOnClickListener(null);
    view7f080207 = null;
    view7f08004b.setOnClickListener(null);
    view7f08004b = null;
  }
}
