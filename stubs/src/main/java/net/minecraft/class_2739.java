// Stand-in for Minecraft's class_2739 (network.packet.s2c.play.EntityTrackerUpdateS2CPacket): only what the mod uses.
// comp_1127: the entity id; customName / text (for text displays): new values, null = unchanged.
package net.minecraft;

public record class_2739(int comp_1127, class_2561 customName, class_2561 text) implements class_2596<class_634> {
}
