/*
 * Each test opens part 002's gate by setting WelraroClient.permitted and re-joining, since the
 * gated commands register at the join, and the after-hook closes it and re-joins the same way.
 * Rows are counted by the start of their line, and clicks and hovers come from NewestChat's walk
 * over the newest message.
 */
package com.welraro.command;

import static com.welraro.command.NewestChat.clicks;
import static com.welraro.command.NewestChat.hoverWith;
import static com.welraro.command.NewestChat.hovers;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Part 002's leaderboard and item commands on the replacement game API (leaderboards.json sorts
 * players.json; items.json), behind the opened gate. Board names and positions are blank badge
 * glyphs: rows are told apart by their player names, hovers and clicks.
 */
class LeaderboardAndItemCommandsTest {
    HostSession session;

    @BeforeEach
    void openGate() throws Exception {
        session = HostSession.get();
        WelraroClient.permitted = true;
        session.run("join play.wynncraft.com");
    }

    @AfterEach
    void closeGate() {
        WelraroClient.permitted = false;
        session.run("join play.wynncraft.com");
    }

    /**
     * Counts lines starting with the prefix; in the list all seven boards start with "§7⭐" until
     * one is made a favourite, which then starts with "§6⭐".
     */
    private static long rows(String shown, String start) {
        return shown.lines().filter(line -> line.startsWith(start)).count();
    }

    @Test
    void leaderboardListPutsFavouritesFirst() throws Exception {
        String shown = session.await("Page", "/lb");
        assertEquals(7, rows(shown, "§7⭐"), shown);
        // In walk order the second click on the list runs page 1 of the warsCompletion board.
        assertEquals("/lb sub warsCompletion 1", clicks().get(1));
        try {
            shown = session.await("Page", "/lb favourite add miningLevel");
            assertEquals(1, rows(shown, "§6⭐"), shown);
            // The favourite's row comes first, its remove click followed by its board click.
            assertEquals(List.of("/leaderboard favourite remove miningLevel", "/lb sub miningLevel 1"), clicks().subList(0, 2));
            assertTrue(session.await("Invalid object identifier!", "/lb favourite add miningLevel").contains("> Invalid object identifier!"));
        } finally {
            // Removing the favourite in the finally block leaves the favourite list as it was for
            // later tests; the reply is checked below.
            shown = session.await("Page", "/lb favourite remove miningLevel");
        }
        assertEquals(7, rows(shown, "§7⭐"), shown);
        assertTrue(session.await("Not in your", "/lb favourite remove miningLevel").contains("> Not in your favourite list!"));
    }

    @Test
    void subLeaderboardListsPlayersByScore() throws Exception {
        String shown = session.await("Page", "/lb sub warsCompletion");
        assertTrue(shown.contains("Wars Completion Leaderboard"), shown);
        // Takes the text after the last space before the final character and strips it: for "👑 …
        // Bob " the search starts before the trailing space, yields "Bob " and then "Bob".
        List<String> names = shown.lines().filter(line -> line.startsWith("👑")).map(line -> line.substring(line.lastIndexOf(' ', line.length() - 2) + 1).strip()).toList();
        assertEquals(List.of("Bob", "Alice", "Carol"), names, shown);
        assertTrue(hoverWith("§fBob").contains("§7Score: §f60"));
    }

    @Test
    void playerPositionsFromTheirRankingAndFromTheBoards() throws Exception {
        // find: the player's own ranking; Alice ranks on all 7 boards, down one on the grootslang board
        String shown = session.await("Page", "/lb find Alice");
        assertTrue(shown.contains("Alice's Leaderboard Positions") && shown.contains("§c▼1"), shown);
        assertEquals(7, rows(shown, "👑"), shown);

        // top: every board scanned for the name, best positions first (#1 on total level, #2 on wars)
        shown = session.await("Page", "/lb top Alice");
        assertEquals(7, rows(shown, "👑"), shown);
        String all = String.join("\n", hovers());
        // The hover with score 1210 must come before the one with score 42, checking that the best
        // positions are listed first.
        assertTrue(all.indexOf("§7Score: §f1210") >= 0 && all.indexOf("§7Score: §f1210") < all.indexOf("§7Score: §f42"), all);
    }

    @Test
    void findItemShowsMatchesWithTheirTooltip() throws Exception {
        String shown = session.await("Page", "/finditem test sword");
        assertTrue(shown.contains("Finding Wynncraft Item: test sword") && shown.contains("\nTest Sword\n") && !shown.contains("Test Bow"), shown);
        String tooltip = hoverWith("Test Sword");
        assertTrue(tooltip.contains("Combat Lv. Min: 60") && tooltip.contains("Legendary Spear"), tooltip);
    }
}
