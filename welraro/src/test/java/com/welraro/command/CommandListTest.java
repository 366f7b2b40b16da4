package com.welraro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.service.Services;
import com.welraro.service.welraro.WelraroService;
import java.lang.reflect.Field;
import org.junit.jupiter.api.Test;

/** /wmcmd lists the commands both registries (part 001's and part 002's) register into the join's dispatcher. */
class CommandListTest {
    private static int count(String shown, String line) {
        // Counts only occurrences at the start of a line; n matches split the text into n + 1
        // pieces.
        return shown.split("\n" + line, -1).length - 1;
    }

    @Test
    void commandListShowsEachVisibleCommandOnceAndStartsAfreshAtEachJoin() throws Exception {
        HostSession session = HostSession.get();
        Field permitted001 = WelraroService.class.getDeclaredField("permitted");
        permitted001.setAccessible(true);
        // Both gates are opened by hand so that a single join registers both registries.
        permitted001.setBoolean(Services.welraro, true);
        WelraroClient.permitted = true;
        try {
            // both gates open: both registries add their gated commands to the join's dispatcher
            session.run("join play.wynncraft.com");
            String shown = session.run("/wmcmd");
            assertTrue(shown.contains("\n/statistics (/statistic, /stats, /stat, /wmstats) - Shows "), shown);
            // part 001's own (/loadouts) and part 002's own (/gambit) side by side
            assertTrue(shown.contains("\n/loadouts - ") && shown.contains("\n/gambit - "), shown);
            // both registries add /welraro and /public-party, and /raidinfo has two trees: each name once
            assertEquals(1, count(shown, "/welraro "), shown);
            assertEquals(1, count(shown, "/public-party "), shown);
            assertEquals(1, count(shown, "/raidinfo "), shown);
            // hidden commands stay out of the list
            assertFalse(shown.contains("/tree") || shown.contains("/wmhelp") || shown.contains("/wmclickaction") || shown.contains("/wmcmd"), shown);
        } finally {
            WelraroClient.permitted = false;
            permitted001.setBoolean(Services.welraro, false);
            // This join, with both gates closed, builds a new dispatcher.
            session.run("join play.wynncraft.com");
        }
        // behind the closed gates the new dispatcher holds only the ungated commands: the list starts afresh
        String shown = session.run("/wmcmd");
        // Only the ungated /welraro remains, listed once.
        assertEquals(1, count(shown, "/welraro "), shown);
        assertFalse(shown.contains("/statistics") || shown.contains("/public-party"), shown);
    }
}
