/*
 * Connects an UploadActivity to its upload form layout: each required view is found under the
 * source root, cast to its field type and assigned to the activity. Six of them get click
 * listeners that call back, cancelUpload, chooseNativeFile, chooseGame, chooseTag and upload.
 * Those six views are also held in this object so that unbind can remove their listeners. Binding
 * happens once in the constructor; unbind reverses it by clearing the activity's fields and then
 * the listeners, and refuses to run a second time.
 */
package com.lanvelor.recorder.ui.video.videoupload.upload;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.ProgressButton;

public class UploadActivity_ViewBinding implements Unbinder {
  private UploadActivity target;

  private View backView;
  private View cancelUploadView;
  private View chooseNativeFileView;
  private View chooseGameView;
  private View chooseTagView;
  private View uploadView;

  /**
   * Searches from the window's decor view, so the activity's content view has to be in place
   * before this constructor runs.
   */
  @UiThread
  public UploadActivity_ViewBinding(UploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UploadActivity_ViewBinding(final UploadActivity target, View source) {
    this.target = target;

    // Each clickable view is looked up once as a plain View, cast for the activity's field, and
    // kept untyped in a field of this class. The description string names both the field and the
    // method, so a missing id reports what needed it.
    View btnUploadBack;
    btnUploadBack = Utils.findRequiredView(source, R.id.btn_upload_back, "field 'btnUploadBack' and method 'back'");
    target.btnUploadBack = Utils.castView(btnUploadBack, R.id.btn_upload_back, "field 'btnUploadBack'", ImageView.class);
    backView = btnUploadBack;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a quick double tap on back calls target.back once.
    btnUploadBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    View tvUploadCancel;
    tvUploadCancel = Utils.findRequiredView(source, R.id.tv_upload_cancel, "field 'tvUploadCancel' and method 'cancelUpload'");
    target.tvUploadCancel = Utils.castView(tvUploadCancel, R.id.tv_upload_cancel, "field 'tvUploadCancel'", TextView.class);
    cancelUploadView = tvUploadCancel;
    tvUploadCancel.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelUpload();
      }
    });
    // The cover previews, the seek bar and the text fields bound without a click method are only
    // assigned to fields; this class sets no listener on them.
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.img_cover, "field 'imgCover'", ImageView.class);
    target.imgCoverSmall = Utils.findRequiredViewAsType(source, R.id.img_cover_small, "field 'imgCoverSmall'", ImageView.class);
    target.imgCoverAnimation = Utils.findRequiredViewAsType(source, R.id.img_cover_animation, "field 'imgCoverAnimation'", ImageView.class);
    target.seekBarGetCover = Utils.findRequiredViewAsType(source, R.id.seek_bar_get_cover, "field 'seekBarGetCover'", SeekBar.class);
    View btnUploadCoverNative;
    btnUploadCoverNative = Utils.findRequiredView(source, R.id.btn_upload_native_file, "field 'btnUploadCoverNative' and method 'chooseNativeFile'");
    target.btnUploadCoverNative = Utils.castView(btnUploadCoverNative, R.id.btn_upload_native_file, "field 'btnUploadCoverNative'", Button.class);
    chooseNativeFileView = btnUploadCoverNative;
    btnUploadCoverNative.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseNativeFile();
      }
    });
    target.editVideoTitle = Utils.findRequiredViewAsType(source, R.id.edit_video_title, "field 'editVideoTitle'", EditText.class);
    View rlChooseCategory;
    rlChooseCategory = Utils.findRequiredView(source, R.id.rl_choose_category, "field 'rlChooseCategory' and method 'chooseGame'");
    target.rlChooseCategory = Utils.castView(rlChooseCategory, R.id.rl_choose_category, "field 'rlChooseCategory'", RelativeLayout.class);
    chooseGameView = rlChooseCategory;
    rlChooseCategory.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseGame();
      }
    });
    View rlChooseTip;
    rlChooseTip = Utils.findRequiredView(source, R.id.rl_choose_tip, "field 'rlChooseTip' and method 'chooseTag'");
    target.rlChooseTip = Utils.castView(rlChooseTip, R.id.rl_choose_tip, "field 'rlChooseTip'", RelativeLayout.class);
    chooseTagView = rlChooseTip;
    rlChooseTip.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseTag();
      }
    });
    target.tvCurrentCategory = Utils.findRequiredViewAsType(source, R.id.tv_current_category, "field 'tvCurrentCategory'", TextView.class);
    target.tvCurrentTips = Utils.findRequiredViewAsType(source, R.id.tv_current_tips, "field 'tvCurrentTips'", TextView.class);
    View btnUpload;
    btnUpload = Utils.findRequiredView(source, R.id.btn_upload_video, "field 'btnUpload' and method 'upload'");
    // castView checks that the view is a ProgressButton; if the layout puts another class at
    // btn_upload_video, binding fails here with the field name in the message.
    target.btnUpload = Utils.castView(btnUpload, R.id.btn_upload_video, "field 'btnUpload'", ProgressButton.class);
    uploadView = btnUpload;
    btnUpload.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.upload();
      }
    });
    target.editInputQQ = Utils.findRequiredViewAsType(source, R.id.edit_input_qq_for_upload, "field 'editInputQQ'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UploadActivity target = this.target;
    // A cleared target means unbind already ran; it is nulled first so that this state is recorded
    // before the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code in the activity sees null instead of views from the old layout.
    target.btnUploadBack = null;
    target.tvUploadCancel = null;
    target.imgCover = null;
    target.imgCoverSmall = null;
    target.imgCoverAnimation = null;
    target.seekBarGetCover = null;
    target.btnUploadCoverNative = null;
    target.editVideoTitle = null;
    target.rlChooseCategory = null;
    target.rlChooseTip = null;
    target.tvCurrentCategory = null;
    target.tvCurrentTips = null;
    target.btnUpload = null;
    target.editInputQQ = null;

    // Listener removal follows field clearing; each anonymous listener holds the activity, so
    // removing it ends that reference from the view.
    backView.setOnClickListener(null);
    backView = null;
    cancelUploadView.setOnClickListener(null);
    cancelUploadView = null;
    chooseNativeFileView.setOnClickListener(null);
    chooseNativeFileView = null;
    chooseGameView.setOnClickListener(null);
    chooseGameView = null;
    chooseTagView.setOnClickListener(null);
    chooseTagView = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
  }
}
