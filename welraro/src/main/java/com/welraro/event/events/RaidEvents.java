package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

/**
 * Every raid event is gated on WelraroClient.permitted; when it is false, registered listeners
 * such as RaidEventHandler never run and raid state stays unchanged.
 */
@Environment(EnvType.CLIENT)
public class RaidEvents {

    @Environment(EnvType.CLIENT)
    public interface Start{
        /**
         * Event that gets invoked when the player enters a raid
         */
        Event<Start> EVENT = EventFactory.createArrayBacked(Start.class, listeners -> () -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (Start listener : listeners) {
                listener.invoke();
            }
        });
        void invoke();
    }

    @Environment(EnvType.CLIENT)
    public interface Identified {
        /**
         * Event that gets invoked when the raid instance is identified
         */
        Event<Identified> EVENT = EventFactory.createArrayBacked(Identified.class, listeners -> raidType -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (Identified listener : listeners) {
                listener.invoke(raidType);
            }
        });

        void invoke(RaidType raidType);
    }

    @Environment(EnvType.CLIENT)
    public interface End {
        /**
         * Event that gets invoked when the raid ends, together with the reason
         */
        Event<End> EVENT = EventFactory.createArrayBacked(End.class, listeners -> reason -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (End listener : listeners) {
                listener.invoke(reason);
            }
        });
        void invoke(RaidEnd reason);
    }

    @Environment(EnvType.CLIENT)
    public interface BuffRoom {
        /**
         * Event that gets invoked when the player enters
         * a buff room in activities that have a buff room
         */
        Event<BuffRoom> ENTRY = EventFactory.createArrayBacked(BuffRoom.class, listeners -> () -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (BuffRoom listener : listeners) {
                listener.invoke();
            }
        });

        /**
         * Event that gets invoked when the player leaves
         * the buff room
         */
        Event<BuffRoom> LEAVE = EventFactory.createArrayBacked(BuffRoom.class, listeners -> () -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (BuffRoom listener : listeners) {
                listener.invoke();
            }
        });
        void invoke();
    }
}
