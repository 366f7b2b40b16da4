// Stand-in for Minecraft's class_1707 (screen.GenericContainerScreenHandler): only what the mod uses.
// rows x 9 container slots (0 ..), then the player's main inventory and hotbar.
package net.minecraft;

public class class_1707 extends class_1703 {
    private final class_1263 inventory;

    public class_1707(class_3917<?> type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.inventory = inventory;
        // No check that the inventory holds rows * 9 stacks, unlike Minecraft.
        for (int row = 0; row < rows; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new class_1735(inventory, row * 9 + col, 8 + col * 18, 18 + row * 18));
        addPlayerSlots(playerInventory, 8, 31 + rows * 18);
    }

    public class_1263 method_7629() { return inventory; }
}
