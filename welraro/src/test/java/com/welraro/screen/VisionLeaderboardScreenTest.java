package com.welraro.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * The Vision leaderboard screen's board (the command opening it is tested with the commands):
 * rows from the replacement Vision server (Alice's highest streak 7, Carol's 3), the top row's skin, hover panel.
 */
class VisionLeaderboardScreenTest {
    @Test
    void selectedBoardListsTheServersRowsAndAHoveredRowsInfo() throws Exception {
        HostSession session = HostSession.get();
        Field selected = VisionLeaderboardScreen.class.getDeclaredField("selectedLb");
        selected.setAccessible(true);
        Object selectedBefore = selected.get(null);
        try {
            session.run("/welraro leaderboards", "tick");
            // the first entry of the list on the left: Highest Streak
            String shown = session.run("click 40 40", "render");
            for (long end = System.currentTimeMillis() + 10_000; !shown.contains("\"Alice\"") && System.currentTimeMillis() < end; Thread.sleep(50))
                shown = session.run("tick", "render");
            // top three: crown and medal colours; the taller first row
            assertTrue(shown.contains("fill 148,51 260x100 #50FFD700") && shown.contains("\"👑 #1\"") && shown.contains("\"Alice\"")
                    && shown.contains("\"7\""), shown);
            assertTrue(shown.contains("fill 148,156 260x30 #50C0C0C0") && shown.contains("\"👑 #2\"") && shown.contains("\"Carol\""), shown);
            // the top row draws its player's skin, the picture the session server's profile names
            for (long end = System.currentTimeMillis() + 10_000; !shown.contains("texture minecraft:skins/") && !shown.contains("missingno")
                    && System.currentTimeMillis() < end; Thread.sleep(50))
                shown = session.run("tick", "render");
            assertTrue(shown.contains("texture minecraft:skins/") && !shown.contains("missingno"), shown);

            // the screen is too narrow for the side panel: the hovered row's info comes as a tooltip
            String hovered = session.run("mouse 280 100", "render");
            assertTrue(hovered.contains("Name: Alice") && hovered.contains("Rank: Tester") && hovered.contains("Position: 👑 #1")
                    && hovered.contains("Highest Streak: 7"), hovered);
        } finally {
            session.run("close");
            selected.set(null, selectedBefore);
        }
    }
}
