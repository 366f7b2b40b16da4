// Stand-in for Minecraft's class_9848 (util.math.ColorHelper): only what the mod uses.
package net.minecraft;

public class class_9848 {
    /** White (0xFFFFFF) with the alpha channel from {@code alpha} in 0..1. */
    public static int method_61317(float alpha) {
        return Math.round(Math.max(0, Math.min(1, alpha)) * 255) << 24 | 0xFFFFFF;
    }
}
