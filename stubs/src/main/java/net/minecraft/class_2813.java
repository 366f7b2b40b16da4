// Stand-in for Minecraft's class_2813 (network.packet.c2s.play.ClickSlotC2SPacket): only what the mod uses.
package net.minecraft;

import java.util.Map;

public record class_2813(int syncId, int revision, int slot, int button, class_1713 actionType, class_1799 stack,
                         Map<Integer, class_1799> modifiedStacks) implements class_2596<Object> {
}
