package com.welraro.command;

import static com.welraro.command.NewestChat.hoverWith;
import static com.welraro.util.text.WynnCharacter.translate;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.util.text.render.HybridTextLine;

import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_2568;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Part 002's player commands on the replacement game API (players.json, abilities.json), behind the
 * opened gate. Badges (levels, raid counts) are blank glyphs, so the counts are read from the
 * plain text and hovers; glyph-font labels are compared in their glyph form (translate).
 */
class PlayerCommandsTest {
    static final String ALICE = "6a1f2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d", TESTER = "b1a2c3d4-e5f6-4789-8abc-def012345671";
    static final String BOB = "7b2e3d4c-5f6a-4b7c-9d8e-0f1a2b3c4d5e", BOBS_WARRIOR = "c2b3d4e5-f6a7-4890-9bcd-ef0123456781";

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

    @Test
    void raidInfoShowsNameTotalAndPerRaidCounts() throws Exception {
        String shown = session.await("812h", "/ri Alice");
        // The spaces around 37 make it match only the total as a whole number.
        assertTrue(shown.contains("Alice 🕒812h") && shown.contains(" 37 "), shown);
        String nog = hoverWith(translate("Nest of the Grootslangs"));
        // These labels are drawn in the glyph font, so they are compared through translate.
        assertTrue(nog.contains(translate("GLOBAL") + " 20") && nog.contains(translate("CURRENT CLASS") + " 18") && nog.contains(" #2"), nog);

        shown = session.await("240h", "/ri fetch Bob");
        assertTrue(shown.contains("Bob 🕒240h") && shown.contains(" 25 "), shown);

        assertTrue(session.await("Invalid Player Name", "/ri NoSuchPerson").contains("> Invalid Player Name"));
    }

    @Test
    void statisticsListCharactersByLevelWithTheirStats() throws Exception {
        String shown = session.await("Mage", "/stats Alice");
        // Characters are listed by level, so Tester comes before Mage; each name is followed by
        // dot padding.
        assertTrue(shown.contains("Alice") && shown.matches("(?s).*\\n Tester\\.+.*\\n Mage\\.+.*"), shown);
        String tester = hoverWith("Tester");
        assertTrue(tester.contains(translate("TOTAL LEVEL 1010")) && tester.contains(translate("RAIDS COMPLETED 33")), tester);
    }

    @Test
    void treeShowsTheCharactersUnlockedAbilities() throws Exception {
        String shown = session.await("Page", "/tree " + ALICE + " " + TESTER);
        assertTrue(shown.contains("Ability Tree of Alice's Tester"), shown);
        // chat shows each row as its registered-line token
        List<String> rows = Pattern.compile(":([\\w-]{8}):").matcher(shown).results().map(m -> m.group(1)).toList();
        assertEquals(6, rows.size(), shown);
        // after a 60 px indent, 9 px columns: Test Strike sits in column 5, unlocked
        class_2568 hover = HybridTextLine.fromShortUuid(rows.getFirst()).getStyle(60 + 4 * 9 + 4).method_10969();
        assertTrue(hover.method_10891(class_2568.class_5247.field_24342).getString().contains("A made-up opening strike."));
        // the chat draws the first row (line 9 from the bottom) as its node's texture, not its token
        String frame = session.run("render");
        // The node is drawn at x 100, the same column the hover was read from, as a 9x9 texture.
        assertTrue(frame.contains("texture welraro:textures/wynncraft/tree/ability/ability_tree.node_warrior_active.png 100,129 9x9"), frame);
        assertFalse(frame.contains(":" + rows.getFirst() + ":"), frame);

        // Bob is offline: no active character
        shown = session.await("Page", "/tree " + BOB + " " + BOBS_WARRIOR);
        assertTrue(shown.contains("Ability Tree of Bob's Warrior"), shown);

        // A player UUID the data does not know is refused with a message.
        assertTrue(session.await("Invalid Player Uuid", "/tree 00000000-0000-4000-8000-000000000000 " + TESTER + " 1")
                .contains("> Invalid Player Uuid"));
    }
}
