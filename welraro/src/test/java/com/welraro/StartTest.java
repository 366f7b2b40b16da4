/*
 * Checks the client commands behind the gate held in WelraroClient.permitted on the shared host
 * session. With the gate closed, /wmhelp still answers in chat and other commands reach the server
 * as plain text. With the gate open, /scanparty sends /party list to the server, and the server's
 * reply about not being in a party is replaced before it reaches chat.
 */
package com.welraro;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void helpRunsFromTheStartWhileTheGateIsClosed() throws Exception {
        HostSession session = HostSession.get();
        // await returns the output printed since its call, stopping once "Page" shows or after ten
        // seconds, so a miss fails the assertion below with the output attached.
        String shown = session.await("Page", "/wmhelp");
        assertTrue(shown.contains("[chat]") && shown.contains("Welraro Commands"), shown);
        // behind the closed gate only /wmhelp is a client command: the rest goes to the server
        assertTrue(session.run("/scanparty").contains("[server] /scanparty"));
    }

    @Test
    void chatReachesPartyScanThroughTheWovenChatHook() throws Exception {
        HostSession session = HostSession.get();
        // The gate is a static flag shared by every test in the JVM, so the finally block must
        // close it again.
        WelraroClient.permitted = true;
        try {
            // The gated commands register only at a join, so the session re-joins after opening
            // the gate.
            session.run("join play.wynncraft.com");
            assertTrue(session.await("[server] /party list", "/scanparty").contains("[server] /party list"));
            String shown = session.await("You are not in a party.", "chat You must be in a party to use this.");
            assertTrue(shown.contains("You are not in a party."), shown);
            // The server line must not reach chat unchanged; the client's own message shows
            // instead.
            assertFalse(shown.contains("[chat] You must be in a party"), shown);
        } finally {
            WelraroClient.permitted = false;
            // Re-joining after the gate closes drops the gated commands, so later tests see only
            // the ungated ones.
            session.run("join play.wynncraft.com");
        }
    }
}
