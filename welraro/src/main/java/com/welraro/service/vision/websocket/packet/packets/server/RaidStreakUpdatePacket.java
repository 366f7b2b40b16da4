/*
 * Incoming packet holding raid data before and after a streak change. Jackson builds it from the
 * JSON properties previous and updated, and handle passes it to the handler's raid streak
 * callback.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.websocket.packet.ServerPacketHandler;

public class RaidStreakUpdatePacket extends ServerPacket {
    private final VisionRaidData previous;
    private final VisionRaidData updated;

    /**
     * Values come only through this creator, so a property absent from the JSON leaves its field
     * null.
     */
    @JsonCreator
    public RaidStreakUpdatePacket(
            @JsonProperty("previous") VisionRaidData previous,
            @JsonProperty("updated") VisionRaidData updated) {
        this.previous = previous;
        this.updated = updated;
    }

    @Override
    public void handle(ServerPacketHandler handler) {
        handler.handleRaidStreakUpdate(this);
    }

    public VisionRaidData getPrevious() {
        return previous;
    }

    public VisionRaidData getUpdated() {
        return updated;
    }
}
