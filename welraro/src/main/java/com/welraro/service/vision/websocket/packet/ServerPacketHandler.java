/*
 * Turns decoded server packets into application events: each method reads the packet's values and
 * posts a matching event through Welraro.postEvent, either a raid streak update with its previous
 * and updated values or a setting sync with its settings map.
 */
package com.welraro.service.vision.websocket.packet;

import com.welraro.Welraro;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.service.vision.event.SettingSyncEvent;
import com.welraro.service.vision.websocket.packet.packets.server.RaidStreakUpdatePacket;
import com.welraro.service.vision.websocket.packet.packets.server.SettingSyncPacket;

public class ServerPacketHandler {

    public void handleRaidStreakUpdate(final RaidStreakUpdatePacket packet) {
        Welraro.postEvent(new RaidStreakUpdateEvent(packet.getPrevious(), packet.getUpdated()));
    }

    public void handleSettingSync(final SettingSyncPacket packet) {
        Welraro.postEvent(new SettingSyncEvent(packet.getSettings()));
    }

}
