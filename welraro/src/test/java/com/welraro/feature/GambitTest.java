/*
 * Checks how gambits read from the raid menu's slots feed two outputs: the HUD list, which is
 * drawn only while in a raid, and the `/gambit` command's listing. A slot's lore ending in "Click
 * to Disable" marks the gambit enabled (✔), and one ending in "Click to Enable" marks it disabled
 * (✖). The second test shows that other containers, the party finder page and a readied party do
 * not overwrite the stored state. The state lives in static `GambitFeature` fields and in
 * `WelraroClient.permitted`, so both tests clear it in `finally` through `reset` and
 * `RaidFeaturesTest.close`.
 */
package com.welraro.feature;

import static com.welraro.feature.RaidFeaturesTest.RAID_MENU;
import static com.welraro.feature.RaidFeaturesTest.RAID_START;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.Config;

import org.junit.jupiter.api.Test;

/** Gambits read from the raid menu: the HUD list in raids and /gambit. */
class GambitTest {
    /**
     * Slot line format: slot index, item id, display name, then lore lines separated by " | ". The
     * closing "Click to Disable" is what marks Glutton's Gambit as enabled.
     */
    static final String GLUTTON_ENABLED = "slot 1 paper Glutton's Gambit | Take two buffs | Rewards for Enabling | +1 pull | Click to Disable";

    @Test
    void raidMenuGambitsShowOnTheHudInRaidsAndInTheGambitCommand() throws Exception {
        HostSession session = HostSession.get();
        // Opens the client's gate. `RaidFeaturesTest.close` shuts it again.
        WelraroClient.permitted = true;
        // Stops the raid-start title below from scanning the party, as `RaidFeaturesTest` shows
        // that title does. The default value true is put back in `finally`.
        Config.scanOnRaidEntry = false;
        try {
            session.run("join play.wynncraft.com", "open 6 " + RAID_MENU, GLUTTON_ENABLED,
                    "slot 3 paper Anxious Gambit | Be brave | Refreshes in 3h | Click to Enable",
                    "slot 5 paper Dull Gambit | No colours | Click to Disable", "render", "close");
            // out of raids the HUD list is hidden
            String hidden = session.run("render");
            assertFalse(hidden.contains("\"Glutton's Gambit\"") || hidden.contains("(Buff Taken"), hidden);

            // The "Raid:" sidebar line, the raid-start title and one tick together put the client
            // into a raid, after which the HUD list appears.
            session.run("scoreboard Raid: 10:00", RAID_START, "tick");
            String frame = session.run("render");
            // Only the enabled gambits, Glutton's and Dull, are expected on the HUD. Anxious is
            // disabled and absent, and Glutton's adds a buff counter that starts at 0.
            assertTrue(frame.contains("\"Glutton's Gambit\"") && frame.contains("\"(Buff Taken: 0)\"")
                    && frame.contains("\"Dull Gambit\"") && !frame.contains("Anxious"), frame);

            String listed = session.run("/gambit");
            // The command lists disabled gambits too, and the "Refreshes in 3h" text comes from
            // Anxious Gambit's lore.
            assertTrue(listed.contains("Glutton's Gambit §a✔") && listed.contains("Anxious Gambit §c✖")
                    && listed.contains("Refreshes in §r§f3h") && listed.contains("+3 §aAspect Pulls"), listed);
        } finally {
            Config.scanOnRaidEntry = true;
            reset();
            RaidFeaturesTest.close(session);
        }
    }

    @Test
    void menusOtherThanTheGambitChoiceLeaveTheGambitsAsTheyWere() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        String disabled = "slot 1 paper Glutton's Gambit | Take two buffs | Click to Enable";
        try {
            // Stores Glutton's Gambit as enabled. Each later menu then offers the disabled line,
            // to see whether it overwrites that state.
            session.run("join play.wynncraft.com", "open 6 " + RAID_MENU, GLUTTON_ENABLED, "render", "close");
            // another container, the party finder page, a readied party
            session.run("open 6 Bank", disabled, "render", "close");
            // The same menu title with "Looking for Players" in slot 34 is expected to count as
            // the party finder page and leave the state unchanged.
            session.run("open 6 " + RAID_MENU, disabled, "slot 34 paper Looking for Players", "render", "close");
            // The "Un-ready to change" lore marks a readied party, which is also expected to leave
            // the state unchanged.
            session.run("open 6 " + RAID_MENU, "slot 1 paper Glutton's Gambit | Take two buffs | Un-ready to change", "render", "close");
            assertTrue(session.run("/gambit").contains("Glutton's Gambit §a✔"));
            // the gambit choice itself is read again
            session.run("open 6 " + RAID_MENU, disabled, "render", "close");
            assertTrue(session.run("/gambit").contains("Glutton's Gambit §c✖"));
        } finally {
            reset();
            RaidFeaturesTest.close(session);
        }
    }

    /**
     * Clears the static gambit state that both tests share, then rebuilds the HUD list so that no
     * stale rows are drawn in later tests.
     */
    private static void reset() {
        GambitFeature.gambitMap.clear();
        GambitFeature.Glutton = false;
        GambitFeature.refreshText = null;
        GambitFeature.updateRenderList();
    }
}
