// Stand-in for Minecraft's class_9779 (client.render.RenderTickCounter): only what the mod uses.
package net.minecraft;

/** How far the frame is between two ticks (the host sets it; 1 by default). */
public class class_9779 {
    public float tickDelta = 1.0F;

    public class_9779() {}

    /** getTickDelta. */
    public float method_60637(boolean ignoreFreeze) { return tickDelta; }
}
