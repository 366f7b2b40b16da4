// Stand-in for Minecraft's class_10055 (client.render.entity.state.PlayerEntityRenderState): only what the mod uses.
package net.minecraft;

/** The render state of a player. */
public class class_10055 extends class_10017 {
}
