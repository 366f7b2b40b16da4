// Stand-in for Minecraft's class_5599 (client.render.entity.model.EntityModelLoader): only what the mod uses.
package net.minecraft;

/** Loads entity models by layer. */
public class class_5599 {
    /** getModelPart. */
    public class_630 method_32072(class_5601 layer) { return new class_630(layer); }
}
