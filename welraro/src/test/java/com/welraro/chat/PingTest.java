/*
 * Tests world pings carried in party chat. Before each test the fixed key is set, the gate is
 * opened and the session re-joins. After each test the previous key comes back, the gate closes,
 * WorldPing.pingList is emptied and the session re-joins, so neither pings nor settings leak into
 * later tests. Payloads are made with Cipher.encrypt and wrapped in the wmcom' and wmeoc' markers
 * that the client looks for.
 */
package com.welraro.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.feature.communication.functions.WorldPing;
import com.welraro.util.welraro.Cipher;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** World pings through party chat: the ping key sends one, a party line from another player shows one (gated). */
class PingTest {
    /**
     * Payloads enciphered under this key are read as pings; a payload made with any other key is
     * left as sent.
     */
    private static final String KEY = "ping-test-key";
    /**
     * The context carries three coordinates separated by bars, which the chat message shows as
     * "0.5, 1.5, 9.5".
     */
    private static final String PING = "{wmcomms=true, function=ping, context=0.5|1.5|9.5}";

    private HostSession session;
    private String keyBefore;

    @BeforeEach
    void openGate() throws Exception {
        session = HostSession.get();
        // WelraroClient.key is static, so its earlier value is kept here for the teardown to
        // restore.
        keyBefore = WelraroClient.key;
        WelraroClient.key = KEY;
        WelraroClient.permitted = true;
        session.run("join play.wynncraft.com");
    }

    @AfterEach
    void closeGate() {
        WelraroClient.permitted = false;
        WelraroClient.key = keyBefore;
        // pingList is static; emptying it lets the size check in the second test count only that
        // test's ping.
        WorldPing.pingList.clear();
        session.run("join play.wynncraft.com");
    }

    /** A party chat line as another player's client would make it: /p wmcom'<payload> wmeoc'. */
    private static String partyLine(String payload) {
        // The bar splits the line into separate text parts, so the payload stands in a part of its
        // own after the sender prefix.
        return "chatparts [Party] Bob: |wmcom'" + payload + " wmeoc'";
    }

    @Test
    void partyPingFromAnotherPlayerIsAnnouncedAndDrawnOnTheHud() throws Exception {
        String shown = session.await("Pinged", partyLine(Cipher.encrypt(PING, KEY)));
        assertTrue(shown.contains("[sound]"), shown);
        assertTrue(shown.contains("[chat] [Party] Bob: Pinged 0.5, 1.5, 9.5"), shown);
        assertFalse(shown.contains("wmcom'"), shown);
        // the same line sent as one plain text, the markers in its own content
        shown = session.await("Pinged", "chat [Party] Bob: wmcom'" + Cipher.encrypt(PING, KEY) + " wmeoc'");
        assertTrue(shown.contains("[chat] Pinged 0.5, 1.5, 9.5"), shown);
        // A rendered frame with the ping texture and its distance label shows that the ping was
        // also placed on the HUD.
        String frame = session.run("render");
        assertTrue(frame.contains("texture welraro:textures/misc/ping"), frame);
        assertTrue(frame.contains("\"10m\""), frame);
    }

    @Test
    void foreignPayloadsStayAsSentAndHiddenPingsStillLand() throws Exception {
        // A payload enciphered under a different key stays visible with its markers, so the wait
        // looks for the closing marker.
        String foreign = session.await("wmeoc'", partyLine(Cipher.encrypt(PING, "another-key")));
        assertTrue(foreign.contains("[chat] [Party] Bob: wmcom'"), foreign);
        assertFalse(foreign.contains("[sound]"), foreign);
        assertTrue(WorldPing.pingList.isEmpty());

        boolean hideBefore = Config.pingHideChat;
        Config.pingHideChat = true;
        try {
            // With chat hidden no chat line appears, so the wait looks for the sound that plays
            // for each accepted ping.
            String hidden = session.await("[sound]", partyLine(Cipher.encrypt(PING, KEY)));
            assertFalse(hidden.contains("[chat]"), hidden);
            assertEquals(1, WorldPing.pingList.size());
        } finally {
            // pingHideChat is a static setting and is restored even when an assertion fails.
            Config.pingHideChat = hideBefore;
        }
    }
}
