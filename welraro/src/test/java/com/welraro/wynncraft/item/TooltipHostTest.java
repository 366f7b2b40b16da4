package com.welraro.wynncraft.item;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.feature.Feature;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the player sees hovering a Wynncraft item in an open container: the replacement item
 * database's "Test Sword" (walkSpeed 4..16, rawHealth 90..390) with ItemTooltipTest's lore, its
 * stats in Wynncraft's font, set by the server into slot 0 (drawn at 133,55).
 */
class TooltipHostTest {
    /**
     * 4 pixels inside slot 0, which is drawn at 133,55: 133 + 4 and 55 + 4.
     */
    private static final String SLOT = "137 59";
    private static final String WYNN = "@minecraft:language/wynncraft";
    private static final String SWORD = "slot 0 compass#item_tier_legendary \udafc\udc00^Test Sword^\udafc\udc00 | \uE100^ Test Sword | Legendary Spear"
            + " | Normal Attack Speed | \u2723 Neutral Damage: 40-60 | \u2724 Earth Damage: 10-14 |  | \ue006@minecraft:tooltip/requirement/sprite^ Combat Lv. Min:^60 | "
            + stat("+12", "walkSpeed", true) + stat("+300", "rawHealth", true) + stat("+5", "rawStrength", false) + stat("+3", "madeUpStat", true)
            + " |  | 1@minecraft:tooltip/page | ";
    private HostSession session;

    /** A container with the sword in slot 0, once the item database the start requested has arrived. */
    @BeforeEach
    void openContainerWithTheSword() throws Exception {
        session = HostSession.get();
        // Waits up to ten seconds for the database. On timeout the test goes on and fails on the
        // missing tags.
        for (long end = System.currentTimeMillis() + 10_000; WynncraftItemDatabase.getInstant("Test Sword") == null
                && System.currentTimeMillis() < end; ) Thread.sleep(50);
        session.run("open 3 Bank", SWORD);
    }

    /** A lore line: the value and the stat's name in Wynncraft's font, then the roll wheel. */
    private static String stat(String value, String name, boolean wheel) {
        // The same lore line as ItemTooltipTest's stat, in the host's script form.
        return " | " + value + WYNN + "^ " + name + WYNN + (wheel ? "^\uE000@minecraft:tooltip/identification/meter" : "");
    }

    @Test
    void hoveredItemTooltipIsRebuiltInTheModeOfTheHeldModifiers() throws Exception {
        WynnItemConfig items = Feature.getInstance(WynnItemConfig.class);
        boolean noriBefore = items.nori.get();
        try {
            // the hovered item is parsed in the background: the first frames show the lore as it is
            String none = session.run("mouse " + SLOT);
            // Renders again until the parsed tooltip shows, for up to ten seconds.
            for (long end = System.currentTimeMillis() + 10_000; !none.contains("[68.3%]") && System.currentTimeMillis() < end; Thread.sleep(20))
                none = session.run("render");
            assertTrue(none.contains("\"Test Sword [68.3%]\"") && none.contains("\"+12 walkSpeed[66.6%]\""), none);

            String shift = session.run("keydown 340", "render");
            // While 340 is held, the database range [+4, +16] replaces the percentage.
            assertTrue(shift.contains("[+4, +16]") && !shift.contains("[66.6%]"), shift);

            String ctrl = session.run("keyup 340", "keydown 341", "render");
            // While 341 is held, the roll chances are the same as ItemTooltipTest's for amplifier
            // None.
            assertTrue(ctrl.contains("\"Amplifier: [None] I II III\"") && ctrl.contains("▲29.1% ▼62.5% ★4.1%"), ctrl);
            // the scroll picks the next amplifier: a click sound, and no page turn goes to the server
            String scrolled = session.run("scroll " + SLOT + " 1", "render");
            assertTrue(scrolled.contains("wynn.ui.click") && !scrolled.contains("[server]"), scrolled);
            assertTrue(scrolled.contains("\"Amplifier: None [I] II III\"") && scrolled.contains("▲49.8% ▼39.0% ★8.1%"), scrolled);
            // Scrolls back, so the amplifier is None again for other tests.
            session.run("scroll " + SLOT + " -1");

            // Once Nori is enabled, holding 340 also shows its scale.
            items.nori.set(true);
            String weights = session.run("keydown 340", "render");
            assertTrue(weights.contains("Nori Main:"), weights);
        } finally {
            items.nori.set(noriBefore);
            // The keys are released even after a failure, so no modifier stays held into the next
            // test.
            session.run("keyup 340", "keyup 341", "close");
        }
    }

    /** Item Page Scrolling: a scroll over a Wynncraft item swap-clicks it with button 40. */
    @Test
    void scrollOverAWynncraftItemTurnsItsPage() {
        try {
            String shown = session.run("mouse " + SLOT, "render", "scroll " + SLOT + " -1");
            // With no modifier held, a scroll is sent to the server as a swap click with button
            // 40, and no click sound plays.
            assertTrue(shown.contains("[server] click slot 0 button 40"), shown);
            assertFalse(shown.contains("wynn.ui.click"), shown);
        } finally {
            session.run("close");
        }
    }
}
