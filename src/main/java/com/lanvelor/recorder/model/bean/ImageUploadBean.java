package com.lanvelor.recorder.model.bean;

/**
 * An uploaded image: the address the server keeps it under.
 */
public class ImageUploadBean {
    /**
     * Has no setter, so it is read-only from Java code.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
