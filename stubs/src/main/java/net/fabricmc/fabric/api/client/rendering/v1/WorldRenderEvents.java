// Stand-in for Fabric API's WorldRenderEvents: START fires before each world frame is drawn.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<Start> START = EventFactory.createArrayBacked(Start.class,
            callbacks -> context -> { for (Start c : callbacks) c.onStart(context); });

    @FunctionalInterface
    public interface Start { void onStart(WorldRenderContext context); }
}
