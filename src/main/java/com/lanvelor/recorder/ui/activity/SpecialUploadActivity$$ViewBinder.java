/*
 * Binds the five views of the special upload screen to fields of the activity by resource id, and
 * hooks three of them to click methods: choose file, upload and back. unbind clears those same
 * five fields. Each lookup goes through findRequiredView, so a layout without one of these ids
 * makes bind throw.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class SpecialUploadActivity$$ViewBinder<T extends SpecialUploadActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the click method, so a missing view is
    // reported against both. The one lookup feeds the field cast and the listener.
    view = finder.findRequiredView(source, R.id.tv_choose_file, "field 'tvChooseFile' and method 'chooseFile'");
    target.tvChooseFile = finder.castView(view, R.id.tv_choose_file, "field 'tvChooseFile'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap calls chooseFile once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseFile();
      }
    });
    view = finder.findRequiredView(source, R.id.et_qq, "field 'etQq'");
    target.etQq = finder.castView(view, R.id.et_qq, "field 'etQq'");
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'upload'");
    target.btnUpload = finder.castView(view, R.id.btn_upload, "field 'btnUpload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.upload();
      }
    });
    view = finder.findRequiredView(source, R.id.et_game_desc, "field 'etGameDesc'");
    target.etGameDesc = finder.castView(view, R.id.et_game_desc, "field 'etGameDesc'");
    view = finder.findRequiredView(source, R.id.btn_upload_back, "field 'btnUploadBack' and method 'back'");
    target.btnUploadBack = finder.castView(view, R.id.btn_upload_back, "field 'btnUploadBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
  }

  /**
   * Only the fields are set to null. The click listeners set in bind stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.tvChooseFile = null;
    target.etQq = null;
    target.btnUpload = null;
    target.etGameDesc = null;
    target.btnUploadBack = null;
  }
}
