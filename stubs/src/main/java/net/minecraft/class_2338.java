// Stand-in for Minecraft's class_2338 (util.math.BlockPos): only what the mod uses.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public class_2338 method_10093(class_2350 direction) {
        return new class_2338(method_10263() + direction.getOffsetX(), method_10264() + direction.getOffsetY(), method_10260() + direction.getOffsetZ());
    }

    public class_243 method_46558() { return new class_243(method_10263() + 0.5, method_10264() + 0.5, method_10260() + 0.5); }
}
