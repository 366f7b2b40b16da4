/*
 * Registers the four event listeners in order: scoreboard, container screens, titles, then raid
 * events.
 */
package com.welraro.event.listeners;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ListenerRegistry {
    public static void register() {
        ScoreboardEventListener.register();
        ContainerEventsListener.register();
        TitleEventListener.register();
        RaidEventsListener.register();
    }
}
