// Stand-in for Minecraft's class_5684 (client.gui.tooltip.TooltipComponent): only what the mod uses.
package net.minecraft;

import org.joml.Matrix4f;

/** One line/part of a tooltip. */
public interface class_5684 {
    /** drawText. */
    default void method_32665(class_327 textRenderer, int x, int y, Matrix4f matrix, class_4597.class_4598 vertexConsumers) {}
}
