// Stand-in for Minecraft's class_303 (client.gui.hud.ChatHudLine): only what the mod uses.
// One chat message; class_7590 is one visible line of it (comp_898: the line that ends the message).
package net.minecraft;

public record class_303(int creationTick, class_2561 content) {
    public record class_7590(int addedTime, class_5481 comp_896, boolean comp_898) {
    }
}
