// Stand-in for Minecraft's class_1263 (inventory.Inventory): only what the mod uses.
package net.minecraft;

public interface class_1263 {
    class_1799 method_5438(int slot);

    void setStack(int slot, class_1799 stack);
}
