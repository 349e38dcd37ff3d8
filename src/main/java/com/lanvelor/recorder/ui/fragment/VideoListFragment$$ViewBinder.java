/*
 * Looks up the fragment's four annotated views by id in the inflated layout, casts each to its
 * field type and assigns it, then clears them again on unbind. VideoListFragment.onCreateView
 * triggers bind through ButterKnife.bind, and onDestroyView triggers unbind.
 */
package com.lanvelor.recorder.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.PathIndicatorView;

public class VideoListFragment$$ViewBinder<T extends VideoListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the field description when an id is absent, so a layout missing
    // one of these views stops binding rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.path_indicator, "field 'pathIndicatorView'");
    target.pathIndicatorView = finder.castView(view, R.id.path_indicator, "field 'pathIndicatorView'");
    view = finder.findRequiredView(source, R.id.rl_video_list, "field 'rlVideoList'");
    target.rlVideoList = finder.castView(view, R.id.rl_video_list, "field 'rlVideoList'");
    view = finder.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    target.emptyLayout = finder.castView(view, R.id.empty_layout, "field 'emptyLayout'");
    view = finder.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
    // loadingLayout is declared as a plain View, so no cast is needed.
    target.loadingLayout = view;
  }

  @Override public void unbind(T target) {
    target.pathIndicatorView = null;
    target.rlVideoList = null;
    target.emptyLayout = null;
    target.loadingLayout = null;
  }
}
