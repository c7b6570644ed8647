/*
 * Connects the layout views to ExamExerciseActivity's annotated fields and sends clicks on four
 * buttons to its onClick. The constructor looks up each required view by id, casts it where a
 * field needs it, and keeps the clickable views so unbind can detach their listeners. unbind
 * clears the fields and listeners once, and a second call throws.
 */
package com.example.ganzhou.gzylxue.mvp.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.ganzhou.gzylxue.R;
import com.example.ganzhou.gzylxue.widget.NoScrollViewPager;
import com.example.ganzhou.gzylxue.widget.StatusView;

public class ExamExerciseActivity_ViewBinding implements Unbinder {
  private ExamExerciseActivity target;

  private View commitView;
  private View backIconView;
  private View lastView;
  private View nextView;

  /**
   * Binds against the window's decor view, so every id is looked up in the activity's whole
   * content.
   */
  @UiThread
  public ExamExerciseActivity_ViewBinding(ExamExerciseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamExerciseActivity_ViewBinding(final ExamExerciseActivity target, View source) {
    this.target = target;

    View view;
    target.statusView = Utils.findRequiredViewAsType(source, R.id.mStatusView, "field 'statusView'", StatusView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.view_back_title, "field 'titleTv'", TextView.class);
    // btn_commit serves both as the commitTv field and as a click target, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'commitTv' and method 'onClick'");
    target.commitTv = Utils.castView(view, R.id.btn_commit, "field 'commitTv'", TextView.class);
    commitView = view;
    // DebouncingOnClickListener passes each click to target.onClick, where the view id decides the
    // action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.msgView = Utils.findRequiredViewAsType(source, R.id.erro_msg_view, "field 'msgView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_back_icon, "field 'backBtn' and method 'onClick'");
    target.backBtn = Utils.castView(view, R.id.view_back_icon, "field 'backBtn'", ImageView.class);
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.exam_exercise_Vp, "field 'mViewPager'", NoScrollViewPager.class);
    target.time_lin = Utils.findRequiredViewAsType(source, R.id.exam_exercise_time_lin, "field 'time_lin'", LinearLayout.class);
    target.tiemTv = Utils.findRequiredViewAsType(source, R.id.exam_exercise_time, "field 'tiemTv'", TextView.class);
    // btn_last and btn_next have no field; they are kept only so unbind can remove their
    // listeners.
    view = Utils.findRequiredView(source, R.id.btn_last, "method 'onClick'");
    lastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    nextView = view;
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
    ExamExerciseActivity target = this.target;
    // A null target means unbind has already run, so clearing again is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.statusView = null;
    target.titleTv = null;
    target.commitTv = null;
    target.msgView = null;
    target.backBtn = null;
    target.mViewPager = null;
    target.time_lin = null;
    target.tiemTv = null;

    // Detaching listeners drops the references the anonymous listeners hold to the activity.
    commitView.setOnClickListener(null);
    commitView = null;
    backIconView.setOnClickListener(null);
    backIconView = null;
    lastView.setOnClickListener(null);
    lastView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
