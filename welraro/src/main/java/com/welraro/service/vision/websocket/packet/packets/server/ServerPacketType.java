/*
 * Lists the incoming packet kinds by wire type name and protocol number, together with the class
 * each one should be read into.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import java.util.Optional;

public enum ServerPacketType {
    RAID_STREAK_UPDATE("raid_streak_update", 0, RaidStreakUpdatePacket.class),
    SETTING_SYNC("setting_sync", 0, SettingSyncPacket.class);

    private final String type;
    private final int protocol;
    private final Class<? extends ServerPacket> clazz;

    ServerPacketType(String type, int protocol, Class<? extends ServerPacket> clazz) {
        this.type = type;
        this.protocol = protocol;
        this.clazz = clazz;
    }

    /**
     * Both the name and the protocol must match. A known name with a different protocol number
     * gives an empty result, and so does a null type, rather than throwing.
     */
    public static Optional<ServerPacketType> fromType(String type, int protocol) {
        for (ServerPacketType packet : values()) {
            if (packet.type.equals(type) && packet.protocol == protocol) return Optional.of(packet);
        }
        return Optional.empty();
    }

    public String getType() {
        return type;
    }

    public int getProtocol() {
        return protocol;
    }

    public Class<? extends ServerPacket> getClazz() {
        return clazz;
    }
}
