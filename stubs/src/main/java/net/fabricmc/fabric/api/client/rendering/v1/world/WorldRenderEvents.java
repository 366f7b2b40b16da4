// Stand-in for Fabric API's WorldRenderEvents (rendering.v1.world, 1.21.9 era): END_MAIN fires after the world's main pass.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;

public final class WorldRenderEvents {
    private WorldRenderEvents() {}

    public static final Event<EndMain> END_MAIN = EventFactory.createArrayBacked(EndMain.class,
            callbacks -> context -> { for (EndMain c : callbacks) c.endMain(context); });

    @FunctionalInterface
    public interface EndMain { void endMain(WorldRenderContext context); }
}
