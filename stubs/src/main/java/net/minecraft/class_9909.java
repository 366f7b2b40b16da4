// Stand-in for Minecraft's class_9909 (client.render.FrameGraphBuilder): only what the mod uses.
package net.minecraft;

/** Hands out a frame's render passes; nothing is drawn without a GPU. */
public class class_9909 {
    public class_9916 createPass(String name) {
        return new class_9916(name);
    }
}
