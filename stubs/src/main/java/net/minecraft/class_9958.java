// Stand-in for Minecraft's class_9958 (client.render.Fog): only what the mod uses.
package net.minecraft;

/** Fog settings of a frame: plain data. */
public class class_9958 {
    public final float start;
    public final float end;
    public final int color;

    public class_9958(float start, float end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }
}
