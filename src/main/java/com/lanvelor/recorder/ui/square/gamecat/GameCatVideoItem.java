/*
 * Wraps one or two videos as a single list row so that the item binder can fill its two slots.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import com.lanvelor.recorder.model.bean.VideoBean;

import java.util.List;

import me.drakeet.multitype.Items;

public class GameCatVideoItem {
    public List<VideoBean> videos;

    public GameCatVideoItem(List<VideoBean> videos) {
        this.videos = videos;
    }

    /**
     * The videos as rows of two (the last row may hold one).
     */
    public static Items rowsOf(List<VideoBean> videos) {
        Items rows = new Items();
        // Steps by two and takes subList(i, min(i + 2, size)); five videos give the rows [0,1],
        // [2,3] and [4].
        for (int i = 0; i < videos.size(); i += 2) {
            // subList is a view onto the source list, so each row shares storage with the videos
            // passed in.
            rows.add(new GameCatVideoItem(videos.subList(i, Math.min(i + 2, videos.size()))));
        }
        return rows;
    }
}
