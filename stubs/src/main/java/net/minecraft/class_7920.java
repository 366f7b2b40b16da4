// Stand-in for Minecraft's class_7920 (player model type SLIM/WIDE (yarn SkinTextures.Model, class_8685$class_7920 up to 1.21.8; top-level PlayerSkinType in 1.21.9+)): only what the mod uses.
// field_41122 is the slim model (the mod picks its slim player model for it); WIDE the other.
package net.minecraft;

public enum class_7920 {
    field_41122, WIDE
}
