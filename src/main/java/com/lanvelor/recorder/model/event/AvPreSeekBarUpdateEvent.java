package com.lanvelor.recorder.model.event;

/**
 * Preview the seek bar update
 */

public class AvPreSeekBarUpdateEvent {
    /**
     * New position to show on the preview seek bar.
     */
    public int progress;

    public AvPreSeekBarUpdateEvent(int progress) {
        this.progress = progress;
    }
}
