// Stand-in for Minecraft's class_7532 (client.gui.PlayerSkinDrawer): only what the mod uses.
package net.minecraft;

/** Draws a player's face from the skin's texture; recorded as `face <texture> <x>,<y> <size>`. */
public class class_7532 {
    private class_7532() {}

    /** draw. */
    public static void method_52722(class_332 context, class_8685 skin, int x, int y, int size) {
        class_332.record("face " + class_310.method_1551().method_1531().drawn(skin.texture()) + " " + x + "," + y + " " + size);
    }
}
