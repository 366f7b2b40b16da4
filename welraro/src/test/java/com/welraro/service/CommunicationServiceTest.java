/*
 * Builds party-chat lines that carry an encrypted map between the wmcom' and wmeoc' markers and
 * runs them through the host session. It then checks two things: what the chat shows, and which
 * WelraroChatCommEvent a PRE listener receives. The listener's choice of cancel or replacement
 * text decides whether a line is hidden or has its payload rewritten. Each test builds a
 * CommunicationService and unregisters it together with its listener in finally, so the shared
 * EventBus ends each test without them.
 */
package com.welraro.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.WelraroService;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.welraro.Cipher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** Welraro messages in party chat: decrypted with the key the sender encrypts with, posted, then the line hidden or rewritten. */
class CommunicationServiceTest {
    /**
     * The key parameter lets a test encrypt with something other than WelraroService.ENCRYPT_KEY.
     * The plain text is a map literal such as {wmcomms=true, function=ping, context=...}.
     */
    private static String partyLine(String plain, String key) {
        return "chatparts [Party] Bob: |wmcom'" + Cipher.encrypt(plain, key) + " wmeoc'";
    }

    /** A ping from another player is posted with its sender and context; the listener's text replaces the payload, or the line is hidden. */
    @Test
    void payloadIsDecryptedPostedAndReplacedOrHidden() throws Exception {
        HostSession session = HostSession.get();
        CommunicationService communication = new CommunicationService();
        List<String> heard = new ArrayList<>();
        Object listener = new Object() {
            // The handler works at PRE. Setting cancel or replacement text here decides what the
            // shown line becomes, as the assertions below check.
            @EventHandler(phase = Phase.PRE)
            public void onComm(WelraroChatCommEvent event) {
                // Records type, sender and the raw context string, so the order and content of
                // both events can be compared in one list.
                heard.add(event.getType() + " " + event.getSenderName() + " " + event.getMap().get("context"));
                if ("hide".equals(event.getMap().get("context"))) event.setCancelMessage(true);
                else event.setReplaceText(class_2561.method_43470("Pinged"));
            }
        };
        EventBus.getInstance().register(listener);
        try {
            // The replacement text takes the payload's place while the "[Party] Bob: " prefix
            // stays, and no wmcom' marker is left.
            String shown = session.run(partyLine("{wmcomms=true, function=ping, context=0.5|1.5|-9.5}", WelraroService.ENCRYPT_KEY));
            assertTrue(shown.contains("[chat] [Party] Bob: Pinged"), shown);
            assertFalse(shown.contains("wmcom'"), shown);
            // A cancelled message leaves no "[chat]" output for the whole run.
            assertFalse(session.run(partyLine("{wmcomms=true, function=ping, context=hide}", WelraroService.ENCRYPT_KEY)).contains("[chat]"));
            // function=ping arrives as type PING with sender Bob. The context is passed through
            // unparsed, for example "0.5|1.5|-9.5".
            assertEquals(List.of("PING Bob 0.5|1.5|-9.5", "PING Bob hide"), heard);
        } finally {
            EventBus.getInstance().unregister(listener);
            EventBus.getInstance().unregister(communication);
        }
    }

    /** Lines under another key, without the wmcomms mark or of an unknown function post nothing and stay as sent. */
    @Test
    void foreignOrUnmarkedPayloadsStayAsSent() throws Exception {
        HostSession session = HostSession.get();
        CommunicationService communication = new CommunicationService();
        List<WelraroChatCommEvent> heard = new ArrayList<>();
        Object listener = new Object() {
            @EventHandler(phase = Phase.PRE)
            public void onComm(WelraroChatCommEvent event) {
                heard.add(event);
            }
        };
        EventBus.getInstance().register(listener);
        try {
            // Each line breaks exactly one condition: a wrong key, a missing wmcomms=true, or the
            // unknown function "dance".
            for (String line : List.of(
                    partyLine("{wmcomms=true, function=ping, context=1|2|3}", "another-key"),
                    partyLine("{function=ping, context=1|2|3}", WelraroService.ENCRYPT_KEY),
                    partyLine("{wmcomms=true, function=dance, context=1|2|3}", WelraroService.ENCRYPT_KEY))) {
                // Finding the closing marker shows the line was printed as sent, not hidden or
                // rewritten.
                assertTrue(session.run(line).contains("wmeoc'"), line);
            }
            assertTrue(heard.isEmpty());
        } finally {
            EventBus.getInstance().unregister(listener);
            EventBus.getInstance().unregister(communication);
        }
    }
}
