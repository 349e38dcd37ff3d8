/*
 * Carries a preview seek change as a long progress value plus an integer type; Serializable with a
 * fixed serialVersionUID.
 */
package com.lanvelor.recorder.model.event;

import java.io.Serializable;

/**
 * Preview seek
 */

public class AvPreSeekBarOnChangedEvent implements Serializable {
    private static final long serialVersionUID = -8373576921045066017L;
    public long progress = 0;
    public int type = 0;

    public AvPreSeekBarOnChangedEvent(long progress, int type) {
        this.progress = progress;
        this.type = type;
    }
}
