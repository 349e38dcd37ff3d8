/*
 * Renders a GameCatVideoItem of one or two videos into a two-slot row inside a multitype list.
 * onCreateViewHolder inflates the row layout, and its ViewHolder binds the slot views.
 * onBindViewHolder fills slot two when a second video exists and always fills slot one. It hides
 * the row when the item holds no videos or more than two. A tap on either cover records a
 * statistics event and opens that video's detail screen through Router. If the hosting activity is
 * itself a VideoDetailActivity, it is finished once the new screen arrives.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.bean.VideoBean;
import com.lanvelor.recorder.ui.square.videodetail.VideoDetailActivity;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tutu.EventStats;
import tutu.ImageLoader2;
import tutu.Router;

public class GameCatVideoItemViewBinder extends ItemViewBinder<GameCatVideoItem, GameCatVideoItemViewBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // With attachToRoot false the RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View root = inflater.inflate(R.layout.item_game_cat_video_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull GameCatVideoItem item) {
        // Only rows of one or two videos are drawn. Zero, or three and more, hides the row.
        if (item.videos.size() > 0 && item.videos.size() < 3) {
            if (item.videos.size() == 2) {
                VideoBean videoBean2 = item.videos.get(1);
                // Set visible again because a recycled holder may have been hidden by an earlier
                // empty item.
                holder.itemView.setVisibility(View.VISIBLE);
                holder.videoCat2.setVisibility(View.VISIBLE);

                holder.tvVideoTitle2.setText(videoBean2.getVideo_name());
                holder.tvUploaderName2.setText(videoBean2.getUser_name());
                // When the second video has no uploader name, the icon beside the name is hidden.
                if (TextUtils.isEmpty(videoBean2.getUser_name())) {
                    holder.ivTimeIcon2.setVisibility(View.INVISIBLE);
                }
                // The play total fills the %s of a fixed suffix pattern; for example, 1200 gives
                // 1200 followed by the suffix.
                holder.tvPlayNum2.setText(String.format("%s次播放", videoBean2.getPlay_total()));
                // The cover image is center-cropped into slot two's image view.
                ImageLoader2.load(holder.videoBgView2, videoBean2.getVideo_image_url()).centerCrop().into(holder.videoBgView2);


                holder.videoBgView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event map carries a fixed source label, the video id and its play
                        // total, all as strings. It is sent as square_video_detail before
                        // navigation starts.
                        Map<String, String> map = new HashMap<>();
                        map.put("from", "游戏分类页面");
                        map.put("id", String.valueOf(videoBean2.getVideo_id()));
                        map.put("count", String.valueOf(videoBean2.getPlay_total()));
                        EventStats.trackEventWithMap("square_video_detail", map);
                        // Passes the video id, its default, SD and HD stream urls and its
                        // getSsl_definition value to the detail screen.
                        Router.openVideoDetailWithCallback(holder.itemView.getContext(),
                                videoBean2.getVideo_id(), videoBean2.getVideo_url(),
                                videoBean2.getVideo_sd_url(), videoBean2.getVideo_hd_url(), 
                                videoBean2.getSsl_definition(),new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                // When this list sits inside a video detail screen, that screen is
                                // closed after the new one arrives, so the older detail screen
                                // does not stay underneath.
                                if (holder.itemView.getContext() instanceof VideoDetailActivity) {
                                    ((Activity) holder.itemView.getContext()).finish();
                                }
                            }
                        });
                    }
                });
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
                // INVISIBLE hides slot two but keeps its space in the layout.
                holder.videoCat2.setVisibility(View.INVISIBLE);
            }

            // Reset to visible on every bind because holders are reused.
            holder.videoCat1.setVisibility(View.VISIBLE);

            // Slot one always shows the row's first video.
            VideoBean videoBean1 = item.videos.get(0);
            holder.tvVideoTitle1.setText(videoBean1.getVideo_name());
            holder.tvUploaderName1.setText(videoBean1.getUser_name());
            if (TextUtils.isEmpty(videoBean1.getUser_name())) {
                holder.ivTimeIcon1.setVisibility(View.INVISIBLE);
            }
            holder.tvPlayNum1.setText(String.format("%s次播放", videoBean1.getPlay_total()));
            ImageLoader2.load(holder.videoBgView1, videoBean1.getVideo_image_url()).centerCrop().into(holder.videoBgView1);
            // Same tracking and navigation as slot two, using the first video's values.
            holder.videoBgView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<>();
                    map.put("from", "游戏分类页面");
                    map.put("id", String.valueOf(videoBean1.getVideo_id()));
                    map.put("count", String.valueOf(videoBean1.getPlay_total()));
                    EventStats.trackEventWithMap("square_video_detail", map);
                    Router.openVideoDetailWithCallback(holder.itemView.getContext(),
                            videoBean1.getVideo_id(), videoBean1.getVideo_url(),
                            videoBean1.getVideo_sd_url(), videoBean1.getVideo_hd_url(), 
                            videoBean1.getSsl_definition(),new NavCallback() {
                        @Override
                        public void onArrival(Postcard postcard) {
                            if (holder.itemView.getContext() instanceof VideoDetailActivity) {
                                ((Activity) holder.itemView.getContext()).finish();
                            }
                        }
                    });
                }
            });

        } else {
            // Hides the row view so neither slot is drawn for an empty or oversized item.
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds both slots' views, filled by ButterKnife.bind in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.video_bg_view1)
        ImageView videoBgView1;
        @BindView(R.id.iv_time_icon1)
        ImageView ivTimeIcon1;
        @BindView(R.id.tv_uploader_name1)
        TextView tvUploaderName1;
        @BindView(R.id.tv_play_num1)
        TextView tvPlayNum1;
        @BindView(R.id.tv_video_title1)
        TextView tvVideoTitle1;
        @BindView(R.id.video_cat_1)
        LinearLayout videoCat1;
        @BindView(R.id.video_bg_view2)
        ImageView videoBgView2;
        @BindView(R.id.iv_time_icon2)
        ImageView ivTimeIcon2;
        @BindView(R.id.tv_uploader_name2)
        TextView tvUploaderName2;
        @BindView(R.id.tv_play_num2)
        TextView tvPlayNum2;
        @BindView(R.id.tv_video_title2)
        TextView tvVideoTitle2;
        @BindView(R.id.video_cat_2)
        LinearLayout videoCat2;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding here means each holder looks up its views once at creation rather than on
            // every bind.
            ButterKnife.bind(this, itemView);
        }
    }
}
