// Stand-in for Minecraft's class_12075 (CameraRenderState (1.21.9+)): only what the mod uses.
package net.minecraft;

/** The camera as seen by one frame's entity rendering: plain data. */
public class class_12075 {
    public class_243 pos;
}
