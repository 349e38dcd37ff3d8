/*
 * Shows a list of VideosBean.DataEntity items as rows inflated from game_video_item_layout, each
 * with a title, uploader name, play count and cover image. Tapping a cover sends a
 * "square_video_detail" statistics event with the video id and play count, then opens the video
 * through VideoNavigator. When navigation arrives, the current screen finishes if the context is a
 * VideoDetailActivity. The adapter keeps the list it is given by reference: setData swaps in a new
 * list and setMoreData appends to the current one, and both refresh every row.
 */
package com.lanvelor.recorder.ui.square.item;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.bumptech.glide.e;
import com.bumptech.glide.request.f;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.bean.VideosBean;
import com.lanvelor.recorder.ui.square.videodetail.VideoDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tutu.Statistics;
import tutu.VideoUrlHelper;
import tutu.VideoNavigator;

public class GamePageAdapter extends RecyclerView.a<RecyclerView.v> {
    private Context mContext;
    /**
     * Each bind reassigns this before using it, so it only ever refers to the holder bound last.
     */
    private GridViewHolder gridViewHolder;
    /**
     * Held by reference with no copy. setMoreData adds to this same object, so the caller's list
     * grows too.
     */
    private List<VideosBean.DataEntity> videoList;


    public GamePageAdapter(Context context, List<VideosBean.DataEntity> videoList) {
        this.mContext=context;
        this.videoList=videoList;
    }

    @Override
    public RecyclerView.v onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_video_item_layout, parent, false);
        return new GridViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.v holder,final int position) {
        gridViewHolder =(GridViewHolder)holder;
        final String videoName= videoList.get(position).getVideo_name();
        final String videoId=videoList.get(position).getVideo_id();
        final String videoSdUrl=videoList.get(position).getVideo_sd_url();
        final String videoHdUrl=videoList.get(position).getVideo_hd_url();
        final String videoFHDUrl=videoList.get(position).getVideo_url();
        int ssl_definition=videoList.get(position).getSsl_definition();
        final String playUrl=videoList.get(position).getPlay_url();
        // videoUrl and the other finals are captured by the click listener below, which does not
        // read the shared gridViewHolder field.
        final String videoUrl= VideoUrlHelper.getUrl(ssl_definition,videoHdUrl,videoSdUrl,videoFHDUrl);
        videoList.get(position).getGame_id();
        String videoImageUrl =videoList.get(position).getVideo_image_url();
        final String userName=videoList.get(position).getUser_name();
        final int playNum=videoList.get(position).getPlay_total();
        gridViewHolder.tvvideotitle.setText(videoName);
        gridViewHolder.tvUploaderName.setText(userName);
        // Covers both null and empty names. INVISIBLE hides the icon but keeps its space in the
        // layout.
        if (TextUtils.isEmpty(userName)){
            gridViewHolder.ivtimeicon.setVisibility(View.INVISIBLE);
        } else {
            gridViewHolder.ivtimeicon.setVisibility(View.VISIBLE);
        }
        // %s prints the int as is, so 1200 gives "1200" followed by the suffix.
        gridViewHolder.tvplaynum.setText(String.format("%s次播放", playNum));
        Uri uri = null;
        // With a null videoImageUrl no request is made, and the view keeps whatever it already
        // showed. A parse or request exception is printed and the row stays bound without a new
        // image.
        try {
            if (videoImageUrl != null) {
                uri = Uri.parse(videoImageUrl);
            }
            if (uri != null) {
                // Passes the uri, an f option set with R.drawable.default_picture given to both g
                // and e, and the cover view as the target.
                e.c(mContext)
                        .a(uri)
                        .a(new f().g(R.drawable.default_picture).e(R.drawable.default_picture).p())
                        .a(gridViewHolder.videobgview);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        gridViewHolder.videobgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on every tap, with the play count turned into a string.
                Map<String,String> map = new HashMap<>();
                map.put("id",videoId);
                map.put("count",String.valueOf(playNum));
                Statistics.report("square_video_detail",map);
                VideoNavigator.open(mContext, videoUrl,videoName,videoId,playNum,videoSdUrl,videoFHDUrl,videoHdUrl,playUrl, new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // This needs mContext to be the activity itself; any other context fails
                        // the instanceof check, and nothing is finished.
                        if(mContext instanceof VideoDetailActivity){//如果上个页面已经是详情页面则销毁自己
                            ((VideoDetailActivity) mContext).finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the current list, so a null list from the constructor or setData throws here.
        return videoList.size();
    }

    /**
     * A non-static inner class that looks up the five views once per inflated view, so binds reuse
     * them.
     */
    class GridViewHolder extends RecyclerView.v {
        private TextView tvvideotitle;
        private TextView tvplaynum;
        private TextView tvUploaderName;
        private ImageView ivtimeicon;
        private ImageView videobgview;
        public GridViewHolder(View v) {
            super(v);
            tvvideotitle= (TextView) v.findViewById(R.id.tv_video_title);
            tvplaynum=(TextView)v.findViewById(R.id.tv_play_num);
            tvUploaderName=(TextView)v.findViewById(R.id.tv_uploader_name);
            ivtimeicon=(ImageView)v.findViewById(R.id.iv_time_icon);
            videobgview=(ImageView)v.findViewById(R.id.video_bg_view);
        }
    }

    /**
     * Replaces the reference and redraws every row.
     */
    public void setData(List<VideosBean.DataEntity> videoList) {
        this.videoList=videoList;
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the list last passed to the constructor or setData, then redraws every row, not
     * just the new ones.
     */
    public void setMoreData(List<VideosBean.DataEntity> videoList){
        for (VideosBean.DataEntity dataBean : videoList) {
            this.videoList.add(dataBean);
        }
        this.notifyDataSetChanged();
    }

}
