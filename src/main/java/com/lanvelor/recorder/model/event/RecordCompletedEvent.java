package com.lanvelor.recorder.model.event;

/**
 * Carries the path of a completed recording
 */

public class RecordCompletedEvent {
    /**
     * Path of the file that was just recorded.
     */
    public String mPath;

    public RecordCompletedEvent(String mPath) {
        this.mPath = mPath;
    }
}
