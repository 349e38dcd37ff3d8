package com.lanvelor.recorder.model.bean;

/**
 * A topic a video can be uploaded to.
 */
public class TopicTagBean {
    /**
     * A String here, while BannerBean holds theme_id as an int.
     */
    private String theme_id;
    private String theme_name;

    public String getTheme_id() {
        return theme_id;
    }

    public String getTheme_name() {
        return theme_name;
    }
}
