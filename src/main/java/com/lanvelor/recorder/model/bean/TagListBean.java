package com.lanvelor.recorder.model.bean;

/**
 * One tag a video of a game can be uploaded under.
 */
public class TagListBean {
    /**
     * Ids are strings, as in GameTagBean; the fields have no setters.
     */
    private String tag_id;
    private String tag_name;

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }
}
