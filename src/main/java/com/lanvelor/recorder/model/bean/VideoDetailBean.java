/*
 * Read-only holder of one video's details. All fields are strings, null until filled from outside
 * since the class has only getters, and create_time and update_time are kept as given rather than
 * parsed.
 */
package com.lanvelor.recorder.model.bean;

/**
 * Details of one video and its uploader.
 */
public class VideoDetailBean {
    private String video_name;
    private String uploader_nickname;
    private String uploader_headimgurl;
    private String create_time;
    private String update_time;

    public String getVideo_name() {
        return video_name;
    }

    public String getUploader_nickname() {
        return uploader_nickname;
    }

    public String getUploader_headimgurl() {
        return uploader_headimgurl;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
