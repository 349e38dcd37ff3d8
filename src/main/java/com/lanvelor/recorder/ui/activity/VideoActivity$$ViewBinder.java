package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.lanvelor.recorder.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public class VideoActivity$$ViewBinder<T extends VideoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
        target.videoView = (UniversalVideoView) finder.castView(view, R.id.videoView, "field 'videoView'");
        view = (View) finder.findRequiredView(source, R.id.media_controller, "field 'mediaController'");
        target.mediaController =
                (UniversalMediaController) finder.castView(view, R.id.media_controller, "field 'mediaController'");
        view = (View) finder.findRequiredView(source, R.id.video_layout, "field 'videoLayout'");
        target.videoLayout = (FrameLayout) finder.castView(view, R.id.video_layout, "field 'videoLayout'");
    }

    /**
     * Nulls the bound views so the activity stops holding them after unbind.
     */
    @Override public void unbind(T target) {
        target.videoView = null;
        target.mediaController = null;
        target.videoLayout = null;
    }
}
