package com.welraro.feature;

import static com.welraro.feature.RaidFeaturesTest.frames;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.service.Services;
import com.welraro.service.welraro.WelraroService;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.RaidType;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Part 001's raid overlays (session, streak, gambits) and world rings drawn on `render`, behind part 001's gate. */
class RaidOverlaysTest {
    /**
     * Like Runnable but may throw, so the steps can sleep, await and use reflection.
     */
    interface Steps {
        void run(HostSession session) throws Exception;
    }

    /** Opens part 001's gate and sets the configs (keys as the program stores them) for the steps; all as found after. */
    @SuppressWarnings("unchecked")
    static void with(Map<String, Object> configs, Steps steps) throws Exception {
        HostSession session = HostSession.get();
        Field permitted = WelraroService.class.getDeclaredField("permitted");
        permitted.setAccessible(true);
        // Each field's previous value, kept in the order set and restored in finally, also for
        // fields set before a later key failed.
        Map<GenericDataField<Object>, Object> old = new LinkedHashMap<>();
        try {
            configs.forEach((key, value) -> {
                // An unknown key throws here, before the gate opens or any step runs.
                GenericDataField<Object> field = (GenericDataField<Object>) DataManagers.CONFIG.getFromKey(key).orElseThrow();
                old.put(field, field.get());
                field.set(value);
            });
            permitted.setBoolean(Services.welraro, true);
            steps.run(session);
        } finally {
            old.forEach(GenericDataField::set);
            permitted.setBoolean(Services.welraro, false);
        }
    }

    /** The frames' texts in lower case, those drawn on one row joined: overlay text in the Wynncraft font is drawn a letter at a time, in lower case. */
    static String rows(String frames) {
        StringBuilder out = new StringBuilder();
        String row = null;
        // The row's y is recorded after each match, so a new line starts whenever y changes; x is
        // ignored and a row's letters join in drawing order.
        for (Matcher m = Pattern.compile("\\[render] text -?\\d+,(-?\\d+) \"(.*)\"").matcher(frames); m.find(); row = m.group(1)) {
            if (!m.group(1).equals(row)) out.append('\n');
            out.append(m.group(2));
        }
        // Lower case, so a text matches the same whether drawn letter by letter or whole.
        return out.toString().toLowerCase();
    }

    /** Raid Session and Raid Streak: a completed raid is counted in "Raid Statistics" and its new streak shown in "Raid Streak". */
    @Test
    void completedRaidCountsInTheSessionOverlayAndItsStreakInTheStreakOverlay() throws Exception {
        HostSession.awaitRaidCooldowns();
        with(Map.of("raidSession_overlayInRaid", false, "raidStreak_overlayInRaid", false, "raidStreak_raidStreakOverlay_enabled", true), session -> {
            // the client's own Vision data: fetched on joining Wynncraft, again 30 s after a miss (before the sign-in)
            for (long end = System.currentTimeMillis() + 40_000; Services.vision.getClientData().isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(100);
            // The count is read before the raid, so the overlay must show one more.
            int completed = Wynncraft.raid.getCompleted().get(RaidType.TCC) + 1;
            // await runs the game until that character appears in the output.
            String shown = session.await("\u279c", "title The Canyon Colossus", "title Raid Completed");
            assertTrue(shown.contains("\u279c"), shown);
            // Read after the completion, so the streak already counts this raid.
            int streak = Services.vision.getClientData().orElseThrow().getRaids().getTotalRaidData().streak();
            String drawn = rows(frames(session, out -> rows(out).contains("colossus " + completed + "/") && rows(out).contains("overall " + streak + " ")));
            assertTrue(drawn.contains("raid statistics") && drawn.contains("session time") && drawn.contains("colossus " + completed + "/"), drawn);
            assertTrue(drawn.contains("raid streak") && drawn.contains("overall " + streak + " "), drawn);
        });
    }

    /** Glutton's and Maddening Mage's Gambits chosen in the raid menu: the gambit list with the misfire countdown, the warning and its sound, the buffs taken in the buff room. */
    @Test
    void gambitsChosenInTheRaidMenuShowTheirCountersInTheRaid() throws Exception {
        HostSession.awaitRaidCooldowns();
        with(Map.of(), session -> {
            try {
                // the raid menu's title is blank in this copy (ScreenType.RAID_READY): a container without a title is taken for it
                session.run("open 6", "slot 1 paper Glutton's Gambit | Take two buffs | Click to Disable",
                        "slot 3 paper Maddening Mage's Gambit | Misfires | Click to Disable", "render", "close",
                        "title The Canyon Colossus", "actionbar Multi Hit");
                String drawn = rows(frames(session, out -> rows(out).contains("(misfire in 8 spells)")));
                assertTrue(drawn.contains("glutton's gambit") && drawn.contains("(buffs taken: 0)") && drawn.contains("(misfire in 8 spells)"), drawn);
                // This sound triggers the mod's misfire warning, answered with its own sound.
                String shown = session.run("sound entity.puffer_fish.hurt");
                assertTrue(shown.contains("[sound] sound minecraft:field_14833"), shown);
                drawn = rows(frames(session, out -> rows(out).contains("misfires next spell!") && rows(out).contains("(misfiring next spell!)")));
                assertTrue(drawn.contains("misfires next spell!") && drawn.contains("(misfiring next spell!)"), drawn);
                // the buff room; the buffs taken stay 0: RaidState's BUFF_TAKEN_PATTERN is blank in this copy
                drawn = rows(frames(session, out -> rows(out).contains("buffs taken: 0"), "scoreboard \u00a77Choose a buff or go"));
                assertTrue(drawn.contains("buffs taken: 0"), drawn);
            } finally {
                // Sending the menu again with "Click to Enable" turns both gambits off for later
                // tests.
                session.run("open 6", "slot 1 paper Glutton's Gambit | Take two buffs | Click to Enable",
                        "slot 3 paper Maddening Mage's Gambit | Misfires | Click to Enable", "render", "close", "actionbar ");
                RaidFeaturesTest.close(session);
            }
        });
    }

    /** Myopic's Gambit in a raid: Range Circle rings the player at 12.5 blocks; Mob Color Shader tints a near mob green, a far one red. */
    @Test
    void myopicGambitRingsThePlayerAndTintsMobsByRange() throws Exception {
        HostSession.awaitRaidCooldowns();
        with(Map.of("rangeCircle_Feature", true), session -> {
            try {
                session.run("open 6", "slot 1 paper Myopic's Gambit | Near | Click to Disable", "render", "close",
                        "title The Canyon Colossus", "mob zombie", "mob husk 0 0 30", "tick");
                String frame = session.run("render");
                // the ring at the feet, drawn relative to the camera at the eyes (1.62 up)
                assertTrue(frame.contains("line 12.50,-1.60,0.00 12.44,-1.60,1.23 #FF55FF55"), frame);
                // The zombie stands at the player, inside 12.5 blocks; the husk stands 30 blocks
                // away, outside it.
                assertTrue(frame.contains("outline zombie #55FF55") && frame.contains("outline husk #FF5555"), frame);
                // in the buff room the range gambits are off
                frame = session.run("scoreboard \u00a77Choose a buff or go", "tick", "render");
                assertFalse(frame.contains("line ") || frame.contains("outline"), frame);
            } finally {
                // Sending the menu again with "Click to Enable" turns Myopic's Gambit off for
                // later tests.
                session.run("open 6", "slot 1 paper Myopic's Gambit | Near | Click to Enable", "render", "close");
                RaidFeaturesTest.close(session);
            }
        });
    }
}
