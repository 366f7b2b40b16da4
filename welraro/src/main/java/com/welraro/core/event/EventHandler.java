package com.welraro.core.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a registered listener as a handler of the event type it takes as its only
 * parameter (subtypes of that type included).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /**
     * The phase this handler runs in; POST unless given.
     */
    Phase phase() default Phase.POST;

    /**
     * Order within a phase: HIGHEST first, and equal priorities run in registration order. NORMAL
     * unless given.
     */
    EventPriority priority() default EventPriority.NORMAL;

    /**
     * Runs even when an earlier handler cancelled the event.
     */
    boolean alwaysInvoke() default false;

    /**
     * Takes no notice of the cancelled state either: the handler runs whether or not the event
     * was cancelled.
     */
    boolean ignoreCancelled() default false;
}
