/*
 * Binds ListBaseFragment's recyclerView to the recycler_view view of the given layout and clears
 * it again on unbind.
 */
package com.lanvelor.recorder.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class ListBaseFragment_ViewBinding implements Unbinder {
  private ListBaseFragment target;

  @UiThread
  public ListBaseFragment_ViewBinding(ListBaseFragment target, View source) {
    this.target = target;

    // Fails with an exception when the layout lacks recycler_view or when that view is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListBaseFragment target = this.target;
    // target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
