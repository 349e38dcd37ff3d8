/*
 * Links FloatingBarWindow's annotated fields to views found under a root view, and wires five menu
 * buttons to its click handlers. Each lookup is required and fails with a message naming the field
 * when the id is missing. The constructor does all the binding at once. unbind clears the target's
 * fields, then detaches and drops the stored click views, and may run only once.
 */
package com.lanvelor.recorder.widget.floatingbar;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.InnerCornerView;

public class FloatingBarWindow_ViewBinding implements Unbinder {
  private FloatingBarWindow target;

  /**
   * The clicked views are kept here so that unbind can remove their listeners after the target's
   * fields are cleared.
   */
  private View backView;

  private View homeView;

  private View pauseView;

  private View stopView;

  private View startView;

  @UiThread
  public FloatingBarWindow_ViewBinding(FloatingBarWindow target) {
    // Searches the window's own view tree for the bound ids.
    this(target, target);
  }

  @UiThread
  public FloatingBarWindow_ViewBinding(final FloatingBarWindow target, View source) {
    this.target = target;

    // Reused for each clickable view, because that view must serve both a field and a click
    // handler.
    View view;
    target.floatWindow = Utils.findRequiredViewAsType(source, R.id.float_window, "field 'floatWindow'", FrameLayout.class);
    target.btnFloatingRecord = Utils.findRequiredViewAsType(source, R.id.btn_floating_record, "field 'btnFloatingRecord'", ImageView.class);
    target.floatingClock = Utils.findRequiredViewAsType(source, R.id.floating_clock, "field 'floatingClock'", Chronometer.class);
    target.innerCornerView = Utils.findRequiredViewAsType(source, R.id.inner_corner_view, "field 'innerCornerView'", InnerCornerView.class);
    target.layoutMenu = Utils.findRequiredViewAsType(source, R.id.ll_float_menu, "field 'layoutMenu'", LinearLayout.class);
    // The lookup and the cast are separate steps so the same view can be stored for its listener.
    // The description names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.img_float_bar_back, "field 'imgBack' and method 'onCloseMenu'");
    target.imgBack = Utils.castView(view, R.id.img_float_bar_back, "field 'imgBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores further clicks that arrive in quick succession, so a double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_float_bar_home, "field 'imgHome' and method 'onGoHome'");
    target.imgHome = Utils.castView(view, R.id.img_float_bar_home, "field 'imgHome'", ImageView.class);
    homeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_float_bar_pause, "field 'imgPause' and method 'onPauseRecord'");
    target.imgPause = Utils.castView(view, R.id.img_float_bar_pause, "field 'imgPause'", ImageView.class);
    pauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_float_bar_stop, "field 'imgStop' and method 'onStopRecord'");
    target.imgStop = Utils.castView(view, R.id.img_float_bar_stop, "field 'imgStop'", ImageView.class);
    stopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStopRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_float_bar_start_record, "field 'imgStart' and method 'onStartRecord'");
    target.imgStart = Utils.castView(view, R.id.img_float_bar_start_record, "field 'imgStart'", ImageView.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartRecord();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FloatingBarWindow target = this.target;
    // Clearing target first makes a second unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.floatWindow = null;
    target.btnFloatingRecord = null;
    target.floatingClock = null;
    target.innerCornerView = null;
    target.layoutMenu = null;
    target.imgBack = null;
    target.imgHome = null;
    target.imgPause = null;
    target.imgStop = null;
    target.imgStart = null;

    // Removing the listeners drops their references to the window before the views are released.
    backView.setOnClickListener(null);
    backView = null;
    homeView.setOnClickListener(null);
    homeView = null;
    pauseView.setOnClickListener(null);
    pauseView = null;
    stopView.setOnClickListener(null);
    stopView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
