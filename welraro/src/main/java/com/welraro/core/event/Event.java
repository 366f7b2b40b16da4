package com.welraro.core.event;

/**
 * Base of every event posted on the {@link EventBus}. Only events implementing {@link Cancellable}
 * can be cancelled, but every event answers isCancelled, so posters can check any event alike.
 */
public abstract class Event {
    /**
     * Stays set for the rest of the post; with a phaseless post, a cancel in PRE also skips the
     * POST handlers.
     */
    private boolean cancelled = false;

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Reached through {@link Cancellable#cancel()} only, so events that are not cancellable stay
     * uncancelled.
     */
    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * An event that always fires reaches every handler, even after a handler cancelled it.
     */
    public boolean alwaysFire() {
        // Override to return true when every handler must see the event, cancelled or not.
        return false;
    }
}
