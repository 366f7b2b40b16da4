// Stand-in for Minecraft's class_10011 (client.render.entity.state.DisplayEntityRenderState): only what the mod uses.
package net.minecraft;

/** The render state of a display entity. */
public class class_10011 extends class_10017 {
}
