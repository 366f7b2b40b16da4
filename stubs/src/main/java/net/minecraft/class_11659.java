// Stand-in for Minecraft's class_11659 (OrderedRenderCommandQueue / Mojang SubmitNodeCollector (1.21.9+)): only what the mod uses.
package net.minecraft;

/** Collects what a frame's entity renderers submit (the host supplies an implementation). */
public interface class_11659 {
    /** Submits a name tag: matrices, label position, y offset, text, visible through walls, light, squared distance, camera. */
    void method_73482(class_4587 matrices, class_243 pos, int yOffset, class_2561 text, boolean seeThrough, int light,
            double squaredDistanceToCamera, class_12075 camera);
}
