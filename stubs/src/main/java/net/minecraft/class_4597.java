// Stand-in for Minecraft's class_4597 (client.render.VertexConsumerProvider): only what the mod uses.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Vector3f;

/**
 * Where draws go; with no GPU nothing is buffered (GUI draws are recorded by class_332/class_327).
 * The buffer of a lines layer records each line (every two vertices) in class_332.DRAWN as
 * `line x,y,z x,y,z #AARRGGBB w<width>` (positions after the pose; width from RenderSystem).
 */
public interface class_4597 {
    /** getBuffer. */
    class_4588 method_73477(class_1921 layer);

    class class_4598 implements class_4597 {
        public class_4598() {}

        @Override
        public class_4588 method_73477(class_1921 layer) {
            return new class_4588() {
                private final Vector3f[] ends = new Vector3f[2];
                private int color;
                private int count;

                @Override
                public class_4588 method_22918(org.joml.Matrix4f pose, float x, float y, float z) {
                    ends[count % 2] = pose.transformPosition(new Vector3f(x, y, z));
                    return this;
                }

                @Override
                public class_4588 method_39415(int argb) {
                    color = argb;
                    return this;
                }

                @Override
                public class_4588 method_22914(float x, float y, float z) {
                    if (++count % 2 == 0 && layer.toString().startsWith("lines"))
                        class_332.record(String.format(java.util.Locale.ROOT, "line %.2f,%.2f,%.2f %.2f,%.2f,%.2f #%08X w%.1f",
                                ends[0].x, ends[0].y, ends[0].z, ends[1].x, ends[1].y, ends[1].z, color, RenderSystem.getShaderLineWidth()));
                    return this;
                }
            };
        }
    }
}
