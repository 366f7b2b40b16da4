package com.welraro.service.chat;

import java.util.List;

/**
 * The answer to a party list request: the members' names, or why there are none.
 */
public record PartyData(List<String> members, boolean notInParty, boolean timedOut) {
    public static PartyData of(List<String> members) {
        // The members are copied into an unmodifiable list, so later changes to the caller's list
        // never reach the record.
        return new PartyData(List.copyOf(members), false, false);
    }

    public static PartyData noParty() {
        return new PartyData(List.of(), true, false);
    }

    public static PartyData timeout() {
        return new PartyData(List.of(), false, true);
    }

    /**
     * A party list was read and names at least one member.
     */
    public boolean valid() {
        // A reply that was read but named no one also counts as not valid.
        return !notInParty && !timedOut && !members.isEmpty();
    }
}
