// Stand-in for Minecraft's class_3944 (network.packet.s2c.play.OpenScreenS2CPacket): open a container screen.
package net.minecraft;

public record class_3944(int syncId, class_3917<?> type, class_2561 name) implements class_2596<class_634> {
}
