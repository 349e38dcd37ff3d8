/*
 * Connects an EditActivity to its views. The constructor looks up each required view by id under
 * the given root, stores it in the activity's field, and attaches debounced click listeners to
 * five controls that call back into the activity. Each clickable view is also kept in a private
 * field so unbind can remove its listener. unbind clears every activity field and listener once,
 * and a second call throws.
 */
package com.lanvelor.recorder.ui.video.videoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.NoScrollViewPager;
import com.lanvelor.recorder.widget.bottombar.BottomBar;
import com.lanvelor.recorder.widget.previewlayout.PreviewLayout;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class EditActivity_ViewBinding implements Unbinder {
  private EditActivity target;

  /**
   * Each of these five views is kept only so unbind can detach the click listener set on it.
   */
  private View viewKeyboard;

  private View viewWordsStyle;

  private View viewEditSave;

  private View viewEditBack;

  private View viewConfirm;

  @UiThread
  public EditActivity_ViewBinding(EditActivity target) {
    // Searches the whole window from its decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditActivity_ViewBinding(final EditActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type makes the lookup throw an exception that names the
    // field.
    target.editManagerLayout = Utils.findRequiredViewAsType(source, R.id.edit_manager_layout, "field 'editManagerLayout'", RelativeLayout.class);
    target.previewLayout = Utils.findRequiredViewAsType(source, R.id.edit_block_layout, "field 'previewLayout'", PreviewLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
    target.editDescribe = Utils.findRequiredViewAsType(source, R.id.edit_describe, "field 'editDescribe'", TextView.class);
    target.editViewpager = Utils.findRequiredViewAsType(source, R.id.edit_viewpager, "field 'editViewpager'", NoScrollViewPager.class);
    target.editTopbar = Utils.findRequiredViewAsType(source, R.id.edit_topbar, "field 'editTopbar'", RelativeLayout.class);
    target.editBottomBar = Utils.findRequiredViewAsType(source, R.id.edit_bottom_bar, "field 'editBottomBar'", BottomBar.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", UniversalVideoView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller_edit, "field 'mediaController'", UniversalMediaController.class);
    // The id keeps its own spelling, btn_keyborad, and the layout must declare it exactly so.
    view = Utils.findRequiredView(source, R.id.btn_keyborad, "field 'btnKeyboard' and method 'keyboard'");
    // castView turns the same found view into the field type, so the field and the listener share
    // one lookup.
    target.btnKeyboard = Utils.castView(view, R.id.btn_keyborad, "field 'btnKeyboard'", RadioButton.class);
    viewKeyboard = view;
    // Debounced, so a second tap arriving before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.keyboard();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_words_style, "field 'btnWordsStyle' and method 'wordsStyle'");
    target.btnWordsStyle = Utils.castView(view, R.id.btn_words_style, "field 'btnWordsStyle'", RadioButton.class);
    viewWordsStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wordsStyle();
      }
    });
    // These views get only a field and no click listener from this binding.
    target.editSpinner = Utils.findRequiredViewAsType(source, R.id.edit_spinner, "field 'editSpinner'", Spinner.class);
    target.wordsStyleSettingView = Utils.findRequiredViewAsType(source, R.id.words_style_setting_view, "field 'wordsStyleSettingView'", RelativeLayout.class);
    target.toggleShadow = Utils.findRequiredViewAsType(source, R.id.toggle_shadow, "field 'toggleShadow'", ToggleButton.class);
    target.toggleBold = Utils.findRequiredViewAsType(source, R.id.toggle_bold, "field 'toggleBold'", ToggleButton.class);
    target.colorSeekbar = Utils.findRequiredViewAsType(source, R.id.color_seekbar, "field 'colorSeekbar'", SeekBar.class);
    // The save control is bound as a TextView and the back control as an ImageView; their layouts
    // must match those types.
    view = Utils.findRequiredView(source, R.id.btn_edit_save, "field 'btnEditSave' and method 'saveEdit'");
    target.btnEditSave = Utils.castView(view, R.id.btn_edit_save, "field 'btnEditSave'", TextView.class);
    viewEditSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_back, "field 'btnEditBack' and method 'back'");
    target.btnEditBack = Utils.castView(view, R.id.btn_edit_back, "field 'btnEditBack'", ImageView.class);
    viewEditBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The confirm button has no field in the activity and is bound only to the confirm method, so
    // the view is kept here for unbind.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'confirm'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the activity keeps no references to its
    // views; the confirm button has no field to clear.
    target.editManagerLayout = null;
    target.previewLayout = null;
    target.videoLayout = null;
    target.editDescribe = null;
    target.editViewpager = null;
    target.editTopbar = null;
    target.editBottomBar = null;
    target.videoView = null;
    target.mediaController = null;
    target.btnKeyboard = null;
    target.btnWordsStyle = null;
    target.editSpinner = null;
    target.wordsStyleSettingView = null;
    target.toggleShadow = null;
    target.toggleBold = null;
    target.colorSeekbar = null;
    target.btnEditSave = null;
    target.btnEditBack = null;

    // Each listener is removed before its view reference is dropped, since the listener holds the
    // activity.
    viewKeyboard.setOnClickListener(null);
    viewKeyboard = null;
    viewWordsStyle.setOnClickListener(null);
    viewWordsStyle = null;
    viewEditSave.setOnClickListener(null);
    viewEditSave = null;
    viewEditBack.setOnClickListener(null);
    viewEditBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
