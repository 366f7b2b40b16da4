/*
 * Checks client jobs that are driven by the server's titles and sidebar. These jobs are the party
 * scan on raid entry, ignoring raid entry during a lootrun, the shiny-swap reminder when a raid
 * ends, and the warning in the buff room when Glutton's Gambit is on. Every test opens
 * `WelraroClient.permitted`, drives `HostSession` with typed lines, and ends in `close`, which
 * resets the sidebar, titles and `PlayerState.raid`. `frames` and `close` are package-level
 * helpers shared with `GambitTest`, `HudOverlaysTest` and `ItemOverlayTest`. `frames` keeps
 * rendering until a predicate matches the collected output, because some outputs appear only on a
 * later frame.
 */
package com.welraro.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.player.status.RaidState;

import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

/** Raid entry, end and buff-room jobs, driven by the server's titles and sidebar. */
class RaidFeaturesTest {
    /**
     * The raid-start title line. Besides this class, `GambitTest` imports it to enter a raid.
     */
    static final String RAID_START = "title Your equipment and potions are locked";
    /**
     * The raid menu's container title. It is shared with `GambitTest`, which feeds gambit slots
     * through it.
     */
    static final String RAID_MENU = "\uDAFF\uDFE1\uE00C";

    @Test
    void raidEntryTitleScansTheParty() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            session.run("join play.wynncraft.com");
            // The raid-start title alone is expected to make the client send `/party list` to the
            // server.
            assertTrue(session.await("[server] /party list", RAID_START).contains("[server] /party list"));
            // The server's party-required reply in chat is expected to bring up the client's own
            // "You are not in a party." notice.
            String shown = session.await("You are not in a party.", "chat You must be in a party to use this.");
            assertTrue(shown.contains("You are not in a party."), shown);
        } finally {
            close(session);
        }
    }

    @Test
    void theEntryTitleDuringALootrunStartsNoRaid() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            // The "Lootrun:" sidebar is applied by a tick before the raid-start title arrives, so
            // the title is seen while in a lootrun.
            session.run("join play.wynncraft.com", "scoreboard Lootrun: 05:00", "tick", RAID_START);
            assertFalse(PlayerState.raid.isInRaid());
        } finally {
            close(session);
        }
    }

    @Test
    void completedRaidRemindsToSwapToAShinyItemAndTitlesItASecondLater() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        // Turns on the delayed on-screen title. It is switched off again in `finally`.
        Config.shinySwapTitle = true;
        try {
            session.run("join play.wynncraft.com");
            String shown = session.run("title Raid Completed");
            assertTrue(shown.contains("[sound]") && shown.contains("Completed raid!")
                    && shown.contains("Reminder: Hold a shiny raid won item"), shown);
            // The title is not in the same output as the chat reminder, so frames are drawn until
            // "Swap to shiny item!" shows up.
            String frames = frames(session, out -> out.contains("Swap to shiny item!"));
            assertTrue(frames.contains("[render] text") && frames.contains("Swap to shiny item!"), frames);
            // the end title comes again within 10 s: no second reminder
            assertFalse(session.run("title Raid Completed").contains("Reminder"));
        } finally {
            // Restores the default before `close` runs.
            Config.shinySwapTitle = false;
            close(session);
        }
    }

    @Test
    void buffRoomWithGluttonsGambitEnabledFlashesSevenWarningFrames() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            session.run("join play.wynncraft.com", "open 6 " + RAID_MENU,
                    "slot 1 paper Glutton's Gambit | Take two buffs | Click to Disable", "render", "close");
            // Rendering stops as soon as seven or more sound lines have been collected.
            String frames = frames(session, out -> out.lines().filter(l -> l.startsWith("[sound]")).count() >= 7,
                    "scoreboard Choose a buff or go", "tick");
            // Exactly seven is required, so overshooting the count within a single batch of frames
            // also fails.
            assertEquals(7, frames.lines().filter(l -> l.startsWith("[sound]")).count(), frames);
            assertTrue(frames.contains("Glutton's Gambit Enabled") && frames.contains("\"Buff Taken: 0\""), frames);
        } finally {
            // Clears the gambit state set by the raid menu above, so later tests do not start with
            // Glutton's Gambit on.
            GambitFeature.gambitMap.clear();
            GambitFeature.Glutton = false;
            GambitFeature.updateRenderList();
            close(session);
        }
    }

    /** Types the lines, then draws frames while the game loop runs until the output holds what is wanted (up to 5 s). */
    static String frames(HostSession session, Predicate<String> done, String... lines) throws InterruptedException {
        // The output from the typed lines is collected first, and `done` is tested on everything
        // gathered so far. A match in that first output therefore ends the helper without
        // rendering.
        StringBuilder all = new StringBuilder(session.run(lines));
        // Checks the clock and the predicate before each render and sleeps 50 ms after it, so at
        // most about 100 renders fit in the 5000 ms. On timeout it returns without failing and
        // leaves the judgement to the caller's assertion.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end && !done.test(all.toString()); Thread.sleep(50)) {
            all.append(session.run("render"));
        }
        return all.toString();
    }

    /** Leaves the sidebar and raid state as found, then closes the gate. */
    static void close(HostSession session) {
        // a new world has an empty sidebar; the ticks also let titles run out
        session.run("close", "join play.wynncraft.com", "tick 100");
        // Replaces the raid state outright, so the next test is not in a raid even if this one
        // entered one.
        PlayerState.raid = new RaidState();
        // The gate is closed before the final rejoin, so the client enters the world with the
        // features shut.
        WelraroClient.permitted = false;
        session.run("join play.wynncraft.com");
    }
}
