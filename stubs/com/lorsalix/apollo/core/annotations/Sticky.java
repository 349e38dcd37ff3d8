// Stand-in for the Apollo event bus library (com.lorsalix.apollo), which is not served: sticky receiving.
package com.lorsalix.apollo.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A @Receive method marked sticky also gets the last sticky event emitted before it was bound.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface Sticky {
}
