// Stand-in for Minecraft's class_7439 (network.packet.s2c.play.GameMessageS2CPacket): only what the mod uses.
// comp_763: the message; comp_906: true for the action bar (overlay).
package net.minecraft;

public record class_7439(class_2561 comp_763, boolean comp_906) implements class_2596<class_634> {
}
