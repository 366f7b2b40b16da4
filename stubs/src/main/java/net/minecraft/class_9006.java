// Stand-in for Minecraft's class_9006 (network.packet.s2c.play.ScoreboardScoreResetS2CPacket): only what the mod uses.
// comp_2120: score holder name; comp_2121: objective name (null: all objectives).
package net.minecraft;

public record class_9006(String comp_2120, String comp_2121) implements class_2596<class_634> {
}
