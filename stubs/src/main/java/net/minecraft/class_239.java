// Stand-in for Minecraft's class_239 (util.hit.HitResult): only what the mod uses.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) { this.pos = pos; }
}
