package com.lanvelor.recorder.ui.square.gamecat;

import com.lanvelor.recorder.model.bean.VideoBean;

import java.util.List;

/**
 * One row of the game category list, holding the videos shown side by side.
 */
public class GameCatVideoItem {
    public List<VideoBean> videos;

    public GameCatVideoItem(List<VideoBean> videos) {
        this.videos = videos;
    }
}
