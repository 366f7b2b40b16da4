package com.welraro.core.event;

/**
 * Within one phase, handlers run from HIGHEST to LOWEST; equal priorities run in the order they
 * were registered.
 */
public enum EventPriority {
    /**
     * Run order follows declaration order, so reordering these constants reorders every handler.
     */
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST
}
