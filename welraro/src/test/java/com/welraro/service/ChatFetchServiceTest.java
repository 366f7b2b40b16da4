package com.welraro.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.service.chat.ChatFetchService;
import com.welraro.service.chat.PartyData;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The party list read from the server's chat reply to /party list. */
class ChatFetchServiceTest {
    /** The reply's names become the members and the reply line is hidden; other lines still show, also while waiting. */
    @Test
    void partyListIsParsedFromTheHiddenReply() throws Exception {
        HostSession session = HostSession.get();
        ChatFetchService fetch = Services.chatFetch;
        // With no request outstanding, a party reply is ordinary chat and shows; only a pending
        // request hides it.
        assertTrue(session.run("chat Party members: Dave").contains("[chat] Party members: Dave"));
        CompletableFuture<PartyData> list = fetch.getPartyList();
        // The request goes out as a chat command, and the last sent packet is that command.
        assertEquals("/party list", McUtils.getNetworkHandler().getSent().getLast());
        // An unrelated line arriving between the request and its reply has to pass through
        // untouched.
        String shown = session.run("chat Bob: hello", "chat Party members: Alice, Bob_2 and Carol");
        assertTrue(shown.contains("[chat] Bob: hello"), shown);
        assertFalse(shown.contains("Party members"), shown);
        // The 1 s bound requires the reply to complete the future on arrival, not on a later poll.
        PartyData data = list.get(1, TimeUnit.SECONDS);
        assertEquals(List.of("Alice", "Bob_2", "Carol"), data.members());
        assertTrue(data.valid());
    }

    /** Outside a party the server's refusal answers (hidden); with no reply the request times out. */
    @Test
    void notInPartyAndNoReply() throws Exception {
        HostSession session = HostSession.get();
        ChatFetchService fetch = Services.chatFetch;
        try {
            CompletableFuture<PartyData> refused = fetch.getPartyList();
            String refusal = session.run("chat You must be in a party to use this.");
            assertFalse(refusal.contains("[chat] You must be in a party"), refusal);
            PartyData data = refused.get(1, TimeUnit.SECONDS);
            assertTrue(data.notInParty());
            assertFalse(data.valid());

            // Nothing answers here, so the service's own timeout must end below this 7 s wait.
            PartyData silent = fetch.getPartyList().get(7, TimeUnit.SECONDS);
            assertTrue(silent.timedOut());
            assertFalse(silent.valid());
        } finally {
            session.run("tick");
        }
    }
}
