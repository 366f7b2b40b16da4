// Stand-in for Minecraft's class_4184 (client.render.Camera): only what the mod uses.
package net.minecraft;

import org.joml.Quaternionf;

/** The camera: a position and a rotation the host sets (origin, no rotation at first). */
public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private final Quaternionf rotation = new Quaternionf();

    /** getPos. */
    public class_243 method_19326() { return pos; }

    /** getRotation (live). */
    public Quaternionf method_23767() { return rotation; }

    public void setPos(class_243 pos) { this.pos = pos; }
}
