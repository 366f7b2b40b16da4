/*
 * Runs small client commands that exist only behind the gate. Each test goes through
 * HostSession.permitted002, which opens WelraroClient.permitted, re-joins so the gated commands
 * register, and closes the gate and re-joins afterwards even on failure. The tests type commands
 * or their aliases (/emojis, /public, /pi) and check the printed output. Shared static state that
 * a test changes, such as GambitFeature.gambitMap or the held item, is put back in a finally
 * block.
 */
package com.welraro.command;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.feature.GambitFeature;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.ClickAction;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** Part 002's small client commands: /wmemoji, /public-party, /gambit, /printitem, /ping, /wmclickaction. */
class ClientCommandsTest {
    @Test
    void emojiListPagesTheVisibleEmojis() throws Exception {
        HostSession.permitted002(session -> {
            String first = session.await("Page", "/wmemoji");
            // The first page begins with :wynn:, and its footer carries the §7 colour code before
            // the page number.
            assertTrue(first.contains(":wynn: Usage - :wynn:") && first.contains("Page §71"), first);
            String second = session.await("Page", "/emojis 2");
            assertTrue(second.contains(":rainbow_sheep: Usage - :rainbow_sheep:"), second);
            // pixelfox is absent from both pages: the list pages only the visible emojis.
            assertFalse(first.contains("pixelfox") || second.contains("pixelfox"), second);
        });
    }

    @Test
    void publicPartyToggles() throws Exception {
        HostSession.permitted002(session -> {
            assertTrue(session.run("/public-party").contains("Your party is now public."));
            // The second call, made through the alias, turns the setting back, so the order of the
            // two assertions matters.
            assertTrue(session.run("/public").contains("Your party is no longer public."));
        });
    }

    @Test
    void gambitWithoutRaidMenuDataSaysSo() throws Exception {
        LinkedHashMap<String, HashMap<String, Object>> read = GambitFeature.gambitMap;
        // An empty map forces the no-data branch; the old map is restored outside the gate even
        // when the test fails.
        GambitFeature.gambitMap = new LinkedHashMap<>();
        try {
            HostSession.permitted002(session -> assertTrue(session.run("/gambit").contains("No data! Open the raid menu to fetch gambit data")));
        } finally {
            GambitFeature.gambitMap = read;
        }
    }

    @Test
    void printItemShowsTheHeldItem() throws Exception {
        HostSession.permitted002(session -> {
            try {
                // This relies on nothing being held at the start.
                assertTrue(session.await("Empty hand", "/printitem").contains("Empty hand"));
                // The bars split the held item's name from its lore lines, and each line prints on
                // its own line before the dashed footer.
                String shown = session.await("-----", "hold diamond_sword Sword of Dawn | Rare | Level 40", "/pi");
                assertTrue(shown.contains("Your held item:") && shown.contains("\nSword of Dawn\nRare\nLevel 40\n"), shown);
                // an item without lore prints its name alone
                shown = session.await("-----", "hold stick Plain Stick", "/printitem");
                // Without lore, the footer follows the name directly.
                assertTrue(shown.contains("\nPlain Stick\n§7---"), shown);
            } finally {
                // Holding air empties the hand so later tests start with nothing held.
                session.run("hold air");
            }
        });
    }

    @Test
    void pingExplainsThePingSystem() throws Exception {
        HostSession.permitted002(session -> assertTrue(session.run("/ping").contains("Welraro Ping System")));
    }

    @Test
    void clickActionRunsOnceThenIsInvalid() throws Exception {
        HostSession.permitted002(session -> {
            // ClickAction.of registers the action under a UUID that /wmclickaction looks up.
            UUID id = ClickAction.of(() -> McUtils.addChatMessage("option chosen")).getUUID();
            assertTrue(session.await("option chosen", "/wmclickaction " + id).contains("[chat] option chosen"));
            // Running the same UUID a second time is refused, so each action runs only once.
            assertTrue(session.await("Invalid ClickAction UUID", "/wmclickaction " + id).contains("Invalid ClickAction UUID"));
            // A malformed id gets the same message as a spent one.
            String shown = session.await("Invalid ClickAction UUID", "/wmclickaction not-a-uuid");
            assertTrue(shown.contains("Invalid ClickAction UUID"), shown);
        });
    }
}
