/*
 * Tracks which recognised container screen is open by matching titles from two sources, the
 * server's open-screen packet and the client's container init. Each handler runs in the PRE phase
 * at highest priority and re-posts a typed screen event for other listeners. The packet handler
 * also records lastPacketType, which lets isOpenedStrict require that server and client agree. The
 * close handler clears only currentType.
 */
package com.welraro.wynncraft.screen;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.screen.event.WynnScreenEvents;

import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

public class ScreenState extends WynncraftState {

    @Nullable
    protected class_465<?> currentScreen;
    @Nullable
    protected ScreenType currentType;
    @Nullable
    protected ScreenType lastPacketType;

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGHEST)
    public void onScreenPacket(S2CPacketEvents.ScreenOpen event) {
        // Titles matching no ScreenType leave all state untouched and post nothing.
        ScreenType.fromScreen(event.getTitle()).ifPresent((type) -> {
            lastPacketType = type;
            currentType = type;
            Welraro.postEvent(new WynnScreenEvents.PacketOpen(type));
        });
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGHEST)
    public void onClientScreen(ContainerEvents.Init event) {
        ScreenType.fromScreen(event.getTitle()).ifPresent((type) -> {
            currentType = type;
            currentScreen = event.getScreen();
            Welraro.postEvent(new WynnScreenEvents.ClientOpen(event.getScreen(), type));
        });
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGHEST)
    public void onClientCloseScreen(ContainerEvents.Close event) {
        // Close is posted only while a recognised screen is tracked, so a second close posts
        // nothing.
        if (currentType != null) {
            Welraro.postEvent(new WynnScreenEvents.Close());
            currentType = null;
        }
    }

    /**
     * With no arguments this returns false; a null argument returns true when no screen is
     * tracked.
     */
    public boolean isOpened(ScreenType... screenTypes) {
        for (ScreenType type : screenTypes) {
            if (currentType == type) return true;
        }
        return false;
    }

    // Also requires that the server packet opened this same screen type
    public boolean isOpenedStrict(ScreenType... screenTypes) {
        // E.g. the packet opened TRADE_MARKET and the client then initialised TRADE_MARKET_SEARCH:
        // this returns false for TRADE_MARKET_SEARCH because lastPacketType differs.
        for (ScreenType type : screenTypes) {
            if (isOpened(type) && lastPacketType == type) return true;
        }
        return false;
    }
}
