/*
 * Reads each scoreboard text block to update the raid, buff-room and lootrun flags in PlayerState,
 * and fires the buff-room entry and leave events.
 */
package com.welraro.event.listeners;

import com.welraro.event.events.RaidEvents;
import com.welraro.event.events.ScoreboardEvents;
import com.welraro.util.player.status.PlayerState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ScoreboardEventListener {
    private static final String IN_RAID_TEXT = "Raid:";
    private static final String IN_BUFF_ROOM_TEXT = "Choose a buff or go";
    private static final String IN_LOOTRUN_TEXT = "Lootrun:";

    public static void register() {
        registerRaidPlayerStatus();
    }

    public static void registerRaidPlayerStatus() {
        ScoreboardEvents.ScoreHolders.EVENT.register(block -> {
            // The raid flag stays false while isRaidEndedBeforeStarting() is true, even if the
            // scoreboard still shows the raid line.
            PlayerState.raid.setInRaid(block.contains(IN_RAID_TEXT) && !PlayerState.raid.isRaidEndedBeforeStarting());
            boolean inBuff = block.contains(IN_BUFF_ROOM_TEXT);
            // Comparing the stored flag with the new reading makes ENTRY and LEAVE fire once per
            // transition, not on every block.
            if (!PlayerState.raid.isInBuffRoom() && inBuff) {
                PlayerState.raid.enteredBuffRoom();
                RaidEvents.BuffRoom.ENTRY.invoker().invoke();
            } else if (PlayerState.raid.isInBuffRoom() && !inBuff) {
                PlayerState.raid.leftBuffRoom();
                RaidEvents.BuffRoom.LEAVE.invoker().invoke();
            }
            // The lootrun flag set here is the one the title listener checks before firing a raid
            // start.
            PlayerState.lootrun.setInLootrun(block.contains(IN_LOOTRUN_TEXT));
        });
    }
}
