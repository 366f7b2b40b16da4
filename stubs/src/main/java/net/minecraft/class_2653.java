// Stand-in for Minecraft's class_2653 (network.packet.s2c.play.ScreenHandlerSlotUpdateS2CPacket): only what the mod uses.
package net.minecraft;

public class class_2653 implements class_2596<class_634> {
    private final int syncId;
    private final int revision;
    private final int slot;
    private final class_1799 stack;

    public class_2653(int syncId, int revision, int slot, class_1799 stack) {
        this.syncId = syncId;
        this.revision = revision;
        this.slot = slot;
        // Keeps the given stack itself; the game's packet stores a copy.
        this.stack = stack;
    }

    public int method_11452() { return syncId; }

    public int method_37439() { return revision; }

    public int method_11450() { return slot; }

    public class_1799 method_11449() { return stack; }
}
