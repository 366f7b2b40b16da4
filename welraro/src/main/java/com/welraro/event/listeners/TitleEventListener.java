/*
 * Watches on-screen titles to fire raid events: a start when the equipment-lock title appears
 * outside a lootrun, an identification when a known raid name appears, and a completed or failed
 * end. Three separate TitleEvent listeners see each title. The identification and end checks strip
 * the colour prefix first; the start check does not.
 */
package com.welraro.event.listeners;

import com.welraro.event.events.RaidEnd;
import com.welraro.event.events.RaidEvents;
import com.welraro.event.events.RaidType;
import com.welraro.event.events.TitleEvent;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.welraro.Cooldown;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class TitleEventListener {
    private static final String EQUIPMENT_POTION_LOCKED = "Your equipment and potions";
    private static final String RAID_COMPLETED = "Raid Completed";
    private static final String RAID_FAILED = "Raid Failed";

    public static void register() {
        registerRaidStart();
        registerEnd();
    }

    private static void registerRaidStart() {
        TitleEvent.EVENT.register(title -> {
            if (title.getString().contains(EQUIPMENT_POTION_LOCKED) && !PlayerState.lootrun.isInLootrun()) { // detects when a raid is started
                RaidEvents.Start.EVENT.invoker().invoke();
            }
        });

        TitleEvent.EVENT.register(title -> { // identifies which raid was entered from the title
            // Raid types are tried in this order, and the loop stops at the first name found, so
            // at most one Identified event fires per title.
            List<RaidType> raidList = List.of(RaidType.NOG, RaidType.NOL, RaidType.TCC, RaidType.TNA);
            for (RaidType raid : raidList) {
                // Because && short-circuits, Cooldown.isOnCooldown is only called once the raid
                // name has matched.
                if (GeneralUtils.removeColorPrefix(title.getString()).contains(raid.getName()) && !Cooldown.isOnCooldown("raidIdentifiedTime", 10000L)) {
                    RaidEvents.Identified.EVENT.invoker().invoke(raid);
                    break;
                }
            }
        });
    }

    private static void registerEnd() {
        TitleEvent.EVENT.register(title -> {
            // Completed and failed share the raidEndTime key with 10000L, and the cooldown is only
            // consulted once the title text matches.
            if (GeneralUtils.removeColorPrefix(title.getString()).contains(RAID_COMPLETED) && !Cooldown.isOnCooldown("raidEndTime", 10000L)) {
                RaidEvents.End.EVENT.invoker().invoke(RaidEnd.COMPLETED);
            }
            if (GeneralUtils.removeColorPrefix(title.getString()).contains(RAID_FAILED) && !Cooldown.isOnCooldown("raidEndTime", 10000L)) {
                RaidEvents.End.EVENT.invoker().invoke(RaidEnd.FAILED);
            }
        });
    }
}
