// Stand-in for Minecraft's class_4184 (client.render.Camera): only what the mod uses.
package net.minecraft;

import org.joml.Quaternionf;

/** The camera: a position and a rotation, at the focused entity's eyes and turned as it looks (update, each frame). */
public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /** getPos. */
    public class_243 method_19326() { return pos; }

    /** getRotation (live). */
    public Quaternionf method_23767() { return rotation; }

    /** update (first person): the entity's eye position, and its yaw and pitch as the game's setRotation turns them. */
    public void update(class_1297 entity, float tickDelta) {
        pos = entity.method_5836(tickDelta);
        rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getYaw()), (float) -Math.toRadians(entity.getPitch()), 0.0F);
    }
}
