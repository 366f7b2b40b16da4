package com.welraro.core.event.wrapper.events;

import com.welraro.core.event.Event;

import net.minecraft.class_634;

/**
 * Joining and leaving a multiplayer server, from Fabric's play connection events.
 */
public final class MultiplayerConnectionEvents {
    private MultiplayerConnectionEvents() {}

    /**
     * Posted once the client has joined the world; the handler knows which server it is.
     */
    public static class Join extends Event {
        /**
         * The connection handler Fabric passed to its join callback.
         */
        private final class_634 handler;

        public Join(class_634 handler) {
            this.handler = handler;
        }

        public class_634 getHandler() {
            return handler;
        }
    }

    /**
     * Carries no data; a new one is posted with both phases on every disconnect.
     */
    public static class Disconnect extends Event {
    }
}
