/*
 * Tracks which container screen is open by matching the opened screen's title against fixed title
 * strings, and clears the raid-menu and screen flags in PlayerState whenever a screen closes.
 */
package com.welraro.event.listeners;

import com.welraro.event.events.ScreenEvents;
import com.welraro.util.player.status.PlayerState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ContainerEventsListener {
    private static final String RAID_MENU_TITLE = "\uDAFF\uDFE1\uE00C";
    private static final String TRADE_MARKET_TITLE = "\uDAFF\uDFE8\uE011";
    private static final String MARKET_SEARCH_TITLE = "\uDAFF\uDFE8\uE010";

    public static void register() {
        registerOpen();
        registerClose();
    }

    public static void registerOpen() {
        ScreenEvents.Open.EVENT.register(title -> {
            // A String switch compares with equals, so only an exact title match sets a flag; any
            // other title is ignored.
            switch (title.getString()) {
                case TRADE_MARKET_TITLE:
                    PlayerState.screen.setOpenedTradeMarket(true);
                    break;
                case RAID_MENU_TITLE:
                    PlayerState.raid.openedRaidMenu();
                    break;
            }
        });
    }

    public static void registerClose() {
        ScreenEvents.Close.EVENT.register(() -> {
            // Both flags are reset on every close, whatever screen was open.
            PlayerState.raid.closedRaidMenu();
            PlayerState.screen.closedScreen();
        });
    }
}
