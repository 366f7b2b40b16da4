// Stand-in for Minecraft's class_1802 (item.Items): only what the mod uses.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8162 = class_1792.of("minecraft:air");
    public static final class_1792 field_8251 = class_1792.of("minecraft:compass");
}
