// Stand-in for the Apollo event bus library (com.lorsalix.apollo), which is not served: one emitted event.
package com.lorsalix.apollo.core.entity;

import java.io.Serializable;

/**
 * A tag with its payload; pid is the emitting process, so a process skips its own broadcasts.
 */
public class Event implements Serializable {
    public final String tag;
    public final Object data;
    public final boolean sticky;
    public final int pid;

    public Event(String tag, Object data, boolean sticky, int pid) {
        this.tag = tag;
        this.data = data;
        this.sticky = sticky;
        this.pid = pid;
    }
}
