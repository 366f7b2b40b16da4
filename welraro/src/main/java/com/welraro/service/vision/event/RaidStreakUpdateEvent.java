package com.welraro.service.vision.event;

import com.welraro.core.event.Event;
import com.welraro.service.vision.api.player.dto.VisionRaidData;

/**
 * The server pushed new raid statistics; previous is what it held before this update.
 */
public class RaidStreakUpdateEvent extends Event {
    /**
     * Both values are stored by reference as passed in; the constructor does no null check.
     */
    private final VisionRaidData previous;
    private final VisionRaidData updated;

    public RaidStreakUpdateEvent(VisionRaidData previous, VisionRaidData updated) {
        this.previous = previous;
        this.updated = updated;
    }

    public VisionRaidData getPrevious() {
        return previous;
    }

    public VisionRaidData getUpdated() {
        return updated;
    }
}
