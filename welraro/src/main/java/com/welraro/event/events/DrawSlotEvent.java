/*
 * Declares three client events for drawing container slots: one fired with a screen handler, one
 * with a single slot, and one with a trade market slot plus an occupied flag. Each invoker passes
 * its arguments unchanged to every registered listener, in registration order, and all three use
 * the same permission gate.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class DrawSlotEvent {
    @Environment(EnvType.CLIENT)
    public interface DrawSlots {
        /**
         * The array-backed factory builds the invoker from the current listener array, so callers
         * fire the event through EVENT.invoker() and do not call listeners directly.
         */
        Event<DrawSlots> EVENT = EventFactory.createArrayBacked(DrawSlots.class, (listeners) -> (screenHandler, drawContext) -> {
            // While WelraroClient.permitted is false, no listener of any of these three slot
            // events runs.
            if (!WelraroClient.permitted) {
                return;
            }

            for (DrawSlots event : listeners) {
                event.invoke(screenHandler, drawContext);
            }

        });
        void invoke (class_1703 screenHandler, class_332 drawContext);
    }

    @Environment(EnvType.CLIENT)
    public interface DrawSlot {
        /**
         * Uses the same gate and loop as DrawSlots, but is fired for one slot at a time.
         */
        Event<DrawSlot> EVENT = EventFactory.createArrayBacked(DrawSlot.class, (listeners) -> (slot, drawContext) -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (DrawSlot event : listeners) {
                event.invoke(slot, drawContext);
            }

        });
        void invoke (class_1735 slot, class_332 drawContext);
    }

    @Environment(EnvType.CLIENT)
    public interface TradeMarketDrawSlot {
        /**
         * occupied is forwarded exactly as the caller passes it, because this invoker does not
         * compute it.
         */
        Event<TradeMarketDrawSlot> EVENT = EventFactory.createArrayBacked(TradeMarketDrawSlot.class, (listeners) -> (slot, drawContext, occupied) -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (TradeMarketDrawSlot event : listeners) {
                event.invoke(slot, drawContext, occupied);
            }

        });
        void invoke (class_1735 slot, class_332 drawContext, boolean occupied);
    }
}
