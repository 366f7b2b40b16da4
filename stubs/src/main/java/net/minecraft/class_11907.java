// Stand-in for Minecraft's class_11907 (AbstractInput / Mojang InputWithModifiers (1.21.9+ input event passed to PressableWidget.onPress)): only what the mod uses.
package net.minecraft;

/** An input event (key or mouse click). */
public interface class_11907 {
}
