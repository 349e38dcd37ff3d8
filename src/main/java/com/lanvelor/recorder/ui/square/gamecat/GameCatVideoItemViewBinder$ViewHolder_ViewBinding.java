/*
 * Looks up the twelve views of a two-slot video row inside a holder's root and stores them on the
 * holder, six per slot. unbind then nulls all of them. Each lookup throws if its id is missing or
 * the view has a different type, so the row layout must contain every one of these ids.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class GameCatVideoItemViewBinder$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null to mark the bindings as cleared.
   */
  private GameCatVideoItemViewBinder.ViewHolder target;

  @UiThread
  public GameCatVideoItemViewBinder$ViewHolder_ViewBinding(GameCatVideoItemViewBinder.ViewHolder target,
      View source) {
    this.target = target;

    // Slot one's views come first; the item binder fills them from the row's first video.
    target.videoBgView1 = Utils.findRequiredViewAsType(source, R.id.video_bg_view1, "field 'videoBgView1'", ImageView.class);
    target.ivTimeIcon1 = Utils.findRequiredViewAsType(source, R.id.iv_time_icon1, "field 'ivTimeIcon1'", ImageView.class);
    target.tvUploaderName1 = Utils.findRequiredViewAsType(source, R.id.tv_uploader_name1, "field 'tvUploaderName1'", TextView.class);
    target.tvPlayNum1 = Utils.findRequiredViewAsType(source, R.id.tv_play_num1, "field 'tvPlayNum1'", TextView.class);
    target.tvVideoTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_video_title1, "field 'tvVideoTitle1'", TextView.class);
    // Container for all of slot one; the item binder toggles its visibility.
    target.videoCat1 = Utils.findRequiredViewAsType(source, R.id.video_cat_1, "field 'videoCat1'", LinearLayout.class);
    // Slot two repeats the same six kinds of view under the ids ending in 2. A row with one video
    // hides their container.
    target.videoBgView2 = Utils.findRequiredViewAsType(source, R.id.video_bg_view2, "field 'videoBgView2'", ImageView.class);
    target.ivTimeIcon2 = Utils.findRequiredViewAsType(source, R.id.iv_time_icon2, "field 'ivTimeIcon2'", ImageView.class);
    target.tvUploaderName2 = Utils.findRequiredViewAsType(source, R.id.tv_uploader_name2, "field 'tvUploaderName2'", TextView.class);
    target.tvPlayNum2 = Utils.findRequiredViewAsType(source, R.id.tv_play_num2, "field 'tvPlayNum2'", TextView.class);
    target.tvVideoTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_video_title2, "field 'tvVideoTitle2'", TextView.class);
    // The last lookup is slot two's container, the view the item binder hides for one-video rows.
    target.videoCat2 = Utils.findRequiredViewAsType(source, R.id.video_cat_2, "field 'videoCat2'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCatVideoItemViewBinder.ViewHolder target = this.target;
    // Rejects a second unbind, which would find target already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every reference the holder has to the row's views.
    target.videoBgView1 = null;
    target.ivTimeIcon1 = null;
    target.tvUploaderName1 = null;
    target.tvPlayNum1 = null;
    target.tvVideoTitle1 = null;
    target.videoCat1 = null;
    target.videoBgView2 = null;
    target.ivTimeIcon2 = null;
    target.tvUploaderName2 = null;
    target.tvPlayNum2 = null;
    target.tvVideoTitle2 = null;
    target.videoCat2 = null;
  }
}
