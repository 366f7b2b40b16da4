/*
 * Tests that feed the host session titles, action-bar text and boss bars, then check the raid and
 * Trickster state kept in Wynncraft. The raid tests read the counters first and compare
 * differences, since the totals build up across tests. Each raid test waits on
 * HostSession.awaitRaidCooldowns() before its start title. The spell tests clear their action bar
 * or boss bar in finally.
 */
package com.welraro.wynncraft.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.util.player.status.PlayerState;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.combat.trickster.TricksterAbility;
import com.welraro.wynncraft.raid.RaidType;

import org.junit.jupiter.api.Test;

/** Part 001's raid and spell states (Wynncraft.*) driven by the server's titles and action bar. */
class GameStateTest {

    @Test
    void raidStartedByItsTitleAndCompletedByTheEndTitleCountsInTheSessionStatistics() throws Exception {
        HostSession session = HostSession.get();
        // Before and after values for the TCC count, the overall total and the TCC score.
        int completed = Wynncraft.raid.getCompleted().get(RaidType.TCC);
        int total = Wynncraft.raid.getCompleted().getTotal();
        int score = Wynncraft.raid.getScore().get(RaidType.TCC);
        HostSession.awaitRaidCooldowns();
        session.run("title The Canyon Colossus");
        // The raid's title alone starts it and sets the current raid.
        assertTrue(Wynncraft.raid.isInRaid());
        assertEquals(RaidType.TCC, Wynncraft.raid.getCurrentRaid());
        session.run("title Raid Completed");
        assertFalse(Wynncraft.raid.isInRaid());
        assertEquals(completed + 1, Wynncraft.raid.getCompleted().get(RaidType.TCC));
        assertEquals(total + 1, Wynncraft.raid.getCompleted().getTotal());
        // The completed TCC adds 200 to its score.
        assertEquals(score + 200, Wynncraft.raid.getScore().get(RaidType.TCC));
    }

    /** Both gates open: part 002 identifies and ends the raid by the same titles, on its own cooldowns. */
    @Test
    void withBothGatesOpenBothPartsStartAndEndTheRaid() throws Exception {
        int completed = Wynncraft.raid.getCompleted().get(RaidType.TCC);
        HostSession.awaitRaidCooldowns();
        // The body runs only while both permission gates are open.
        HostSession.permitted001(outer -> HostSession.permitted002(session -> {
            session.run("title The Canyon Colossus");
            assertTrue(Wynncraft.raid.isInRaid());
            // Part 002 keeps its own RaidType enum in PlayerState, separate from the one used by
            // Wynncraft.raid.
            assertEquals(com.welraro.event.events.RaidType.TCC, PlayerState.raid.getCurrentRaid());
            session.run("title Raid Completed");
            assertEquals(completed + 1, Wynncraft.raid.getCompleted().get(RaidType.TCC));
            // After the end title, part 002 keeps the raid as its last raid.
            assertEquals(com.welraro.event.events.RaidType.TCC, PlayerState.raid.getLastRaid());
        }));
    }

    @Test
    void leavingTheServerInARaidEndsItWithoutCountingIt() throws Exception {
        HostSession session = HostSession.get();
        int completed = Wynncraft.raid.getCompleted().getTotal();
        int failed = Wynncraft.raid.getFailed().getTotal();
        HostSession.awaitRaidCooldowns();
        session.run("title The Nameless Anomaly");
        assertTrue(Wynncraft.raid.isInRaid());
        // Leaving and rejoining ends the raid without adding to either the completed or the failed
        // total.
        session.run("leave", "join play.wynncraft.com");
        assertFalse(Wynncraft.raid.isInRaid());
        assertEquals(completed, Wynncraft.raid.getCompleted().getTotal());
        assertEquals(failed, Wynncraft.raid.getFailed().getTotal());
        // the end title after the disconnect counts nothing either
        session.run("title Raid Failed");
        assertEquals(failed, Wynncraft.raid.getFailed().getTotal());
    }

    @Test
    void spellNamedInTheActionBarStartsTheTricksterCooldown() throws Exception {
        HostSession session = HostSession.get();
        try {
            // The spell name "Dash" in the action bar starts the cooldown stored under VANISH.
            session.run("actionbar Dash");
            assertTrue(Wynncraft.trickster.snapshot().cooldown(TricksterAbility.VANISH).active());
        } finally {
            // The action bar is cleared so that later tests do not read the spell name.
            session.run("actionbar ");
        }
    }

    @Test
    void mirrorImageBossBarGivesTheCloneCountUntilItIsRemoved() throws Exception {
        HostSession session = HostSession.get();
        try {
            session.run("bossbar Mirror Image 3/5");
            // The clone count comes from the boss bar's "3/5", and its first number is the value.
            assertEquals(3, Wynncraft.trickster.getCloneCount().value());
            assertTrue(Wynncraft.trickster.snapshot().cooldown(TricksterAbility.MIRROR_IMAGE).active());
        } finally {
            session.run("nobossbar Mirror Image 3/5");
        }
        // Once the bar is removed, the count goes back to unbounded.
        assertTrue(Wynncraft.trickster.getCloneCount().isUnbounded());
    }
}
