// Stand-in for Minecraft's class_591 (client.render.entity.model.PlayerEntityModel): only what the mod uses.
package net.minecraft;

/** The player model: its root part and whether it has thin (slim) arms. */
public class class_591 {
    private final class_630 root;
    private final boolean thinArms;

    public class_591(class_630 root, boolean thinArms) {
        this.root = root;
        this.thinArms = thinArms;
    }

    public class_630 getRoot() { return root; }

    public boolean hasThinArms() { return thinArms; }
}
