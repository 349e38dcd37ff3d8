/*
 * Wires the cut fragment's btn_cut to its cut method with a debounced click listener and keeps no
 * view fields. unbind removes that listener once and throws if called again.
 */
package com.lanvelor.recorder.ui.video.videoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class EditCutFragment_ViewBinding implements Unbinder {
  private EditCutFragment target;

  private View viewCut;

  @UiThread
  public EditCutFragment_ViewBinding(final EditCutFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_cut, "method 'cut'");
    // Kept only so unbind can remove the listener.
    viewCut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cut();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeat call fail at the check above.
    target = null;

    viewCut.setOnClickListener(null);
    viewCut = null;
  }
}
