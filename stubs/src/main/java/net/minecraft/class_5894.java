// Stand-in for Minecraft's class_5894 (network.packet.s2c.play.OverlayMessageS2CPacket): the action-bar text.
package net.minecraft;

public record class_5894(class_2561 text) implements class_2596<class_634> {
}
