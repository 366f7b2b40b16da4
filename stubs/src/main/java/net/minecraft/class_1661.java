// Stand-in for Minecraft's class_1661 (entity.player.PlayerInventory): only what the mod uses.
// Slots 0-8 hotbar, 9-35 the rest of main (field_7547), 36-39 armor (feet to head), 40 off hand.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.ofSize(36, class_1799.field_8037);
    public final class_2371<class_1799> armor = class_2371.ofSize(4, class_1799.field_8037);
    public final class_2371<class_1799> offHand = class_2371.ofSize(1, class_1799.field_8037);
    public int selectedSlot;

    public class_1661(class_1657 player) {}

    @Override
    public class_1799 method_5438(int slot) {
        if (slot >= 0 && slot < 36) return field_7547.get(slot);
        if (slot >= 36 && slot < 40) return armor.get(slot - 36);
        if (slot == 40) return offHand.get(0);
        return class_1799.field_8037;
    }

    @Override
    public void setStack(int slot, class_1799 stack) {
        if (slot >= 0 && slot < 36) field_7547.set(slot, stack);
        else if (slot >= 36 && slot < 40) armor.set(slot - 36, stack);
        else if (slot == 40) offHand.set(0, stack);
    }

    /**
     * Unlike Minecraft, a selected slot outside 0-8 is not turned into the empty stack.
     */
    public class_1799 getMainHandStack() { return field_7547.get(selectedSlot); }
}
