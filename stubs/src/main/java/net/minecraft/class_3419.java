// Stand-in for Minecraft's class_3419 (sound.SoundCategory): only what the mod uses.
package net.minecraft;

public enum class_3419 {
    MASTER, PLAYERS
}
