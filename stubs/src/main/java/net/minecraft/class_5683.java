// Stand-in for Minecraft's class_5683 (client.gui.tooltip.OrderedTextTooltipComponent): only what the mod uses.
package net.minecraft;

import org.joml.Matrix4f;

/** A tooltip line of text. */
public class class_5683 implements class_5684 {
    /** text. */
    private final class_5481 field_27997;

    public class_5683(class_5481 text) { this.field_27997 = text; }

    /** drawText. */
    @Override
    public void method_32665(class_327 textRenderer, int x, int y, Matrix4f matrix, class_4597.class_4598 vertexConsumers) {
        textRenderer.method_22942(field_27997, x, y, -1, true, matrix, vertexConsumers, class_327.class_6415.NORMAL, 0, 0xF000F0);
    }
}
