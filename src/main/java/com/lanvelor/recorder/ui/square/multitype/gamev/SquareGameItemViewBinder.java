/*
 * Binds a SquareGameVideo into the shared item_square_video card, writing the title and play total
 * into two text views. Each bind installs a click listener that first sends a square_video_detail
 * statistics event, tagged with the binder's type and the video id, and then routes to the video
 * detail screen with the video's URLs.
 */
package com.lanvelor.recorder.ui.square.multitype.gamev;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.bean.TopicVideoBean;

import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.ItemViewBinder;

import tutu.EventStats;
import tutu.Router;

/**
 * A video card: its title and plays; a tap opens the video. type goes with the statistics event.
 */
public class SquareGameItemViewBinder extends ItemViewBinder<SquareGameVideo, SquareGameItemViewBinder.ViewHolder> {

    /**
     * Fixed per binder instance and sent only as the type value of the click event.
     */
    private final int type;

    public SquareGameItemViewBinder(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_square_video, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SquareGameVideo item) {
        final TopicVideoBean video = item.video;
        holder.title.setText(video.getVideo_name());
        // With a play total of 1200 the text is 1200 followed by the fixed suffix.
        holder.plays.setText(String.format("%s次播放", video.getPlay_total()));
        // A new listener is set on each bind, so a recycled holder opens the video it was last
        // bound to rather than an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("from", "广场");
                map.put("type", String.valueOf(type));
                map.put("id", String.valueOf(video.getVideo_id()));
                EventStats.trackEventWithMap("square_video_detail", map);
                Router.openVideoDetail(video.getVideo_id(), video.getVideo_url(), video.getVideo_sd_url(),
                        video.getVideo_hd_url(), video.getSsl_definition());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView plays;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_video_title);
            plays = (TextView) itemView.findViewById(R.id.tv_play_num);
        }
    }
}
