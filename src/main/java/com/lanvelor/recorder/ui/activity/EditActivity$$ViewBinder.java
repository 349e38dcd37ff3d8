/*
 * Connects EditActivity's annotated view fields to views found in the given source and attaches
 * debounced click listeners that call five of the activity's handler methods. The unbind method
 * clears those fields again. bind runs once after the layout exists, and unbind runs when the
 * views are released. Every lookup is a required one, so a layout that lacks any of these ids
 * makes bind fail instead of leaving a field null.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

/**
 * Binds by direct field assignment, so every field it writes must be visible from this package,
 * which is why the activity declares them without the private modifier.
 */
public class EditActivity$$ViewBinder<T extends EditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * For an activity target the source is the object whose views are searched. Each field follows
   * the same steps: find the view by id, cast it to the field's declared type, then store it on
   * the target.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is needed only long enough to assign
    // it and, for clickable ones, to attach a listener.
    View view;
    // The quoted description is used in the error raised when the id is missing or the cast fails,
    // so it names the field that could not be bound.
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoView, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.media_controller_edit, "field 'mediaController'");
    target.mediaController = finder.castView(view, R.id.media_controller_edit, "field 'mediaController'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
    target.videoLayout = finder.castView(view, R.id.video_layout, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.edit_viewpager, "field 'editViewpager'");
    target.editViewpager = finder.castView(view, R.id.edit_viewpager, "field 'editViewpager'");
    view = finder.findRequiredView(source, R.id.edit_block_layout, "field 'previewLayout'");
    target.previewLayout = finder.castView(view, R.id.edit_block_layout, "field 'previewLayout'");
    // The description names both the field and the method, because this view backs a field and
    // also routes clicks to back().
    view = finder.findRequiredView(source, R.id.btn_edit_back, "field 'btnEditBack' and method 'back'");
    target.btnEditBack = finder.castView(view, R.id.btn_edit_back, "field 'btnEditBack'");
    // target is final, so the anonymous listener captures it. Rapid repeated taps are filtered by
    // the debouncing base class before back() runs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    // The save button both fills btnEditSave and forwards clicks to saveEdit().
    view = finder.findRequiredView(source, R.id.btn_edit_save, "field 'btnEditSave' and method 'saveEdit'");
    target.btnEditSave = finder.castView(view, R.id.btn_edit_save, "field 'btnEditSave'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.saveEdit();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_topbar, "field 'editTopbar'");
    target.editTopbar = finder.castView(view, R.id.edit_topbar, "field 'editTopbar'");
    view = finder.findRequiredView(source, R.id.edit_describe, "field 'editDescribe'");
    target.editDescribe = finder.castView(view, R.id.edit_describe, "field 'editDescribe'");
    view = finder.findRequiredView(source, R.id.btn_edit_bottom_cut, "field 'btnEditBottomCut'");
    target.btnEditBottomCut = finder.castView(view, R.id.btn_edit_bottom_cut, "field 'btnEditBottomCut'");
    view = finder.findRequiredView(source, R.id.btn_edit_bottom_words, "field 'btnEditBottomWords'");
    target.btnEditBottomWords = finder.castView(view, R.id.btn_edit_bottom_words, "field 'btnEditBottomWords'");
    view = finder.findRequiredView(source, R.id.btn_edit_bottom_voice, "field 'btnEditBottomVoice'");
    target.btnEditBottomVoice = finder.castView(view, R.id.btn_edit_bottom_voice, "field 'btnEditBottomVoice'");
    view = finder.findRequiredView(source, R.id.rg_bottom, "field 'rgBottom'");
    target.rgBottom = finder.castView(view, R.id.rg_bottom, "field 'rgBottom'");
    view = finder.findRequiredView(source, R.id.edit_manager_layout, "field 'editManagerLayout'");
    target.editManagerLayout = finder.castView(view, R.id.edit_manager_layout, "field 'editManagerLayout'");
    // The id is spelled btn_keyborad in the layout resource and has to match it exactly, although
    // the field is named btnKeyboard.
    view = finder.findRequiredView(source, R.id.btn_keyborad, "field 'btnKeyboard' and method 'keyboard'");
    target.btnKeyboard = finder.castView(view, R.id.btn_keyborad, "field 'btnKeyboard'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.keyboard();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_words_style, "field 'btnWordsStyle' and method 'wordsStyle'");
    target.btnWordsStyle = finder.castView(view, R.id.btn_words_style, "field 'btnWordsStyle'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.wordsStyle();
        }
      });
    view = finder.findRequiredView(source, R.id.words_style_setting_view, "field 'wordsStyleSettingView'");
    target.wordsStyleSettingView = finder.castView(view, R.id.words_style_setting_view, "field 'wordsStyleSettingView'");
    view = finder.findRequiredView(source, R.id.edit_spinner, "field 'editSpinner'");
    target.editSpinner = finder.castView(view, R.id.edit_spinner, "field 'editSpinner'");
    view = finder.findRequiredView(source, R.id.color_seekbar, "field 'colorSeekbar'");
    target.colorSeekbar = finder.castView(view, R.id.color_seekbar, "field 'colorSeekbar'");
    view = finder.findRequiredView(source, R.id.toggle_bold, "field 'toggleBold'");
    target.toggleBold = finder.castView(view, R.id.toggle_bold, "field 'toggleBold'");
    view = finder.findRequiredView(source, R.id.toggle_shadow, "field 'toggleShadow'");
    target.toggleShadow = finder.castView(view, R.id.toggle_shadow, "field 'toggleShadow'");
    // The confirm button has no field, only a click handler, so nothing is cast or stored here and
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btn_edit_confirm, "method 'confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.confirm();
        }
      });
  }

  /**
   * Sets every field that bind assigned back to null so the activity stops referencing its views.
   * The click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.videoView = null;
    target.mediaController = null;
    target.videoLayout = null;
    target.editViewpager = null;
    target.previewLayout = null;
    target.btnEditBack = null;
    target.btnEditSave = null;
    target.editTopbar = null;
    target.editDescribe = null;
    target.btnEditBottomCut = null;
    target.btnEditBottomWords = null;
    target.btnEditBottomVoice = null;
    target.rgBottom = null;
    target.editManagerLayout = null;
    target.btnKeyboard = null;
    target.btnWordsStyle = null;
    target.wordsStyleSettingView = null;
    target.editSpinner = null;
    target.colorSeekbar = null;
    target.toggleBold = null;
    target.toggleShadow = null;
  }
}
