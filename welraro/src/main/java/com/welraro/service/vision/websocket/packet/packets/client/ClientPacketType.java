/*
 * Maps each outgoing packet class to a wire type name and protocol number, and wraps a packet's
 * payload in a PrimitivePacket for sending.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.welraro.service.vision.websocket.packet.packets.PrimitivePacket;

import tools.jackson.databind.ObjectMapper;

public enum ClientPacketType {
    RAID_UPDATE("raid_update", 0, RaidUpdatePacket.class),
    SETTING_UPDATE("setting_update", 0, SettingUpdatePacket.class);

    private final String type;
    private final int protocol;
    private final Class<? extends ClientPacket> clazz;

    ClientPacketType(String type, int protocol, Class<? extends ClientPacket> clazz) {
        this.type = type;
        this.protocol = protocol;
        this.clazz = clazz;
    }

    /**
     * Entries are checked in declaration order and the first whose class accepts the packet wins,
     * so a subclass listed after its parent would get the parent's type. A packet matching no
     * entry, including null, throws UnsupportedOperationException.
     */
    public static <T extends ClientPacket> PrimitivePacket serialize(T packet, ObjectMapper mapper) {
        for (ClientPacketType type : values()) {
            if (type.clazz.isInstance(packet)) {
                return new PrimitivePacket(type.type, type.protocol, packet.getPayload(mapper));
            }
        }
        throw new UnsupportedOperationException("Unknow packet type");
    }

    public String getType() {
        return type;
    }

    public int getProtocol() {
        return protocol;
    }

    public Class<? extends ClientPacket> getClazz() {
        return clazz;
    }
}
