// Stand-in for Minecraft's class_4618 (client.render.OutlineVertexConsumerProvider): only what the mod uses.
package net.minecraft;

/** A provider drawing entity outlines; wraps the immediate provider it forwards to. */
public class class_4618 implements class_4597 {
    private final class_4597.class_4598 parent;

    public class_4618(class_4597.class_4598 parent) { this.parent = parent; }

    /**
     * Forwards unchanged, with no outline drawn.
     */
    @Override
    public class_4588 method_73477(class_1921 layer) { return parent.method_73477(layer); }
}
