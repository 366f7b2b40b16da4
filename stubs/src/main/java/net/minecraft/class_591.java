// Stand-in for Minecraft's class_591 (client.render.entity.model.PlayerEntityModel): only what the mod uses.
package net.minecraft;

/** The player model: whether it has thin (slim) arms. */
public class class_591 {
    private final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        this.thinArms = thinArms;
    }

    public boolean hasThinArms() { return thinArms; }
}
