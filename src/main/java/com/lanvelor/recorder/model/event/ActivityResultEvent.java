/*
 * Holds an activity result code together with its returned Intent, so both travel as one event.
 */
package com.lanvelor.recorder.model.event;

import android.content.Intent;

/**
 * the result of activity
 */

public class ActivityResultEvent {
    public int resultCode;
    public Intent data;

    public ActivityResultEvent(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
