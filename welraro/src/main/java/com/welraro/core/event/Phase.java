package com.welraro.core.event;

/**
 * PRE is posted before the action the event describes (handlers may still cancel it), POST after
 * it. An event posted without a phase runs its PRE handlers, then its POST handlers.
 */
public enum Phase {
    /**
     * Phase only filters handlers and is never used to sort them.
     */
    PRE,
    POST
}
