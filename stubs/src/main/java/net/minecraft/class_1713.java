// Stand-in for Minecraft's class_1713 (screen.slot.SlotActionType): only what the mod uses.
// field_7790: pick up / put down; field_7791: swap with a hotbar or off-hand slot.
package net.minecraft;

public enum class_1713 {
    field_7790, field_7791
}
