// Stand-in for Fabric API's WorldRenderContext (rendering.v1.world, 1.21.9 era): only what the mod uses.
package net.fabricmc.fabric.api.client.rendering.v1.world;

import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;

/** The world render pass: the game renderer (its camera), the pose and where world draws go. */
public interface WorldRenderContext {
    class_757 gameRenderer();

    class_4587 matrices();

    class_4597 consumers();
}
