package com.welraro.service.welraro.event;

import com.welraro.core.event.Event;

/**
 * Events about the welraro server.
 */
public final class WelraroServerEvents {
    /**
     * Only a holder for the nested event types; never instantiated.
     */
    private WelraroServerEvents() {}

    /**
     * Posted after a successful version check, once the permitted flag is set.
     */
    public static class AfterInit extends Event {
    }
}
