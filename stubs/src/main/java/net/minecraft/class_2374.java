// Stand-in for Minecraft's class_2374 (util.math.Position): only what the mod uses.
package net.minecraft;

public interface class_2374 {
    double method_10216(); // x

    double method_10214(); // y

    double method_10215(); // z
}
