/*
 * Connects views in the inflated layout to EditVoiceFragment. bind looks up each required view in
 * source, casts it into the matching field of target, and gives four of them a debounced click
 * listener that calls the fragment's handler. unbind sets the same five fields back to null, so
 * the fragment must not touch them after unbinding.
 */
package com.lanvelor.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class EditVoiceFragment$$ViewBinder<T extends EditVoiceFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the layout must
    // contain all five ids. The same local view is reused for each lookup and must be set before
    // its listener is attached.
    view = finder.findRequiredView(source, R.id.btn_record_voice, "field 'btnRecordVoice' and method 'startRecordVoice'");
    target.btnRecordVoice = finder.castView(view, R.id.btn_record_voice, "field 'btnRecordVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.startRecordVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_adjust_voice, "field 'btnAdjustVoice' and method 'adjustVoice'");
    target.btnAdjustVoice = finder.castView(view, R.id.btn_adjust_voice, "field 'btnAdjustVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.adjustVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_delete_voice, "field 'btnDeleteVoice' and method 'deleteVoice'");
    target.btnDeleteVoice = finder.castView(view, R.id.btn_delete_voice, "field 'btnDeleteVoice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.deleteVoice();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_record_voice_play, "field 'btnRecordVoicePlay' and method 'startVoicePlay'");
    target.btnRecordVoicePlay = finder.castView(view, R.id.btn_record_voice_play, "field 'btnRecordVoicePlay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.startVoicePlay();
      }
    });
    // The tips image gets only a field and no click handler.
    view = finder.findRequiredView(source, R.id.img_change_voice_tips, "field 'imgChangeVoiceTips'");
    target.imgChangeVoiceTips = finder.castView(view, R.id.img_change_voice_tips, "field 'imgChangeVoiceTips'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.btnRecordVoice = null;
    target.btnAdjustVoice = null;
    target.btnDeleteVoice = null;
    target.btnRecordVoicePlay = null;
    target.imgChangeVoiceTips = null;
  }
}
