// Stand-in for Minecraft's class_5904 (network.packet.s2c.play.TitleS2CPacket): the title text.
package net.minecraft;

public record class_5904(class_2561 text) implements class_2596<class_634> {
}
