// Stand-in for Minecraft's class_6379 (client.gui.Selectable): only what the mod uses.
package net.minecraft;

public interface class_6379 {
    /** isNarratable. */
    default boolean method_37303() { return true; }
}
