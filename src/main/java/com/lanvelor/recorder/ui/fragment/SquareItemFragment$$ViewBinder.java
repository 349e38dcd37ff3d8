/*
 * Looks up the two required views of a SquareItemFragment in the given source, casts them and
 * stores them in its fields, then nulls those fields on unbind; each lookup passes a description
 * naming the field it fills.
 */
package com.lanvelor.recorder.ui.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import butterknife.ButterKnife;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.LoadMoreRecyclerView;

public class SquareItemFragment$$ViewBinder<T extends com.lanvelor.recorder.ui.fragment.SquareItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view_live_home, "field 'recyclerViewLiveHome'");
    target.recyclerViewLiveHome = (LoadMoreRecyclerView) finder.castView(view, R.id.recycler_view_live_home, "field 'recyclerViewLiveHome'");
    // The layout_tips view is what fills the nestedScrollView field, so the ids and field names
    // differ here.
    view = finder.findRequiredView(source, R.id.layout_tips, "field 'nestedScrollView'");
    target.nestedScrollView = (NestedScrollView) finder.castView(view, R.id.layout_tips, "field 'nestedScrollView'");
  }

  @Override public void unbind(T target) {
    // Clearing both fields lets the views be collected; after this the fragment's null checks on
    // recyclerViewLiveHome take effect.
    target.recyclerViewLiveHome = null;
    target.nestedScrollView = null;
  }
}
