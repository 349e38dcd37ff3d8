/*
 * Connects a VideoDetailActivity to its views. The constructor looks up each required view by id
 * in the given root, stores it in the matching activity field, and wires the share icon to
 * onShareClick. unbind reverses this by nulling every field and removing the share listener, and
 * it may run only once per binding.
 */
package com.lanvelor.recorder.ui.square.videodetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;
import com.dorvetec.UniversalMediaController;
import com.dorvetec.UniversalVideoView;

public class VideoDetailActivity_ViewBinding implements Unbinder {
  private VideoDetailActivity target;

  /**
   * Kept only so unbind can remove the click listener from the share icon.
   */
  private View imgShareView;

  @UiThread
  public VideoDetailActivity_ViewBinding(VideoDetailActivity target) {
    // Uses the window's decor view as root, so the activity's content must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoDetailActivity_ViewBinding(final VideoDetailActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field when the id is missing from the
    // root or the view has another type.
    target.videoViewContainer = Utils.findRequiredViewAsType(source, R.id.video_view_container, "field 'videoViewContainer'", FrameLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'videoView'", UniversalVideoView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", UniversalMediaController.class);
    target.recomList = Utils.findRequiredViewAsType(source, R.id.recom_list, "field 'recomList'", RecyclerView.class);
    target.videoDetailLayout = Utils.findRequiredViewAsType(source, R.id.video_detail_layout, "field 'videoDetailLayout'", LinearLayout.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'videoLayout'", FrameLayout.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    target.imgUserIcon = Utils.findRequiredViewAsType(source, R.id.img_detail_user_icon, "field 'imgUserIcon'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_detail_user_name, "field 'tvUserName'", TextView.class);
    target.tvPlayTotal = Utils.findRequiredViewAsType(source, R.id.tv_detail_play_total, "field 'tvPlayTotal'", TextView.class);
    target.tvUploadDate = Utils.findRequiredViewAsType(source, R.id.tv_detail_upload_date, "field 'tvUploadDate'", TextView.class);
    target.tvVideoDesc = Utils.findRequiredViewAsType(source, R.id.tv_detail_desc, "field 'tvVideoDesc'", TextView.class);
    // The share icon is found as a plain View first because it is needed both as the imgShare
    // field and as the listener's owner.
    view = Utils.findRequiredView(source, R.id.img_detail_share, "field 'imgShare' and method 'onShareClick'");
    target.imgShare = Utils.castView(view, R.id.img_detail_share, "field 'imgShare'", ImageView.class);
    imgShareView = view;
    // The debouncing listener drops a click that follows another too closely, so one double tap
    // does not run onShareClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClick();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_video_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDetailActivity target = this.target;
    // A second call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoViewContainer = null;
    target.videoView = null;
    target.mediaController = null;
    target.recomList = null;
    target.videoDetailLayout = null;
    target.videoLayout = null;
    target.bottomLayout = null;
    target.imgUserIcon = null;
    target.tvUserName = null;
    target.tvPlayTotal = null;
    target.tvUploadDate = null;
    target.tvVideoDesc = null;
    target.imgShare = null;
    target.tvTitle = null;

    // Removing the listener drops its reference to the activity.
    imgShareView.setOnClickListener(null);
    imgShareView = null;
  }
}
