/*
 * Wires each view of a video list row into the matching field of the row holder and later releases
 * them. The constructor runs once per holder, resolving every field by resource id from the
 * inflated row; unbind must follow at most once, since it clears the holder reference that marks
 * the binding as live.
 */
package com.lanvelor.recorder.ui.video.viedolist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class VideoListAdapter$VideoViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields this binding fills; unbind sets it to null, and that null is what makes
     * a second unbind fail.
     */
    private VideoListAdapter.VideoViewHolder target;

    @UiThread
    public VideoListAdapter$VideoViewHolder_ViewBinding(VideoListAdapter.VideoViewHolder target, View source) {
        this.target = target;

        target.videoCoverImg = Utils.findRequiredViewAsType(source, R.id.video_cover_img, "field 'videoCoverImg'", ImageView.class);
        target.videoItem = Utils.findRequiredViewAsType(source, R.id.rl_video_item, "field 'videoItem'", RelativeLayout.class);
        target.flPlayer = Utils.findRequiredViewAsType(source, R.id.fl_player, "field 'flPlayer'", FrameLayout.class);
        target.tvVideoDuration = Utils.findRequiredViewAsType(source, R.id.tv_video_duration, "field 'tvVideoDuration'", TextView.class);
        target.tvVideoName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'tvVideoName'", TextView.class);
        target.tvVideoCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_video_create_time, "field 'tvVideoCreateTime'", TextView.class);
        target.tvVideoFileSize = Utils.findRequiredViewAsType(source, R.id.tv_video_file_size, "field 'tvVideoFileSize'", TextView.class);
        target.tvVideoIsUpload = Utils.findRequiredViewAsType(source, R.id.tv_video_is_upload, "field 'tvVideoIsUpload'", TextView.class);
        target.rlVideoInfo = Utils.findRequiredViewAsType(source, R.id.rl_video_info, "field 'rlVideoInfo'", RelativeLayout.class);
        target.imgVideoOrientation = Utils.findRequiredViewAsType(source, R.id.img_video_screen_orientation, "field 'imgVideoOrientation'", ImageView.class);
        target.btnMore = Utils.findRequiredViewAsType(source, R.id.btn_video_item_more, "field 'btnMore'", Button.class);
        target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_video_item_share, "field 'btnShare'", Button.class);
        target.moreGroup = Utils.findRequiredViewAsType(source, R.id.rl_more, "field 'moreGroup'", ViewGroup.class);
        target.selectGroup = Utils.findRequiredViewAsType(source, R.id.video_list_item_select_c, "field 'selectGroup'", ViewGroup.class);
        target.selectView = Utils.findRequiredViewAsType(source, R.id.video_list_item_select, "field 'selectView'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The reference is read and cleared before any field is touched, so the holder is detached
        // even though its fields are nulled afterwards.
        VideoListAdapter.VideoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the holder's references to the row views so they can be
        // collected with the row.
        target.videoCoverImg = null;
        target.videoItem = null;
        target.flPlayer = null;
        target.tvVideoDuration = null;
        target.tvVideoName = null;
        target.tvVideoCreateTime = null;
        target.tvVideoFileSize = null;
        target.tvVideoIsUpload = null;
        target.rlVideoInfo = null;
        target.imgVideoOrientation = null;
        target.btnMore = null;
        target.btnShare = null;
        target.moreGroup = null;
        target.selectGroup = null;
        target.selectView = null;
    }
}
