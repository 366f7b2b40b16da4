// Stand-in for Minecraft's class_2757 (network.packet.s2c.play.ScoreboardScoreUpdateS2CPacket): only what the mod uses.
// comp_2122: score holder name; comp_2123: objective name; comp_2124: score.
package net.minecraft;

public record class_2757(String comp_2122, String comp_2123, int comp_2124) implements class_2596<class_634> {
}
