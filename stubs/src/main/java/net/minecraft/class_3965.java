// Stand-in for Minecraft's class_3965 (util.hit.BlockHitResult): only what the mod uses.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2350 side;
    private final class_2338 blockPos;

    /**
     * The missed flag is dropped here.
     */
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean missed) {
        super(pos);
        this.side = side;
        this.blockPos = blockPos;
    }

    public class_2338 method_17777() { return blockPos; }

    public class_2350 method_17780() { return side; }
}
