// Stand-in for Minecraft's class_4597 (client.render.VertexConsumerProvider): only what the mod uses.
package net.minecraft;

/** Where draws go; with no GPU nothing is buffered (draws are recorded by class_332/class_327). */
public interface class_4597 {
    class class_4598 implements class_4597 {
        public class_4598() {}
    }
}
