/*
 * Plain event holding a title string, an integer type and a showBottom flag, all set once by the
 * constructor.
 */
package com.lanvelor.recorder.model.event;

public class VideoListSelTypeChangeEvent {
    public String title;
    public int type;
    public boolean showBottom;

    public VideoListSelTypeChangeEvent(String title, int type, boolean showBottom) {
        this.title = title;
        this.type = type;
        this.showBottom = showBottom;
    }
}
