package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_332;

/**
 * Posted after the in-game HUD is drawn, so handlers draw on top of it.
 */
public class RenderMainHudEvent extends Event {
    /**
     * Drawing on this context after the HUD has been drawn puts it on top.
     */
    private final class_332 context;

    public RenderMainHudEvent(class_332 context) {
        this.context = context;
    }

    public class_332 getContext() {
        return context;
    }
}
