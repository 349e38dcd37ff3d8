/*
 * Generated Butter Knife binder for UploadActivity: bind looks up each required view in the source
 * by resource id, casts it to the field's type and stores it on the activity. It also attaches
 * debounced click listeners that forward taps to six activity methods. unbind clears those fields
 * again. bind must run before the activity touches any of these fields, and unbind should come
 * after the last use.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.DraweeImageView;
import com.lanvelor.recorder.widget.ProgressButton;

public class UploadActivity$$ViewBinder<T extends com.lanvelor.recorder.ui.activity.UploadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder decides how an id resolves against source. Each description string goes into the
   * exception message if a view is missing or has the wrong type, so a layout mismatch fails here
   * at bind time rather than later as a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each setOnClickListener call relies on it still
    // holding the view found just before, so reordering the lookups would attach handlers to the
    // wrong views.
    View view;
    view = finder.findRequiredView(source, R.id.btn_upload_back, "field 'btnUploadBack' and method 'back'");
    target.btnUploadBack = finder.castView(view, R.id.btn_upload_back, "field 'btnUploadBack'");
    // The debouncing listener drops rapid repeat clicks. target is captured from the final
    // parameter, and the clicked view p0 is ignored, so each tap simply calls back() on the
    // activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.back();
      }
    });
    // Same pattern as above: the view is stored as tvUploadCancel, and its taps call
    // cancelUpload().
    view = finder.findRequiredView(source, R.id.tv_upload_cancel, "field 'tvUploadCancel' and method 'cancelUpload'");
    target.tvUploadCancel = finder.castView(view, R.id.tv_upload_cancel, "field 'tvUploadCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.cancelUpload();
      }
    });
    // These cover image and seek bar bindings only assign fields; no listeners are attached.
    view = finder.findRequiredView(source, R.id.img_cover, "field 'imgCover'");
    target.imgCover = finder.castView(view, R.id.img_cover, "field 'imgCover'");
    view = finder.findRequiredView(source, R.id.img_cover_small, "field 'imgCoverSmall'");
    target.imgCoverSmall = finder.castView(view, R.id.img_cover_small, "field 'imgCoverSmall'");
    view = finder.findRequiredView(source, R.id.img_cover_animation, "field 'imgCoverAnimation'");
    target.imgCoverAnimation = finder.castView(view, R.id.img_cover_animation, "field 'imgCoverAnimation'");
    view = finder.findRequiredView(source, R.id.seek_bar_get_cover, "field 'seekBarGetCover'");
    target.seekBarGetCover = finder.castView(view, R.id.seek_bar_get_cover, "field 'seekBarGetCover'");
    // The resource id name differs from the field name. The description uses the field name, so
    // errors point at btnUploadCoverNative.
    view = finder.findRequiredView(source, R.id.btn_upload_native_file, "field 'btnUploadCoverNative' and method 'chooseNativeFile'");
    target.btnUploadCoverNative = finder.castView(view, R.id.btn_upload_native_file, "field 'btnUploadCoverNative'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.chooseNativeFile();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_video_title, "field 'editVideoTitle'");
    target.editVideoTitle = finder.castView(view, R.id.edit_video_title, "field 'editVideoTitle'");
    // Both category and tag rows are clickable containers; their handlers open choosers via
    // chooseGame and chooseTag.
    view = finder.findRequiredView(source, R.id.rl_choose_category, "field 'rlChooseCategory' and method 'chooseGame'");
    target.rlChooseCategory = finder.castView(view, R.id.rl_choose_category, "field 'rlChooseCategory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.chooseGame();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_choose_tip, "field 'rlChooseTip' and method 'chooseTag'");
    target.rlChooseTip = finder.castView(view, R.id.rl_choose_tip, "field 'rlChooseTip'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.chooseTag();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_current_category, "field 'tvCurrentCategory'");
    target.tvCurrentCategory = finder.castView(view, R.id.tv_current_category, "field 'tvCurrentCategory'");
    view = finder.findRequiredView(source, R.id.tv_current_tips, "field 'tvCurrentTips'");
    target.tvCurrentTips = finder.castView(view, R.id.tv_current_tips, "field 'tvCurrentTips'");
    // The upload button is the last view wired to a handler; its taps call upload().
    view = finder.findRequiredView(source, R.id.btn_upload_video, "field 'btnUpload' and method 'upload'");
    target.btnUpload = finder.castView(view, R.id.btn_upload_video, "field 'btnUpload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.upload();
      }
    });
    // The final binding has no handler and is only read by the activity.
    view = finder.findRequiredView(source, R.id.edit_input_qq_for_upload, "field 'editInputQQ'");
    target.editInputQQ = finder.castView(view, R.id.edit_input_qq_for_upload, "field 'editInputQQ'");
  }

  /**
   * Nulls each of the 14 fields set in bind so the activity stops referencing the views. Any field
   * added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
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
  }
}
