/*
 * Connects RecordFragment's @Bind fields and @OnClick methods to the views of its inflated layout.
 * bind looks up each id with findRequiredView, casts the view to the field's type with castView,
 * and installs a DebouncingOnClickListener on the five clickable views, each calling the matching
 * fragment method. unbind nulls the same ten fields. ButterKnife.bind and ButterKnife.unbind in
 * RecordFragment reach this class through the ButterKnife.ViewBinder interface.
 */
package com.lanvelor.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class RecordFragment$$ViewBinder<T extends com.lanvelor.recorder.ui.fragment.RecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be set right after its own
    // lookup, before view is reassigned.
    View view;
    // The description string goes into the exception ButterKnife throws when the id is absent from
    // the layout or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.btn_record_ctrl, "field 'btnRecordCtrl' and method 'recordHandler'");
    target.btnRecordCtrl = finder.castView(view, R.id.btn_record_ctrl, "field 'btnRecordCtrl'");
    // The debouncing wrapper ignores a second click that arrives before the first one has been
    // handled, so a fast double tap calls recordHandler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recordHandler();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord'");
    target.tvRecord = finder.castView(view, R.id.tv_record, "field 'tvRecord'");
    view = finder.findRequiredView(source, R.id.record_clock, "field 'recordClock'");
    target.recordClock = finder.castView(view, R.id.record_clock, "field 'recordClock'");
    view = finder.findRequiredView(source, R.id.btn_sd, "field 'btnSd' and method 'checkedSd'");
    target.btnSd = finder.castView(view, R.id.btn_sd, "field 'btnSd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkedSd();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fd, "field 'btnFd' and method 'checkedFd'");
    target.btnFd = finder.castView(view, R.id.btn_fd, "field 'btnFd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkedFd();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_fhd, "field 'btnFhd' and method 'checkedFhd'");
    target.btnFhd = finder.castView(view, R.id.btn_fhd, "field 'btnFhd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkedFhd();
      }
    });
    // This container only fills a field and gets no click handler.
    view = finder.findRequiredView(source, R.id.grouo_change_birate, "field 'groupChangeBitrate'");
    target.groupChangeBitrate = finder.castView(view, R.id.grouo_change_birate, "field 'groupChangeBitrate'");
    // Tapping the orientation icon calls changeRecordScreenOrientation; the fragment also toggles
    // this icon's clickability itself.
    view = finder.findRequiredView(source, R.id.img_current_screen_orientation, "field 'imgScreenOrientation' and method 'changeRecordScreenOrientation'");
    target.imgScreenOrientation = finder.castView(view, R.id.img_current_screen_orientation, "field 'imgScreenOrientation'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeRecordScreenOrientation();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_current_screen_orientation, "field 'tvScreenOrientation'");
    target.tvScreenOrientation = finder.castView(view, R.id.tv_current_screen_orientation, "field 'tvScreenOrientation'");
    view = finder.findRequiredView(source, R.id.tv_record_status, "field 'tvRecordStatus'");
    target.tvRecordStatus = finder.castView(view, R.id.tv_record_status, "field 'tvRecordStatus'");
  }

  @Override
  public void unbind(T target) {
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
  }
}
