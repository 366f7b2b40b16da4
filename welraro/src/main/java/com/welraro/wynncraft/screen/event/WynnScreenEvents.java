package com.welraro.wynncraft.screen.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.screen.ScreenType;

import net.minecraft.class_465;

/**
 * Wynncraft screens opening and closing, posted by ScreenState.
 */
public final class WynnScreenEvents {
    /**
     * Only holds the nested event classes, so it is never instantiated.
     */
    private WynnScreenEvents() {}

    /**
     * The server opened a screen of this type (before the client builds it).
     */
    public static class PacketOpen extends Event {
        public PacketOpen(ScreenType type) {
        }
    }

    /**
     * The client built the screen of this type.
     */
    public static class ClientOpen extends Event {
        public ClientOpen(class_465<?> screen, ScreenType type) {
        }
    }

    /**
     * The open Wynncraft screen closed.
     */
    public static class Close extends Event {
    }
}
