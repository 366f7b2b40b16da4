package com.welraro.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.feature.Feature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.persistent.config.Config;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.welraro.Cipher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Name tags drawn in the world pass: a nearby player's tag gets the star and badge name from the
 * Welraro and Wynncraft data (not gated), beside part 001's; a text display naming a player gets part
 * 001's disguised tag (part 002's own label while part 001's gate is closed). Bob is known to the
 * replacement Welraro server (rank star, cosmetic name "Bobby"); Alice to it and to the Vision server
 * (star, title "Test Pilot").
 */
class NameTagTest {
    /**
     * Player ids the replacement servers know.
     */
    private static final String BOB = "7b2e3d4c-5f6a-4b7c-9d8e-0f1a2b3c4d5e", ALICE = "6a1f2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d";

    private HostSession session;
    private String keyBefore;

    @BeforeEach
    void serverKey() throws Exception {
        session = HostSession.get();
        // The key is global and is put back after each test.
        keyBefore = WelraroClient.key;
        // the key as Initializer fetches it; player data fetched under the old key is dropped
        WelraroClient.key = GeneralUtils.requestAPI("https://welraro-api.example/?fx=find_key&password="
                + Cipher.encrypt(WelraroClient.password, WelraroClient.password)).at("/key").asText();
        // Player data fetched under the previous key must not be drawn.
        MinecraftPlayer.hardClearPlayerData();
    }

    @AfterEach
    void restore() {
        WelraroClient.key = keyBefore;
        MinecraftPlayer.hardClearPlayerData();
        // Rejoining gives the next test a fresh join instead of this test's players and displays.
        session.run("join play.wynncraft.com");
    }

    /** Frames until one draws the text (the player data arrives in the background, as in the game). */
    private String renderUntil(String text) throws InterruptedException {
        String frame = "";
        // Polls every 50 ms for up to 10 s and returns the last frame even on timeout, so the
        // caller's assertion prints what was drawn.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            frame = session.run("render");
            if (frame.contains(text)) break;
        }
        return frame;
    }

    @Test
    void aNearbyPlayersNameTagShowsTheirStarAndBadgeName() throws Exception {
        session.run("player Bob " + BOB);
        String frame = renderUntil("\"⭐ Bobby\"");
        // renderUntil may time out, so the text is asserted again.
        assertTrue(frame.contains("\"⭐ Bobby\""), frame);
        // The bare name tag is replaced, not drawn beside the new one.
        assertFalse(frame.contains("\"Bob\""), frame);
    }

    @Test
    void withBothGatesOpenATagCarriesBothPartsStarsBadgesAndTitle() throws Exception {
        HostSession.permitted001(gate001 -> HostSession.permitted002(gates -> {
            session.run("player Alice " + ALICE + " 0 0 4", "player Bob " + BOB + " 2 0 4");
            // Vision and Welraro data arrive separately; waiting for one does not mean the other
            // is in.
            renderUntil("\"Test Pilot\"");
            String frame = renderUntil("\"⭐ Bobby\"");
            // Alice: part 002's star beside part 001's Vision star, rank badge (once) and title; Bob: part 002's badge name
            assertTrue(frame.contains("\"Test Pilot\"") && frame.matches("(?s).*\"⭐ ⭐ [^ ]+ Alice\".*") && frame.contains("\"⭐ Bobby\""), frame);
        }));
    }

    @Test
    void aTextDisplayNamingAPlayerIsRedrawnAsTheirDisguisedTag() throws Exception {
        HostSession.permitted001(gate001 -> HostSession.permitted002(gates -> {
            session.run("display Alice hello there 0 3 5", "display Nobody_xyz is here 0 6 5");
            String frame = renderUntil("⭐");
            // the rest of the line gives way to part 001's star and DISGUISED badge (the disguised marker is blank: every line is looked at)
            assertTrue(frame.matches("(?s).*\"⭐ .*Alice .*") && !frame.contains("hello there"), frame);
            // a first word that is no player leaves the line as it is
            assertTrue(frame.contains("\"Nobody_xyz is here\""), frame);

            // part 001's Disguised Tag setting
            Config<Boolean> hide = Feature.getInstance(DisguisedTagFeature.class).hideDisguisedTag;
            // The setting outlives the test, so it is reset in finally.
            hide.set(true);
            try {
                // With the tag hidden, the line ends at the name: no badge after Alice.
                assertTrue(renderUntil("Alice\"").matches("(?s).*\"⭐ .*Alice\".*"));
            } finally {
                hide.set(false);
            }
        }));
    }

    /** With part 001's gate closed a text display naming a player gets part 002's own label, whose DISGUISED badge part 002's setting hides. */
    @Test
    void withPartOnesGateClosedATextDisplayGetsPartTwosOwnLabel() throws Exception {
        session.run("display Alice hello there 0 3 5");
        // .+ after the name is the DISGUISED badge, still shown while the setting is off.
        assertTrue(renderUntil("⭐").matches("(?s).*\"⭐ .*Alice .+\".*"));
        // A static field shared with other tests, put back in finally.
        boolean hide = com.welraro.config.Config.hideDisguisedTag;
        com.welraro.config.Config.hideDisguisedTag = true;
        try {
            String frame = renderUntil("Alice\"");
            assertTrue(frame.matches("(?s).*\"⭐ .*Alice\".*") && !frame.contains("hello there"), frame);
        } finally {
            com.welraro.config.Config.hideDisguisedTag = hide;
        }
    }
}
