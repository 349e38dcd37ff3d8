// Stand-in for the Apollo event bus library (com.lorsalix.apollo), which is not served: what the generated binder provides.
package com.lorsalix.apollo.core.contract;

import com.lorsalix.apollo.core.entity.Event;

public interface ApolloBinderGenerator {
    /**
     * Subscribes the object's @Receive methods.
     */
    ApolloBinder generate(Object bindObject);

    /**
     * Registers the receiver of events sent by other processes.
     */
    void registerReceiver();

    /**
     * Sends an event to the other processes of the app.
     */
    void broadcastEvent(Event event);
}
