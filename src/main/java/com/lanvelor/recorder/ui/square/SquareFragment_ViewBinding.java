/*
 * Butter Knife binding for SquareFragment: it binds stateLayout and leaves the inherited views to
 * the base binding.
 */
package com.lanvelor.recorder.ui.square;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.ListBaseFragment_ViewBinding;
import com.lanvelor.recorder.uilib.state.StateLayout;

public class SquareFragment_ViewBinding extends ListBaseFragment_ViewBinding {
  private SquareFragment target;

  @UiThread
  public SquareFragment_ViewBinding(SquareFragment target, View source) {
    super(target, source);

    this.target = target;

    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'stateLayout'", StateLayout.class);
  }

  @Override
  public void unbind() {
    SquareFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateLayout = null;

    // Clears its own field first, then lets the base binding clear the inherited ones.
    super.unbind();
  }
}
