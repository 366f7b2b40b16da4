// Stand-in for Minecraft's class_4587 (client.util.math.MatrixStack): only what the mod uses.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;

/**
 * The draw transform. It is a JOML Matrix3x2fStack (the 2D GUI transform of 1.21.6+: pushMatrix,
 * translate, scale...) and also keeps the older 4x4 pose (peek().getPositionMatrix(), translated
 * and scaled by method_46416/method_22904/method_22905). A point is drawn at
 * 2D-transform(pose(point)); see {@link #composed()}. push/pop save and restore both.
 */
public class class_4587 extends Matrix3x2fStack {
    /**
     * Only the pose is kept; the game's entry also has a normal matrix that scaling updates.
     */
    private final class_4665 entry = new class_4665(new Matrix4f());
    private final Deque<Matrix4f> saved = new ArrayDeque<>();

    public class_4587() { super(64); }

    /** push. */
    public void method_22903() {
        saved.push(new Matrix4f(entry.pose));
        pushMatrix();
    }

    /** pop. */
    public void method_22909() {
        entry.pose.set(saved.pop());
        popMatrix();
    }

    /** translate (double form). */
    public void method_22904(double x, double y, double z) { method_46416((float) x, (float) y, (float) z); }

    /** translate. */
    public void method_46416(float x, float y, float z) { entry.pose.translate(x, y, z); }

    /** scale. */
    public void method_22905(float x, float y, float z) { entry.pose.scale(x, y, z); }

    /** peek. */
    public class_4665 method_23760() { return entry; }

    /** The whole transform as one 4x4 matrix: the 2D transform applied after the pose. */
    public Matrix4f composed() { return new Matrix4f().mul(this).mul(entry.pose); }

    public static final class class_4665 {
        final Matrix4f pose;

        class_4665(Matrix4f pose) { this.pose = pose; }

        /** getPositionMatrix (live: changing it changes the stack's pose). */
        public Matrix4f method_23761() { return pose; }
    }
}
