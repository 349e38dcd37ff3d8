/*
 * Event object that carries only one boolean success flag.
 */
package com.lanvelor.recorder.model.event;

public class MaybeEvent {

    public boolean success;

    public MaybeEvent(boolean success) {
        this.success = success;
    }
}
