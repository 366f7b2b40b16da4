// Stand-in for Minecraft's class_630 (client.model.ModelPart): only what the mod uses.
package net.minecraft;

/** A loaded model: here nothing of it is kept. */
public class class_630 {
    public class_630(class_5601 layer) {}
}
