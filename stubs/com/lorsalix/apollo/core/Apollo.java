// Stand-in for the Apollo event bus library (com.lorsalix.apollo), which is not served: an in-process event bus on
// RxJava. Events go out by tag; sticky events are kept until removed; objects are bound through the generated
// binder; events whose payload can be serialized are also broadcast to the app's other processes.
package com.lorsalix.apollo.core;

import android.content.Context;
import android.os.Process;

import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator;
import com.lorsalix.apollo.core.entity.Event;
import com.lorsalix.apollo.core.entity.SchedulerProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

public final class Apollo {

    private static final FlowableProcessor<Event> bus = PublishProcessor.<Event>create().toSerialized();
    private static final Map<String, Event> stickyEvents = new ConcurrentHashMap<>();
    private static final Serializer serializer = new Serializer();

    private static ApolloBinderGenerator generator;
    private static SchedulerProvider schedulerProvider;
    private static Context context;

    private Apollo() {
    }

    public static void init(Scheduler mainThread, ApolloBinderGenerator binderGenerator, Context appContext) {
        schedulerProvider = new SchedulerProvider(mainThread);
        generator = binderGenerator;
        context = appContext;
        generator.registerReceiver();
    }

    public static Object getContext() {
        return context;
    }

    public static SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public static Serializer getSerializer() {
        return serializer;
    }

    /**
     * Subscribes the object's @Receive methods; the caller unbinds the result when the object goes away.
     */
    public static ApolloBinder bind(Object object) {
        return generator.generate(object);
    }

    public static void emit(String tag) {
        emit(tag, null, false);
    }

    public static void emit(String tag, Object actual) {
        emit(tag, actual, false);
    }

    /**
     * A sticky event without payload: a sticky receiver bound later still gets it.
     */
    public static void emit(String tag, boolean sticky) {
        emit(tag, null, sticky);
    }

    /**
     * A sticky event is kept for sticky receivers bound later, until one of them removes it.
     */
    public static void emit(String tag, Object actual, boolean sticky) {
        Event event = new Event(tag, actual, sticky, Process.myPid());
        post(event);
        if (generator != null && (actual == null || actual instanceof Serializable)) {
            generator.broadcastEvent(event);
        }
    }

    /**
     * Delivers an event in this process only; the ipc receiver uses it for events from other processes.
     */
    public static void post(Event event) {
        if (event.sticky) {
            stickyEvents.put(event.tag, event);
        }
        bus.onNext(event);
    }

    public static void removeStickyEvent(String tag) {
        stickyEvents.remove(tag);
    }

    /**
     * The payloads of the events emitted under these tags from now on; an event without payload is passed as itself.
     */
    public static Flowable<Object> toFlowable(String[] tags) {
        final List<String> wanted = Arrays.asList(tags);
        return bus.filter(new Predicate<Event>() {
            @Override
            public boolean test(Event event) {
                return wanted.contains(event.tag);
            }
        }).map(new Function<Event, Object>() {
            @Override
            public Object apply(Event event) {
                return event.data != null ? event.data : event;
            }
        }).onBackpressureBuffer();
    }

    /**
     * As toFlowable, preceded by the sticky events kept for these tags when subscribed.
     */
    public static Flowable<Object> toFlowableSticky(final String[] tags) {
        return Flowable.defer(new Callable<Flowable<Object>>() {
            @Override
            public Flowable<Object> call() {
                List<Object> kept = new ArrayList<>();
                for (String tag : tags) {
                    Event event = stickyEvents.get(tag);
                    if (event != null) {
                        kept.add(event.data != null ? event.data : event);
                    }
                }
                return Flowable.fromIterable(kept).concatWith(toFlowable(tags));
            }
        });
    }
}
