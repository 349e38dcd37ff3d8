package com.lanvelor.recorder.model.bean;

/**
 * A video as the video lists return it: the topic video record plus the uploader's user name.
 */
public class VideoBean extends TopicVideoBean {
    /**
     * The uploader's user name, read under the answer's own key user_name.
     */
    private String user_name;

    public String getUser_name() {
        return user_name;
    }
}
