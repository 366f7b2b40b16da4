package com.welraro.core.event;

/**
 * Marks an event that handlers may cancel. Once cancelled, the bus skips the remaining handlers
 * except those marked alwaysInvoke, and the poster usually skips the vanilla behaviour.
 */
public interface Cancellable {
    /**
     * Only works on classes that also extend Event; anything else fails the cast with a
     * ClassCastException.
     */
    default void cancel() {
        ((Event) this).setCancelled(true);
    }
}
