/*
 * Square item holding a single TopicVideoBean reference on top of SquareAttr's show_type.
 */
package com.lanvelor.recorder.model.bean.square;

import com.lanvelor.recorder.model.bean.TopicVideoBean;

public class SquareVideoAttr extends SquareAttr {
    private TopicVideoBean video;

    public TopicVideoBean getVideo() {
        return video;
    }

    public void setVideo(TopicVideoBean video) {
        this.video = video;
    }
}
