// Stand-in for Minecraft's class_8685 (client.util.SkinTextures): only what the mod uses.
// A skin: its texture and its model type (comp_1629).
package net.minecraft;

public record class_8685(class_2960 texture, class_7920 comp_1629) {
}
