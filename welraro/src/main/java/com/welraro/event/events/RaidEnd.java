package com.welraro.event.events;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Enum representing the reasons for the event
 * A Raid could end in 4 ways:
 * -Completed
 * -Failed
 * -Player Left/Disconnected
 * -Unknown Reason
 */

@Environment(EnvType.CLIENT)
public enum RaidEnd {
    /**
     * Represents the completion of a raid
     */
    COMPLETED("Raid Completed"),

    /**
     * Represents the failure of a raid
     */
    FAILED("Raid Failed"),

    /**
     * Represents the disconnection of a player during a raid
     */
    DISCONNECTED("Player disconnected"),

    /**
     * Represents an unknown outcome for a raid
     */
    UNKNOWN("Unknown");

    // Property to store the reason for the event
    private final String reason;

    /**
     * Constructor for the RaidEnd enum
     *
     * @param reason The reason for the event
     */
    RaidEnd(String reason) {
        // The reason text is fixed per constant and used as-is in feedback messages.
        this.reason = reason;
    }

    /**
     * Returns the reason for the event
     *
     * @return The reason for the event as a string
     */
    public String getReason() {
        return reason;
    }
}
