/*
 * Wires up the client's event code. register runs the handler, listener and invoker registries in
 * that order. registerTests adds listeners that echo each raid event as chat feedback.
 */
package com.welraro.event;

import com.welraro.event.events.RaidEvents;
import com.welraro.event.handlers.HandlerRegistry;
import com.welraro.event.invoker.InvokerRegistry;
import com.welraro.event.listeners.ListenerRegistry;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class EventRegistry {
    public static boolean eventFeedback = false;

    public static void register()
    {
        HandlerRegistry.register();
        ListenerRegistry.register();
        InvokerRegistry.register();
    }

    //Test Functions
    public static void registerTests()
    {
        // These listeners fire only when the event's invoker passes the WelraroClient.permitted
        // check, so no feedback appears while that flag is false.
        RaidEvents.Start.EVENT.register(
                () -> McUtils.sendFeedback("Raid Entry")
        );

        RaidEvents.End.EVENT.register(
                (reason) -> McUtils.sendFeedback("Raid End: " + reason.getReason())
        );

        RaidEvents.Identified.EVENT.register(
                (raidType) -> McUtils.sendFeedback("Raid Identified: " + raidType.getName())
        );

        RaidEvents.BuffRoom.ENTRY.register(
                () -> McUtils.sendFeedback("Buff Room Entry")
        );

        RaidEvents.BuffRoom.LEAVE.register(
                () -> McUtils.sendFeedback("Buff Room Leave")
        );
    }

}
