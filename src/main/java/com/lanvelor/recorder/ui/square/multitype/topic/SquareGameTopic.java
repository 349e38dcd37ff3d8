package com.lanvelor.recorder.ui.square.multitype.topic;

import com.lanvelor.recorder.model.bean.square.SquareTopicAttr;

/**
 * A topic of the square with its videos.
 */
public class SquareGameTopic {
    /**
     * Wrapped in its own class so the list picks SquareGameTopicViewBinder by this class.
     */
    public SquareTopicAttr topic;

    public SquareGameTopic(SquareTopicAttr topic) {
        this.topic = topic;
    }
}
