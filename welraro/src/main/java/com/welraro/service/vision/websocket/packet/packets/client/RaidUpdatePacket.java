/*
 * Outgoing packet reporting how a raid ended; the payload is the mapper's tree of this object,
 * taken from its getters, so it carries the raid abbreviation and the end reason.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.RaidType;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

public class RaidUpdatePacket extends ClientPacket {
    private final String raid;
    private final RaidEndReason reason;

    public RaidUpdatePacket(RaidType raid, RaidEndReason reason) {
        // Only the abbreviation is kept, so the payload never holds the RaidType itself.
        this.raid = raid.getAbbreviation();
        this.reason = reason;
    }

    @Override
    public JsonNode getPayload(ObjectMapper mapper) {
        return mapper.valueToTree(this);
    }

    public String getRaid() {
        return raid;
    }

    public RaidEndReason getReason() {
        return reason;
    }
}
