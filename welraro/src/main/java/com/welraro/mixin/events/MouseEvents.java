package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

/**
 * Mouse input events.
 */
public final class MouseEvents {
    /**
     * Holder for the nested event types only; never instantiated.
     */
    private MouseEvents() {}

    /**
     * Posted in PRE before the scroll reaches the game; cancelling it keeps the scroll from the
     * open screen.
     */
    public static class Scroll extends Event implements Cancellable {
        /**
         * getVerticalAmount is the only amount this event exposes.
         */
        private final double verticalAmount;

        public Scroll(double horizontalAmount, double verticalAmount) {
            this.verticalAmount = verticalAmount;
        }

        public double getVerticalAmount() {
            return verticalAmount;
        }
    }
}
