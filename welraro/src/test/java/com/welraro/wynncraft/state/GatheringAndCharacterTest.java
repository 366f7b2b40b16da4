/*
 * Checks that gathering and character tracking react to simulated server input sent through a
 * HostSession: item slot packets and action bar text. Each test runs inside
 * HostSession.permitted001, either directly or through asAlicesCharacter, which first switches
 * account and places a character compass. Assertions read state from Wynncraft.gathering and
 * Wynncraft.character, or search overlay text recovered by drawn. Finally blocks empty the used
 * slots and restore the default account, so later tests start clean.
 */
package com.welraro.wynncraft.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.service.Services;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Part 001's gathering and character states driven by the server's slot packets and action bar. */
class GatheringAndCharacterTest {
    /** A gathered material's name sits between two of these wall glyphs; its tier is its second model data string. */
    private static final String WALL = "\udafc\udc00";
    /**
     * Sending this action bar leaves no current character, as the second test asserts.
     */
    private static final String CLASS_MENU = "actionbar Left-Click to play                     \ue001 Right-Click to switch";

    /** Signed in as the replacement API's Alice, whose characters' ids begin "b1a2c3d4"; the character compass in slot 7. */
    private static void asAlicesCharacter(HostSession.Steps steps) throws Exception {
        HostSession session = HostSession.get();
        try {
            session.run("account Alice 6a1f2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d", "join play.wynncraft.com");
            // Polls every 50 ms for up to ten seconds until the API has characters; on timeout the
            // loop simply ends and the steps still run.
            for (long end = System.currentTimeMillis() + 10_000; Services.clientWynnAPI.getCharacters() == null && System.currentTimeMillis() < end; )
                Thread.sleep(50);
            // The compass's name carries the short id and class that the second test expects to
            // read back.
            session.run("slot 7 compass Character Info | b1a2c3d4^ Warrior");
            HostSession.permitted001(steps);
        } finally {
            // Runs even if the steps fail: clears the character, blanks the action bar, empties
            // slot 7, then rejoins as the default account.
            session.run(CLASS_MENU, "actionbar ", "slot 7 air", "account Player", "join play.wynncraft.com");
        }
    }

    /** The overlays draw their text a glyph at a time: the drawn texts of a frame, run together. */
    private static String drawn(HostSession session) throws InterruptedException {
        Thread.sleep(600); // overlays show what they built up to half a second ago
        StringBuilder text = new StringBuilder();
        // Captures the quoted text of each render line; the greedy group runs to the last quote on
        // its line.
        Matcher m = Pattern.compile("\\[render] text \\S+ \"(.*)\"").matcher(session.run("render"));
        while (m.find()) text.append(m.group(1));
        return text.toString();
    }

    @Test
    void aGatheredMaterialArrivingInTheInventoryCountsOneNodeOnTheGatheringOverlay() throws Exception {
        // Baselines are read before the item arrives, so the assertions can expect exactly one
        // more.
        int nodes = Wynncraft.gathering.DATA.getTotalNodes(GatheringType.MINING);
        long materials = Wynncraft.gathering.getTotalMaterial(GatheringType.MINING);
        HostSession.permitted001(session -> {
            try {
                session.run("close", "slot 9 paper#,profession_tier_1 " + WALL + "^Copper Ingot^" + WALL);
                String frame = drawn(session);
                // Redraws for up to five seconds, since the overlay lags behind the inventory.
                for (long end = System.currentTimeMillis() + 5_000; !frame.contains("ores mined: " + (nodes + 1)) && System.currentTimeMillis() < end; )
                    frame = drawn(session);
                // Glyph texts run together, so with 41 nodes the frame holds "ores mined:
                // 42materials" with no space.
                assertTrue(frame.contains("mining stats") && frame.contains("ores mined: " + (nodes + 1) + "materials")
                        && frame.contains("materials collected: " + (materials + 1)), frame);
                assertTrue(frame.contains("copper ingot stats"), frame);
            } finally {
                // Emptying the slot keeps the material out of later tests.
                session.run("slot 9 air");
            }
        });
    }

    @Test
    void theCharacterCompassNamesTheCharacterAndTheClassMenuClearsIt() throws Exception {
        asAlicesCharacter(session -> {
            assertEquals("b1a2c3d4", Wynncraft.character.getCurrentShortId());
            assertEquals(CharacterType.WARRIOR, Wynncraft.character.getCurrentCharType());
            session.run(CLASS_MENU);
            assertNull(Wynncraft.character.getCurrentCharacter());
        });
    }

    @Test
    void aNodeGatheredAsACharacterCountsInItsSession() throws Exception {
        asAlicesCharacter(session -> {
            // Defaults to 0 when this session has no woodcutting entry yet.
            int gathered = Wynncraft.gathering.SESSIONS.getCurrentSession().matsGathered.getOrDefault(GatheringType.WOODCUTTING, 0);
            try {
                session.run("slot 10 paper#,profession_tier_2 " + WALL + "^Oak Plank^" + WALL);
                // Read right after run with no wait, so the count must already have been updated.
                assertEquals(gathered + 1, Wynncraft.gathering.SESSIONS.getCurrentSession().matsGathered.getOrDefault(GatheringType.WOODCUTTING, 0));
                assertTrue(drawn(session).contains("gathering session"));
            } finally {
                session.run("slot 10 air");
            }
        });
    }
}
