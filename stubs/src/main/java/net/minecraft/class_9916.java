// Stand-in for Minecraft's class_9916 (client.render.RenderPass): only what the mod uses.
package net.minecraft;

/** One named pass of a frame graph; the code that would draw it is not kept. */
public class class_9916 {
    public class_9916(String name) {}

    /** setRenderer. */
    public void method_61929(Runnable renderer) {}
}
