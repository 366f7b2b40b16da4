// Stand-in for Minecraft's class_6382 (client.gui.screen.narration.NarrationMessageBuilder): only what the mod uses.
package net.minecraft;

/** What the narrator would read for a widget; nothing is read here, so it is not kept. */
public class class_6382 {
}
