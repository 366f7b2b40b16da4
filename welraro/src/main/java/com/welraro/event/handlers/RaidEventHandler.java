/*
 * Connects raid events to PlayerState.raid. Start calls raidStart, Identified stores the raid
 * type, and End calls raidEnd.
 */
package com.welraro.event.handlers;

import com.welraro.event.events.RaidEvents;
import com.welraro.util.player.status.PlayerState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class RaidEventHandler {
    public static void register()
    {
        RaidEvents.Start.EVENT.register(
                () -> PlayerState.raid.raidStart()
        );

        RaidEvents.Identified.EVENT.register(
                (raidType) -> PlayerState.raid.setCurrentRaid(raidType)
        );

        // The end reason is ignored, so every RaidEnd value leads to the same raidEnd call.
        RaidEvents.End.EVENT.register(
                (t) -> PlayerState.raid.raidEnd()
        );
    }
}
