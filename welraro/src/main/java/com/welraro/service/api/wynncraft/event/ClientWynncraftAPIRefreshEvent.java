package com.welraro.service.api.wynncraft.event;

import com.welraro.core.event.Event;
import com.welraro.util.player.WynncraftPlayerInfo;

/**
 * Posted after the client player's Wynncraft API data was fetched again.
 */
public class ClientWynncraftAPIRefreshEvent extends Event {
    private final WynncraftPlayerInfo info;

    public ClientWynncraftAPIRefreshEvent(WynncraftPlayerInfo info) {
        this.info = info;
    }

    public WynncraftPlayerInfo getInfo() {
        return info;
    }
}
