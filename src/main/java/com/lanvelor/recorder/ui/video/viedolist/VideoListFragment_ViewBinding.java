/*
 * Assigns the fragment's four bound view fields from the inflated layout and clears them again on
 * unbind.
 */
package com.lanvelor.recorder.ui.video.viedolist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.PathIndicatorView;

public class VideoListFragment_ViewBinding implements Unbinder {
  private VideoListFragment target;

  @UiThread
  public VideoListFragment_ViewBinding(VideoListFragment target, View source) {
    this.target = target;

    target.pathIndicatorView = Utils.findRequiredViewAsType(source, R.id.path_indicator, "field 'pathIndicatorView'", PathIndicatorView.class);
    target.rlVideoList = Utils.findRequiredViewAsType(source, R.id.rl_video_list, "field 'rlVideoList'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredView(source, R.id.loading_layout, "field 'loadingLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pathIndicatorView = null;
    target.rlVideoList = null;
    target.emptyLayout = null;
    target.loadingLayout = null;
  }
}
