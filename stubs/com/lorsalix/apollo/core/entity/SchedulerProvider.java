// Stand-in for the Apollo event bus library (com.lorsalix.apollo), which is not served: the schedulers receivers run on.
package com.lorsalix.apollo.core.entity;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider {
    public enum Tag {
        IO, MAIN
    }

    private final Scheduler main;

    public SchedulerProvider(Scheduler main) {
        this.main = main;
    }

    public Scheduler get(Tag tag) {
        return tag == Tag.MAIN ? main : Schedulers.io();
    }
}
