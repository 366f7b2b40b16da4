/*
 * Outgoing packet carrying settings; the payload is the mapper's tree of this object, so the map
 * appears under a settings property.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.feature.vision.Setting;

import java.util.Map;

import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ObjectMapper;

public class SettingUpdatePacket extends ClientPacket {
    private final Map<Setting, Object> settings;

    public SettingUpdatePacket(Map<Setting, Object> settings) {
        // The caller's map is stored by reference, so changes made before getPayload runs show up
        // in the payload.
        this.settings = settings;
    }

    @Override
    public JsonNode getPayload(ObjectMapper mapper) {
        return mapper.valueToTree(this);
    }

    public Map<Setting, Object> getSettings() {
        return settings;
    }
}
