// Stand-in for Minecraft's class_7157 (command.CommandRegistryAccess): only what the mod uses.
// Passed to client command registration; the mod reads nothing from it.
package net.minecraft;

public class class_7157 {
}
