/*
 * Incoming packet carrying a settings map from the server. Jackson builds it from the settings
 * property, and handle passes it to the handler's setting sync callback.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.feature.vision.Setting;
import com.welraro.service.vision.websocket.packet.ServerPacketHandler;

import java.util.Map;

public class SettingSyncPacket extends ServerPacket {
    private final Map<Setting, Object> settings;

    @JsonCreator
    public SettingSyncPacket(@JsonProperty("settings") Map<Setting, Object> settings) {
        this.settings = settings;
    }

    @Override
    public void handle(ServerPacketHandler handler) {
        handler.handleSettingSync(this);
    }

    public Map<Setting, Object> getSettings() {
        return settings;
    }
}
