/*
 * Connects RecordFragment's fields to its views with ButterKnife. The constructor finds each
 * required view in source by id, casts it to the field's type and assigns it. For the five
 * tappable views it installs a debouncing listener that forwards to the fragment's handler and
 * keeps the view so unbind can detach it. unbind nulls every field and listener, and a second call
 * throws.
 */
package com.lanvelor.recorder.ui.record;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvelor.recorder.R;

public class RecordFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which marks the bindings as cleared.
   */
  private RecordFragment target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View btnRecordCtrlView;
  private View btnSdView;
  private View btnFdView;
  private View btnFhdView;
  private View imgScreenOrientationView;

  @UiThread
  public RecordFragment_ViewBinding(final RecordFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and method in the error raised when the id is missing from
    // source.
    view = Utils.findRequiredView(source, R.id.btn_record_ctrl, "field 'btnRecordCtrl' and method 'recordHandler'");
    target.btnRecordCtrl = Utils.castView(view, R.id.btn_record_ctrl, "field 'btnRecordCtrl'", LottieAnimationView.class);
    btnRecordCtrlView = view;
    // Filters rapid repeat taps before calling recordHandler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordHandler();
      }
    });
    // Views with no tap handler are found and cast in one call.
    target.tvRecord = Utils.findRequiredViewAsType(source, R.id.tv_record, "field 'tvRecord'", TextView.class);
    target.recordClock = Utils.findRequiredViewAsType(source, R.id.record_clock, "field 'recordClock'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.btn_sd, "field 'btnSd' and method 'checkedSd'");
    target.btnSd = Utils.castView(view, R.id.btn_sd, "field 'btnSd'", TextView.class);
    btnSdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkedSd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fd, "field 'btnFd' and method 'checkedFd'");
    target.btnFd = Utils.castView(view, R.id.btn_fd, "field 'btnFd'", TextView.class);
    btnFdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkedFd();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fhd, "field 'btnFhd' and method 'checkedFhd'");
    target.btnFhd = Utils.castView(view, R.id.btn_fhd, "field 'btnFhd'", TextView.class);
    btnFhdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkedFhd();
      }
    });
    // The group gets a field but no listener.
    target.groupChangeBitrate = Utils.findRequiredViewAsType(source, R.id.grouo_change_birate, "field 'groupChangeBitrate'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_current_screen_orientation, "field 'imgScreenOrientation' and method 'changeRecordScreenOrientation'");
    target.imgScreenOrientation = Utils.castView(view, R.id.img_current_screen_orientation, "field 'imgScreenOrientation'", ImageView.class);
    imgScreenOrientationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRecordScreenOrientation();
      }
    });
    target.tvScreenOrientation = Utils.findRequiredViewAsType(source, R.id.tv_current_screen_orientation, "field 'tvScreenOrientation'", TextView.class);
    target.tvRecordStatus = Utils.findRequiredViewAsType(source, R.id.tv_record_status, "field 'tvRecordStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordFragment target = this.target;
    // A second call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment keeps no views once its layout is gone.
    target.btnRecordCtrl = null;
    target.tvRecord = null;
    target.recordClock = null;
    target.btnSd = null;
    target.btnFd = null;
    target.btnFhd = null;
    target.groupChangeBitrate = null;
    target.imgScreenOrientation = null;
    target.tvScreenOrientation = null;
    target.tvRecordStatus = null;

    // Each listener captures target, so it is removed to drop that reference.
    btnRecordCtrlView.setOnClickListener(null);
    btnRecordCtrlView = null;
    btnSdView.setOnClickListener(null);
    btnSdView = null;
    btnFdView.setOnClickListener(null);
    btnFdView = null;
    btnFhdView.setOnClickListener(null);
    btnFhdView = null;
    imgScreenOrientationView.setOnClickListener(null);
    imgScreenOrientationView = null;
  }
}
