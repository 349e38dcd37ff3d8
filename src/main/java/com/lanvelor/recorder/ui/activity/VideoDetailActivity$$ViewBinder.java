package com.lanvelor.recorder.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.widget.DraweeImageView;
import com.dorvetec.UniversalMediaController;
import com.dorvetec.UniversalVideoView;

public class VideoDetailActivity$$ViewBinder<T extends com.lanvelor.recorder.ui.activity.VideoDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required, so a missing id throws at bind time and names the field; castView
    // also fails if the view type does not match the field.
    view = finder.findRequiredView(source, R.id.video_view_container, "field 'videoViewContainer'");
    target.videoViewContainer = finder.castView(view, R.id.video_view_container, "field 'videoViewContainer'");
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.media_controller, "field 'mediaController'");
    target.mediaController = finder.castView(view, R.id.media_controller, "field 'mediaController'");
    view = finder.findRequiredView(source, R.id.recom_list, "field 'recomList'");
    target.recomList = finder.castView(view, R.id.recom_list, "field 'recomList'");
    view = finder.findRequiredView(source, R.id.video_detail_layout, "field 'videoDetailLayout'");
    target.videoDetailLayout = finder.castView(view, R.id.video_detail_layout, "field 'videoDetailLayout'");
    view = finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
    target.videoLayout = finder.castView(view, R.id.video_layout, "field 'videoLayout'");
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    target.bottomLayout = finder.castView(view, R.id.bottom_layout, "field 'bottomLayout'");
    view = finder.findRequiredView(source, R.id.img_detail_user_icon, "field 'imgUserIcon'");
    target.imgUserIcon = finder.castView(view, R.id.img_detail_user_icon, "field 'imgUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_detail_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_detail_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_detail_play_total, "field 'tvPlayTotal'");
    target.tvPlayTotal = finder.castView(view, R.id.tv_detail_play_total, "field 'tvPlayTotal'");
    view = finder.findRequiredView(source, R.id.tv_detail_upload_date, "field 'tvUploadDate'");
    target.tvUploadDate = finder.castView(view, R.id.tv_detail_upload_date, "field 'tvUploadDate'");
    view = finder.findRequiredView(source, R.id.tv_detail_desc, "field 'tvVideoDesc'");
    target.tvVideoDesc = finder.castView(view, R.id.tv_detail_desc, "field 'tvVideoDesc'");
    // The share image is bound both as a field and to onShareClick. The debouncing listener drops
    // repeated taps that arrive close together.
    view = finder.findRequiredView(source, R.id.img_detail_share, "field 'imgShare' and method 'onShareClick'");
    target.imgShare = finder.castView(view, R.id.img_detail_share, "field 'imgShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onShareClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_detail_video_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_detail_video_title, "field 'tvTitle'");
  }

  /**
   * Clears only the fields this binder set. errorLayout, emptyLayout, loadingLayout and gifView
   * are found by hand in initViews and are left as they are.
   */
  @Override public void unbind(T target) {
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
  }
}
