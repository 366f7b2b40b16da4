/*
 * Base for incoming packets, each of which routes itself to the matching handler method.
 */
package com.welraro.service.vision.websocket.packet.packets.server;

import com.welraro.service.vision.websocket.packet.ServerPacketHandler;

public abstract class ServerPacket {
    public abstract void handle(ServerPacketHandler handler);
}
