/*
 * Base for outgoing packets, each of which builds its own JSON payload from a given mapper.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

public abstract class ClientPacket {
    public abstract JsonNode getPayload(ObjectMapper mapper);
}
