// Stand-in for Minecraft's class_1738 (item.ArmorItem): only what the mod uses.
package net.minecraft;

public class class_1738 extends class_1792 {
    public class_1738(class_2960 id) { super(id); }
}
