package com.welraro.render;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.welraro.Cipher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Name tags drawn in the world pass: a nearby player's tag and a text display naming a player get
 * the star and badge name from the Welraro and Wynncraft data (not gated). Bob is known to the
 * replacement Welraro server (rank star, cosmetic name "Bobby").
 */
class NameTagTest {
    private static final String BOB = "7b2e3d4c-5f6a-4b7c-9d8e-0f1a2b3c4d5e";

    private HostSession session;
    private String keyBefore;

    @BeforeEach
    void serverKey() throws Exception {
        session = HostSession.get();
        keyBefore = WelraroClient.key;
        // the key as Initializer fetches it; player data fetched under the old key is dropped
        WelraroClient.key = GeneralUtils.requestAPI("https://welraro-api.example/?fx=find_key&password="
                + Cipher.encrypt(WelraroClient.password, WelraroClient.password)).at("/key").asText();
        MinecraftPlayer.hardClearPlayerData();
    }

    @AfterEach
    void restore() {
        WelraroClient.key = keyBefore;
        MinecraftPlayer.hardClearPlayerData();
        session.run("join play.wynncraft.com");
    }

    /** Frames until one draws the text (the player data arrives in the background, as in the game). */
    private String renderUntil(String text) throws InterruptedException {
        String frame = "";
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
        assertTrue(frame.contains("\"⭐ Bobby\""), frame);
        assertFalse(frame.contains("\"Bob\""), frame);
    }

    @Test
    void aTextDisplayNamingAPlayerIsRedrawnAsTheirDisguisedTag() throws Exception {
        session.run("display Bob hello there 0 3 5", "display Nobody_xyz is here 0 6 5");
        String frame = renderUntil("\"⭐ Bobby ");
        // the rest of the line gives way to the DISGUISED badge (the disguised marker is blank: every line is looked at)
        assertTrue(frame.contains("\"⭐ Bobby "), frame);
        assertFalse(frame.contains("hello there"), frame);
        // a first word that is no player leaves the line as it is
        assertTrue(frame.contains("\"Nobody_xyz is here\""), frame);

        boolean hideBefore = Config.hideDisguisedTag;
        Config.hideDisguisedTag = true;
        try {
            assertTrue(session.run("render").contains("\"⭐ Bobby\""));
        } finally {
            Config.hideDisguisedTag = hideBefore;
        }
    }
}
