// Stand-in for the Apollo event bus library (com.lorsalix.apollo), which is not served: one bound object's subscriptions.
package com.lorsalix.apollo.core.contract;

public interface ApolloBinder {
    void unbind();

    boolean isUnbind();
}
