// Stand-in for Minecraft's class_1735 (screen.slot.Slot): only what the mod uses.
// A slot shows one stack of an inventory (field_7871, at its index) at x/y in its screen;
// field_7874 is its number in the screen handler.
package net.minecraft;

public class class_1735 {
    public final class_1263 field_7871;
    private final int index;
    public final int field_7873;
    public final int field_7872;
    public int field_7874;

    public class_1735(class_1263 inventory, int index, int x, int y) {
        this.field_7871 = inventory;
        this.index = index;
        this.field_7873 = x;
        this.field_7872 = y;
    }

    public class_1799 method_7677() { return field_7871.method_5438(index); }

    public boolean method_7681() { return !method_7677().method_7960(); }

    public void setStack(class_1799 stack) { field_7871.setStack(index, stack); }
}
