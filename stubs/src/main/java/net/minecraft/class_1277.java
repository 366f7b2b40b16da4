// Stand-in for Minecraft's class_1277 (inventory.SimpleInventory): only what the mod uses.
package net.minecraft;

/**
 * Fixed-size inventory whose setStack only stores the stack, where Minecraft's also caps its count
 * and marks the inventory dirty.
 */
public class class_1277 implements class_1263 {
    private final class_2371<class_1799> stacks;

    public class_1277(int size) { this.stacks = class_2371.ofSize(size, class_1799.field_8037); }

    @Override
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < stacks.size() ? stacks.get(slot) : class_1799.field_8037; }

    @Override
    public void setStack(int slot, class_1799 stack) { stacks.set(slot, stack); }
}
