// Stand-in for Minecraft's class_1044 (client.texture.AbstractTexture): only what the mod uses.
package net.minecraft;

public abstract class class_1044 {
}
