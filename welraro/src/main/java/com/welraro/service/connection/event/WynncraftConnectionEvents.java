package com.welraro.service.connection.event;

import com.welraro.core.event.Event;

/**
 * Entering and leaving Wynncraft, posted by the multiplayer connection service only when the state
 * changes.
 */
public final class WynncraftConnectionEvents {
    /**
     * Holder only; the events are the nested classes.
     */
    private WynncraftConnectionEvents() {}

    /**
     * Carries no data. Listeners that need state must read it from the connection service.
     */
    public static class Join extends Event {
    }

    public static class Disconnect extends Event {
    }
}
