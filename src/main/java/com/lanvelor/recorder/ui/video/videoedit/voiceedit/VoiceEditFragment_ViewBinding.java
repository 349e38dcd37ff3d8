/*
 * Connects a VoiceEditFragment's layout to its fields and click handlers. The constructor finds
 * each required view under the given root and stores it in the fragment's field. For the four
 * buttons it also installs a debounced listener that calls the matching fragment method. The
 * clickable views are kept here so unbind can detach their listeners later. unbind clears the
 * fields and listeners, and a second call throws.
 */
package com.lanvelor.recorder.ui.video.videoedit.voiceedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class VoiceEditFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null here means the bindings were already
   * cleared.
   */
  private VoiceEditFragment target;

  /**
   * Held separately from the fragment's field so unbind can still remove this view's listener
   * after the fragment's fields are nulled.
   */
  private View viewRecordVoice;

  private View viewAdjustVoice;

  private View viewDeleteVoice;

  private View viewRecordVoicePlay;

  @UiThread
  public VoiceEditFragment_ViewBinding(final VoiceEditFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if source has no view with this id, so a
    // layout without it fails here rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.btn_record_voice, "field 'btnRecordVoice' and method 'startRecordVoice'");
    // castView throws, naming the field, if the found view is not an ImageView.
    target.btnRecordVoice = Utils.castView(view, R.id.btn_record_voice, "field 'btnRecordVoice'", ImageView.class);
    viewRecordVoice = view;
    // The debouncing listener drops a second click that arrives before the main thread has
    // finished with the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startRecordVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_adjust_voice, "field 'btnAdjustVoice' and method 'adjustVoice'");
    target.btnAdjustVoice = Utils.castView(view, R.id.btn_adjust_voice, "field 'btnAdjustVoice'", Button.class);
    viewAdjustVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.adjustVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_voice, "field 'btnDeleteVoice' and method 'deleteVoice'");
    target.btnDeleteVoice = Utils.castView(view, R.id.btn_delete_voice, "field 'btnDeleteVoice'", Button.class);
    viewDeleteVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record_voice_play, "field 'btnRecordVoicePlay' and method 'startVoicePlay'");
    target.btnRecordVoicePlay = Utils.castView(view, R.id.btn_record_voice_play, "field 'btnRecordVoicePlay'", ImageView.class);
    viewRecordVoicePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startVoicePlay();
      }
    });
    // This binding is field-only: it has no listener, so no view reference is kept for unbind.
    target.imgChangeVoiceTips = Utils.findRequiredViewAsType(source, R.id.img_change_voice_tips, "field 'imgChangeVoiceTips'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the rest of the method still reaches the
    // fragment.
    VoiceEditFragment target = this.target;
    // A second unbind call fails here instead of dereferencing the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRecordVoice = null;
    target.btnAdjustVoice = null;
    target.btnDeleteVoice = null;
    target.btnRecordVoicePlay = null;
    target.imgChangeVoiceTips = null;

    // Removing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer call into it.
    viewRecordVoice.setOnClickListener(null);
    viewRecordVoice = null;
    viewAdjustVoice.setOnClickListener(null);
    viewAdjustVoice = null;
    viewDeleteVoice.setOnClickListener(null);
    viewDeleteVoice = null;
    viewRecordVoicePlay.setOnClickListener(null);
    viewRecordVoicePlay = null;
  }
}
