package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

/**
 * Posted when the HUD's overlay (action bar) message is set, from any source.
 */
public class MainHudSetOverlayMessageEvent extends Event {
    /**
     * The message as set; with no setter, this event only reports it.
     */
    private final class_2561 message;

    public MainHudSetOverlayMessageEvent(class_2561 message) {
        this.message = message;
    }

    public class_2561 getMessage() {
        return message;
    }
}
