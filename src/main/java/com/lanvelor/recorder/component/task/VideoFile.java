package com.lanvelor.recorder.component.task;

import android.graphics.Bitmap;

/**
 * One video of the list; two items are the same video when their paths are equal.
 */
public class VideoFile {
    public String filePath;
    public String fileName;
    public String createTime;
    /**
     * Formatted file size, e.g. "12.3M".
     */
    public String videoSize;
    /**
     * Duration in milliseconds.
     */
    public long videoLength;
    public Bitmap bitmap;
    public boolean isPortrait;
    /**
     * Share url once uploaded, else empty.
     */
    public String url;
    /**
     * Position in the list, kept by the list adapter.
     */
    public int index;

    public VideoFile(String filePath, String fileName, String createTime, String videoSize, long videoLength,
                     Bitmap bitmap, boolean isPortrait, String url) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.createTime = createTime;
        this.videoSize = videoSize;
        this.videoLength = videoLength;
        this.bitmap = bitmap;
        this.isPortrait = isPortrait;
        this.url = url;
    }

    public void setFilePath(String filePath) {
        // This changes equals and hashCode, so don't change the path of an item held in a hash set
        // or used as a map key.
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the path alone; an item with a null path equals nothing, not even itself.
        return o instanceof VideoFile && filePath != null && filePath.equals(((VideoFile) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
