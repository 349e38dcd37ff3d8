/*
 * Binds a SquareGameTopic into the same item_square_video card used for videos. The topic name
 * goes in the title view and its video count in the play-count view, and each bind sets a listener
 * that opens the topic by id.
 */
package com.lanvelor.recorder.ui.square.multitype.topic;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.recorder.R;

import me.drakeet.multitype.ItemViewBinder;

import tutu.Router;

/**
 * A topic's name and how many videos it has; a tap opens the topic.
 */
public class SquareGameTopicViewBinder extends ItemViewBinder<SquareGameTopic, SquareGameTopicViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.item_square_video, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final SquareGameTopic item) {
        holder.title.setText(item.topic.getName());
        // A null video list counts as zero, so the text becomes 0 followed by the fixed suffix; a
        // list of 3 gives 3.
        holder.count.setText(String.format("%s个视频", item.topic.getVideo_list() == null ? 0 : item.topic.getVideo_list().size()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this bind's item, so a recycled row opens its current
                // topic.
                Router.openTopicVideo(item.topic.getId());
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_video_title);
            count = (TextView) itemView.findViewById(R.id.tv_play_num);
        }
    }
}
