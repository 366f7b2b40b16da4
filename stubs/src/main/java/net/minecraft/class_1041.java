// Stand-in for Minecraft's class_1041 (client.util.Window): only what the mod uses.
package net.minecraft;

/** The game window: no real window, a scaled size the host can set (427x240 by default). */
public class class_1041 {
    private int scaledWidth;
    private int scaledHeight;

    public class_1041() { this(427, 240); }

    public class_1041(int scaledWidth, int scaledHeight) { setScaledSize(scaledWidth, scaledHeight); }

    public void setScaledSize(int width, int height) {
        this.scaledWidth = width;
        this.scaledHeight = height;
    }

    /** getScaledWidth. */
    public int method_4486() { return scaledWidth; }

    /** getScaledHeight. */
    public int method_4502() { return scaledHeight; }

    /** getHandle: there is no GLFW window, so a fixed non-zero handle. */
    public long method_4490() { return 1L; }
}
