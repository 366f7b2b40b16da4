package com.welraro.command;

import static com.welraro.command.NewestChat.hovers;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.service.Services;
import com.welraro.service.welraro.WelraroService;
import com.welraro.util.player.MinecraftPlayer;

import java.lang.reflect.Field;

import org.apache.commons.lang3.tuple.Triple;
import org.junit.jupiter.api.Test;

/**
 * Part 001's own commands (its registry; part 002's gate stays closed, so none of part 002's
 * commands of the same names overrides them): /welraro and its subcommands, and behind part 001's
 * gate /raidinfo, /scanparty, /finditem, /wmemoji and /loadouts, on the replacement servers' data.
 */
class WelraroCommandsTest {
    private interface Steps { void run(HostSession session) throws Exception; }

    /**
     * Part 001's gate open for the steps (its gated commands register at the re-join), closed again
     * after; part 002's gate closed meanwhile (in the whole suite it was once found open here).
     */
    private static void permitted001(Steps steps) throws Exception {
        HostSession session = HostSession.get();
        // The gate is a private field, so it is set by reflection on the shared Services.welraro
        // instance.
        Field permitted = WelraroService.class.getDeclaredField("permitted");
        permitted.setAccessible(true);
        permitted.setBoolean(Services.welraro, true);
        // Part 002's flag is saved and cleared so only part 001's commands answer; the finally
        // block restores it.
        boolean permitted002 = WelraroClient.permitted;
        WelraroClient.permitted = false;
        try {
            session.run("join play.wynncraft.com");
            steps.run(session);
        } finally {
            permitted.setBoolean(Services.welraro, false);
            WelraroClient.permitted = permitted002;
            // Re-joined so the registrations follow the restored gates.
            session.run("join play.wynncraft.com");
        }
    }

    /** Lets the game loop run until the host shows the text for the line (screens open on the client's tasks). */
    private static String until(HostSession session, String text, String line) throws Exception {
        String shown = "";
        // Returns the last output even after a timeout, so the caller's assertion can show it.
        for (long end = System.currentTimeMillis() + 10_000; !shown.contains(text) && System.currentTimeMillis() < end; Thread.sleep(20))
            shown = session.run("tick", line);
        return shown;
    }

    @Test
    void welraroSubcommands() throws Exception {
        HostSession session = HostSession.get();
        assertTrue(session.await("Page", "/wm").contains("Welraro Commands"));
        String shown = session.run("/wm discord");
        assertTrue(shown.contains("[chat]  >> Click to join our discord!"), shown);
        String link = Services.welraro.getDiscordLink();
        // The hovers come from the newest chat message, which is the discord line.
        assertTrue(hovers().contains("§7Click to open " + link), hovers().toString());
        // a click on the line in the chat screen hands the link to the browser
        assertTrue(session.run("chatscreen", "click 30 195", "close").contains("[browser] " + link));

        // clear-caches empties every session cache, then refuses for 30 s
        MinecraftPlayer.uuidNameCache.put("cached-uuid", "Cached");
        // The second call in the same run falls inside the 30 s cooldown.
        shown = session.run("/welraro clear-caches", "/welraro clear-caches");
        assertTrue(shown.contains(">> Cleared all session caches") && shown.contains("> On cooldown! Try again in 30s"), shown);
        assertFalse(MinecraftPlayer.uuidNameCache.containsKey("cached-uuid"));

        try {
            session.run("/welraro leaderboards");
            shown = until(session, "\"Welraro Leaderboards\"", "render");
            assertTrue(shown.contains("\"Welraro Leaderboards\""), shown);

            session.run("close", "/welraro config");
            shown = until(session, "Search for a feature", "render");
            assertTrue(shown.contains("\"Welraro Configuration\""), shown);
        } finally {
            // Closed in the finally block, so a failed check leaves no screen open for later
            // tests.
            session.run("close");
        }
    }

    @Test
    void discordWithAMalformedLinkSaysSo() throws Exception {
        HostSession session = HostSession.get();
        Field discordLink = WelraroService.class.getDeclaredField("discordLink");
        discordLink.setAccessible(true);
        // The old value is kept so the finally block can put it back.
        Object link = discordLink.get(Services.welraro);
        discordLink.set(Services.welraro, "not a link");
        try {
            String shown = session.run("/welraro discord");
            // A malformed link is reported, and no clickable line is sent.
            assertTrue(shown.contains("> Invalid URI: not a link") && !shown.contains("Click to join"), shown);
        } finally {
            discordLink.set(Services.welraro, link);
        }
    }

    @Test
    void raidInfoFromCacheOrFetchedAfresh() throws Exception {
        permitted001(session -> {
            String shown = session.await("812h", "/ri Alice");
            assertTrue(shown.contains("Alice 🕒812h"), shown);
            // cache shows what the caches hold (a stale name here); fetch clears the player's entries first
            String uuid = MinecraftPlayer.of("Alice").getUuidAsString();
            // The middle of the triple is the name the card shows, so a cached read shows
            // CachedAlice.
            MinecraftPlayer.badgeNameHoverCache.put(uuid, Triple.of(null, "CachedAlice", null));
            assertTrue(session.await("812h", "/raidinfo cache Alice").contains("CachedAlice 🕒812h"));
            // fetch clears Alice's cached entries first, so the stale name is gone.
            shown = session.await("812h", "/runid fetch Alice");
            assertTrue(shown.contains(" Alice 🕒812h") && !shown.contains("CachedAlice"), shown);
            shown = session.await("RaidInfo failed", "/ri NoSuchPerson");
            // A failed lookup shows only the error, with no card.
            assertTrue(shown.contains("> (1)RaidInfo failed: ") && !shown.contains("🕒"), shown);
        });
    }

    /** With both gates open and part 002's Copy Chat on, the reply carries part 002's copy marker: no member of its own. */
    @Test
    void scanPartyShowsACardPerMember() throws Exception {
        boolean copyChat = com.welraro.config.Config.copyChat;
        // Forced on for this test and restored in the finally block.
        com.welraro.config.Config.copyChat = true;
        try {
            permitted001(closed002 -> HostSession.permitted002(session -> {
                session.run("chat You must be in a party to use this."); // ends a party scan an earlier raid start left waiting
                assertTrue(session.await("[server] /party list", "/sp").contains("[server] /party list"));
                String shown = session.await("240h", "chat Party members: Alice, Bob");
                // The two cards can arrive in separate runs, so the missing one is awaited on its
                // own.
                if (!shown.contains("812h")) shown += session.await("812h");
                assertTrue(shown.contains("Scanning party members: §eAlice§f and §eBob"), shown);
                assertTrue(shown.contains("Alice 🕒812h") && shown.contains("Bob 🕒240h"), shown);
                // The second scan gets the not-in-party reply and ends with an error.
                session.await("[server] /party list", "/scanparty");
                shown = session.await("Cannot retrieve", "chat You must be in a party to use this.");
                assertTrue(shown.contains("> Cannot retrieve party list: You are not in a party"), shown);
            }));
        } finally {
            com.welraro.config.Config.copyChat = copyChat;
        }
    }

    @Test
    void findItemWithoutMatchAndOnAPage() throws Exception {
        permitted001(session -> {
            String shown = session.await("Page", "/finditem no such thing");
            // With no match, the title is followed directly by two dividers of 35 dashes with
            // nothing between them.
            assertTrue(shown.matches("(?s).*Finding Wynncraft Item: no such thing *\n.*") && shown.matches("(?s).*-{35} *\n-{35}.*"), shown);
            // case and spaces aside, an exact name lists that item alone, its tooltip on hover
            shown = session.await("Page", "/finditem testring");
            assertTrue(shown.contains("\nTest Ring\n") && !shown.contains("Test Sword"), shown);
            assertTrue(hovers().getFirst().contains("Combat Lv. Min: 30"), hovers().toString());
            shown = session.await("Page", "/finditem test 2");
            // The trailing number is the page, so the search is for test and the footer shows page
            // 2.
            assertTrue(shown.matches("(?s).*Finding Wynncraft Item: test *\n.*") && shown.contains("§fPage §72") && shown.matches("(?s).*-{35} *\n-{35}.*"), shown);
        });
    }

    @Test
    void emojiListFromTheWelraroCommand() throws Exception {
        permitted001(session -> {
            // /welraro emoji runs /wmemoji: page 1 of EmojiManager's list, a next page after it
            String shown = session.await("Page", "/welraro emoji");
            assertTrue(shown.contains("Welraro Emojis") && shown.contains(" Usage - :wynn:\n") && shown.contains("§fPage §71  §e§l➡"), shown);
        });
    }

    @Test
    void loadoutsOpensTheLoadoutsScreen() throws Exception {
        permitted001(session -> {
            try {
                session.run("/loadouts");
                String shown = until(session, "Loadouts", "render");
                assertTrue(shown.contains("\"Welraro Ability Tree Loadouts\"") && shown.contains("\"No loadout selected\""), shown);
            } finally {
                session.run("close");
            }
        });
    }

    @Test
    void withBothGatesOpenPart001ServesTheNamesBothPartsRegister() throws Exception {
        permitted001(closed002 -> HostSession.permitted002(session -> {
            assertTrue(session.await("Page", "/wmemoji 2").contains("§fPage §72"));
            // each help line once over the pages, part 002's own commands among them
            String help = session.run("/wmhelp 1", "/wmhelp 2", "/wmhelp 3");
            // One occurrence of the help line splits the text into exactly 2 pieces.
            assertTrue(help.split("\n/welraro help\n", -1).length == 2 && help.contains("\n/gambit\n"), help);
            // part 001's fuller card, with the Vision star
            String shown = session.await("812h", "/ri Alice");
            // The star appears only on part 001's card.
            assertTrue(shown.contains("⭐") && shown.contains(" Alice 🕒812h"), shown);
        }));
    }
}
