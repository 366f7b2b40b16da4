package com.welraro.service.vision.websocket.packet.packets;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.service.vision.websocket.packet.packets.server.ServerPacket;
import com.welraro.service.vision.websocket.packet.packets.server.ServerPacketType;
import com.welraro.util.general.LogUtils;

import java.util.Optional;

import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

/**
 * The wire form of every websocket packet: {type, protocol, payload}.
 */
public record PrimitivePacket(String type, int protocol, JsonNode payload) {
    /**
     * Separate from the websocket's mapper; binds each payload node to its packet class.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Logger LOGGER = LogUtils.getLogger(PrimitivePacket.class);

    /**
     * Named properties let Jackson build the record from the wire JSON; a missing protocol becomes
     * 0.
     */
    @JsonCreator
    public PrimitivePacket(@JsonProperty("type") String type, @JsonProperty("protocol") int protocol, @JsonProperty("payload") JsonNode payload) {
        this.type = type;
        this.protocol = protocol;
        this.payload = payload;
    }

    /**
     * The server packet this stands for; empty for an unknown type or protocol, or a payload that
     * does not bind.
     */
    public Optional<ServerPacket> parse() {
        // Both type and protocol must match a known packet; only binding failures are logged here.
        return ServerPacketType.fromType(type, protocol).flatMap(t -> {
            try {
                return Optional.of(MAPPER.treeToValue(payload, t.getClazz()));
            } catch (Exception e) {
                LOGGER.warn("Failed to parse {} packet: {}", type, payload, e);
                return Optional.empty();
            }
        });
    }
}
