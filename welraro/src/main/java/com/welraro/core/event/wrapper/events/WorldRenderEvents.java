package com.welraro.core.event.wrapper.events;

import com.welraro.core.event.Event;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;

/**
 * World render stages, from Fabric's world render events.
 */
public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    /**
     * Posted after the world's main pass (terrain and entities) is drawn, so world-space drawing
     * lands on top of it.
     */
    public static class EndMain extends Event {
        /**
         * The context Fabric passed for this render; a new event wraps each one.
         */
        private final WorldRenderContext context;

        public EndMain(WorldRenderContext context) {
            this.context = context;
        }

        public WorldRenderContext getContext() {
            return context;
        }
    }
}
