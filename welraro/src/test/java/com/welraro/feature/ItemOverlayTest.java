package com.welraro.feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.service.Services;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** Overlays on container slots holding items the item database knows, and in the trade market. */
class ItemOverlayTest {
    /**
     * The stats give the expected overall: walkSpeed (12-4)/(16-4) = 66.7%, rawHealth
     * (300-90)/(390-90) = 70%, mean 68.3%.
     */
    static final String TEST_SWORD = "slot 0 iron_shovel Test Sword | +12 walkSpeed | +300 rawHealth";
    static final String LABEL = "texture welraro:textures/misc/top_right_item_overlay.png";

    @Test
    void knownItemsGetTheirNameOverallAndBackgroundOverlays() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        Config.itemOaBackgroundOverlay = true;
        try {
            session.run("join play.wynncraft.com", "open 3 Bank", TEST_SWORD, "slot 1 iron_shovel Plain Shovel | +12 walkSpeed");
            // frames until the item database (fetched at the start) is there
            RaidFeaturesTest.frames(session, out -> out.contains("[68.3%]"));
            String frame = session.run("render");
            // name cut to 5 characters; overall = mean of walkSpeed 4..16 at 12 and rawHealth 90..390 at 300
            assertTrue(frame.contains("text 132,62 \"Test \"") && frame.contains("text 133,68 \"[68.3%]\"")
                    && frame.contains("fill 133,55 16x16 #60") && frame.contains(LABEL + " 134,54"), frame);
            // the unknown item in slot 1, drawn last, gets none
            String after = frame.substring(frame.indexOf("item 151,55"));
            assertFalse(after.contains("text ") || after.contains("texture ") || after.contains("#60"), frame);
        } finally {
            Config.itemOaBackgroundOverlay = false;
            session.run("close");
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
        }
    }

    @Test
    void tradeMarketWithTheBlankPriceFormatDrawsNoPriceAndKeepsTheOtherOverlays() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            // The trade market is recognised by this container title; the sword carries a price
            // lore line.
            session.run("join play.wynncraft.com", "open 6 \uDAFF\uDFE8\uE011", TEST_SWORD + " | Price: 5,000", "slot 1 paper");
            // The label is the sign that the item database has loaded here.
            RaidFeaturesTest.frames(session, out -> out.contains(LABEL));
            // price overlay on and overriding the text overlays: no price is read, the label stays
            String frame = session.run("render");
            assertTrue(frame.contains(LABEL) && frame.contains("item 151,55 1 minecraft:paper")
                    && !frame.contains("\"Test \"") && !frame.contains("[68.3%]") && !frame.contains("failed"), frame);
            // without the override the name and overall overlays come back
            Config.tmPriceOlOverride = false;
            frame = session.run("render");
            assertTrue(frame.contains("text 132,63 \"Test \"") && frame.contains("[68.3%]"), frame);
        } finally {
            Config.tmPriceOlOverride = true;
            session.run("close");
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
        }
    }

    /**
     * Part 001's ItemOverlayFeature, behind its own gate: a stack marked as a Wynncraft item (tier string, name
     * between the two wall characters) gets its cut name, and its overall percentage from the stats in Wynncraft's font.
     */
    @Test
    void part001NamesWynncraftItemsInContainers() throws Exception {
        HostSession session = HostSession.get();
        // The gate is a private field, reached by reflection and closed again in finally.
        Field permitted = Services.welraro.getClass().getDeclaredField("permitted");
        permitted.setAccessible(true);
        permitted.setBoolean(Services.welraro, true);
        try {
            String wynn = "@minecraft:language/wynncraft";
            session.run("open 3 Bank", "slot 0 iron_shovel#item_tier_legendary \udafc\udc00^Test Sword^\udafc\udc00 | Legendary Spear |  | "
                    + " | +12" + wynn + "^ walkSpeed" + wynn + " | +300" + wynn + "^ rawHealth" + wynn + " |  | ", "slot 1 iron_shovel Plain Shovel | +12 walkSpeed");
            RaidFeaturesTest.frames(session, out -> out.contains("[68.3%]"));
            String frame = session.run("render");
            // the displayed name cut to 5 characters: the leading wall character (two) and "Tes"
            assertTrue(frame.contains("text 137,62 \"Tes\"") && frame.contains("text 133,68 \"[68.3%]\""), frame);
            // The plain stack lacks the tier string and wall characters, so part 001 gives it no
            // name.
            assertFalse(frame.contains("\"Plain\""), frame);
        } finally {
            permitted.setBoolean(Services.welraro, false);
            session.run("close");
        }
    }
}
