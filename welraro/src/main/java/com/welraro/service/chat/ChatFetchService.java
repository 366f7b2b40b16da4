package com.welraro.service.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Service;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Nullable;

/**
 * Asks the server for information by a command and reads the answer from chat, hiding the
 * answering line.
 */
public class ChatFetchService extends Service {
    private static final String PARTY_MEMBERS = "Party members:";
    private static final String NOT_IN_PARTY = "You must be in a party to use this.";
    private static final long TIMEOUT_SECONDS = 5;

    @Nullable
    private CompletableFuture<PartyData> partyRequest = null;

    /**
     * Sends /party list and completes with the members the reply names, with notInParty when the
     * server says there is no party, or with timedOut when no reply comes within five seconds.
     * While a request is waiting, callers share it instead of sending the command again.
     */
    public synchronized CompletableFuture<PartyData> getPartyList() {
        // A finished request, whether answered or timed out, is never reused, so the next call
        // sends the command again.
        if (partyRequest != null && !partyRequest.isDone()) return partyRequest;

        // If nothing completes the future within five seconds, it is completed with the timeout
        // result. A reply arriving later then finds it done and is shown in chat as usual.
        CompletableFuture<PartyData> request = new CompletableFuture<PartyData>().completeOnTimeout(PartyData.timeout(), TIMEOUT_SECONDS, TimeUnit.SECONDS);
        partyRequest = request;
        // The command is handed to the client's executor, so this method can be called from any
        // thread.
        McUtils.getMinecraft().execute(() -> McUtils.sendCommand("party list"));
        return request;
    }

    @EventHandler(phase = Phase.PRE)
    public synchronized void onChat(S2CPacketEvents.ChatMsg event) {
        // With no request waiting, chat is left alone, so a party list the player asks for is
        // shown normally.
        if (partyRequest == null || partyRequest.isDone()) return;

        String line = event.getText().getString();
        // The marker may follow a prefix. Only the text after it is parsed: "Party members: Alice,
        // Bob" gives " Alice, Bob".
        int members = line.indexOf(PARTY_MEMBERS);
        if (members >= 0) {
            event.cancel();
            partyRequest.complete(PartyData.of(parseMembers(line.substring(members + PARTY_MEMBERS.length()))));
        } else if (line.contains(NOT_IN_PARTY)) {
            event.cancel();
            partyRequest.complete(PartyData.noParty());
        }
    }

    /**
     * Names as the list gives them, e.g. "Alice, Bob and Carol"; colour codes (such as those of a
     * copy marker after the list) are dropped, and anything else that is not part of a player name
     * separates them.
     */
    private static List<String> parseMembers(String list) {
        // Splitting on runs of non-name characters leaves empty entries around leading separators,
        // and the joining word is its own entry. Both are dropped, so a name spelled exactly "and"
        // is dropped too.
        return Arrays.stream(GeneralUtils.removeColorPrefix(list).split("[^A-Za-z0-9_]+"))
                .filter(name -> !name.isEmpty() && !name.equals("and"))
                .toList();
    }
}
