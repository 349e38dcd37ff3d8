/*
 * Connects a SpecialUploadActivity to its layout: the constructor looks up the choose-file text,
 * QQ field, upload button, description field and back image, stores them in the activity's fields,
 * and routes clicks on three of them to chooseFile, upload and back. Those three clickable views
 * are also kept in this object so that unbind can detach their listeners later. unbind must run
 * only once after binding; a second call throws.
 */
package com.lanvelor.recorder.ui.video.videoupload.special;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class SpecialUploadActivity_ViewBinding implements Unbinder {
  private SpecialUploadActivity target;

  private View chooseFileView;
  private View uploadView;
  private View backView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  @UiThread
  public SpecialUploadActivity_ViewBinding(SpecialUploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialUploadActivity_ViewBinding(final SpecialUploadActivity target,
      View source) {
    this.target = target;

    View tvChooseFile;
    // findRequiredView throws with this description in its message when the id is absent from the
    // layout, so a layout change shows up at bind time instead of as a later null field.
    tvChooseFile = Utils.findRequiredView(source, R.id.tv_choose_file, "field 'tvChooseFile' and method 'chooseFile'");
    target.tvChooseFile = Utils.castView(tvChooseFile, R.id.tv_choose_file, "field 'tvChooseFile'", TextView.class);
    chooseFileView = tvChooseFile;
    tvChooseFile.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFile();
      }
    });
    target.etQq = Utils.findRequiredViewAsType(source, R.id.et_qq, "field 'etQq'", EditText.class);
    View btnUpload;
    btnUpload = Utils.findRequiredView(source, R.id.btn_upload, "field 'btnUpload' and method 'upload'");
    target.btnUpload = Utils.castView(btnUpload, R.id.btn_upload, "field 'btnUpload'", Button.class);
    uploadView = btnUpload;
    btnUpload.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload();
      }
    });
    target.etGameDesc = Utils.findRequiredViewAsType(source, R.id.et_game_desc, "field 'etGameDesc'", EditText.class);
    View btnUploadBack;
    btnUploadBack = Utils.findRequiredView(source, R.id.btn_upload_back, "field 'btnUploadBack' and method 'back'");
    target.btnUploadBack = Utils.castView(btnUploadBack, R.id.btn_upload_back, "field 'btnUploadBack'", ImageView.class);
    backView = btnUploadBack;
    btnUploadBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialUploadActivity target = this.target;
    // A null target marks a finished unbind, which is why the field is cleared before the rest of
    // the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvChooseFile = null;
    target.etQq = null;
    target.btnUpload = null;
    target.etGameDesc = null;
    target.btnUploadBack = null;

    // Removing each listener drops the reference its anonymous class holds to the activity.
    chooseFileView.setOnClickListener(null);
    chooseFileView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
