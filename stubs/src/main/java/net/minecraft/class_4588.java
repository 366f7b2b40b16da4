// Stand-in for Minecraft's class_4588 (client.render.VertexConsumer): only what the mod uses.
package net.minecraft;

import org.joml.Matrix4f;

/** Takes the vertices of a draw; a vertex is given by its position, then colour, then normal. */
public interface class_4588 {
    /** vertex, transformed by the pose matrix. */
    class_4588 method_22918(Matrix4f pose, float x, float y, float z);

    /** color (ARGB). */
    class_4588 method_39415(int argb);

    /** normal (ends the vertex). */
    class_4588 method_22914(float x, float y, float z);
}
