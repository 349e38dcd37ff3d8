package com.lanvelor.recorder.ui.square.multitype.gamev;

import com.lanvelor.recorder.model.bean.TopicVideoBean;

/**
 * One video card of the square.
 */
public class SquareGameVideo {
    /**
     * Wrapped in its own class so the list picks SquareGameItemViewBinder by this class.
     */
    public TopicVideoBean video;

    public SquareGameVideo(TopicVideoBean video) {
        this.video = video;
    }
}
