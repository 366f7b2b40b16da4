// Stand-in for Minecraft's class_630 (client.model.ModelPart): only what the mod uses.
package net.minecraft;

/** A loaded model: here just the layer it was loaded for. */
public class class_630 {
    private final class_5601 layer;

    public class_630(class_5601 layer) { this.layer = layer; }

    public class_5601 getLayer() { return layer; }
}
