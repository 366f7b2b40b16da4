// Stand-in for Minecraft's class_9916 (client.render.RenderPass): only what the mod uses.
package net.minecraft;

/** One named pass of a frame graph, with the code that draws it. */
public class class_9916 {
    private final String name;
    private Runnable renderer = () -> {};

    public class_9916(String name) { this.name = name; }

    /** setRenderer. */
    public void method_61929(Runnable renderer) { this.renderer = renderer; }

    public String getName() { return name; }

    public void run() { renderer.run(); }
}
