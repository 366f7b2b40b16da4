// Stand-in for Minecraft's class_1703 (screen.ScreenHandler): only what the mod uses.
// The slots of an open screen (field_7761, numbered by addSlot), its sync id, a revision that
// counts changes, and the stack on the cursor. forPlayer(inventory) builds the player's own
// handler (sync id 0): 0 crafting result, 1-4 crafting grid, 5-8 armor (head first), 9-35 main
// inventory, 36-44 hotbar, 45 off hand.
package net.minecraft;

public class class_1703 {
    public final class_2371<class_1735> field_7761 = class_2371.of();
    public final int field_7763;
    private final class_3917<?> type;
    private int revision;
    private class_1799 cursorStack = class_1799.field_8037;

    public class_1703(class_3917<?> type, int syncId) {
        this.type = type;
        this.field_7763 = syncId;
    }

    public static class_1703 forPlayer(class_1661 inventory) {
        class_1703 handler = new class_1703(null, 0);
        class_1277 crafting = new class_1277(5);
        handler.addSlot(new class_1735(crafting, 0, 154, 28));
        for (int i = 0; i < 4; i++) handler.addSlot(new class_1735(crafting, 1 + i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) handler.addSlot(new class_1735(inventory, 39 - i, 8, 8 + i * 18));
        handler.addPlayerSlots(inventory, 8, 84);
        handler.addSlot(new class_1735(inventory, 40, 77, 62));
        return handler;
    }

    public class_1735 addSlot(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** Main inventory rows at (left, top), hotbar 58 px below. */
    protected void addPlayerSlots(class_1661 inventory, int left, int top) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new class_1735(inventory, 9 + row * 9 + col, left + col * 18, top + row * 18));
        for (int col = 0; col < 9; col++) addSlot(new class_1735(inventory, col, left + col * 18, top + 58));
    }

    public class_1735 method_7611(int index) { return field_7761.get(index); }

    public boolean method_40442(int index) { return index >= 0 && index < field_7761.size(); }

    public int method_37421() { return revision; }

    public void setStackInSlot(int index, int revision, class_1799 stack) {
        method_7611(index).setStack(stack);
        this.revision = revision;
    }

    public class_1799 getCursorStack() { return cursorStack; }

    /** A click: PICKUP swaps the slot and the cursor; SWAP swaps the slot with hotbar/off-hand slot `button`. */
    public void onSlotClick(int index, int button, class_1713 action, class_1657 player) {
        if (!method_40442(index)) return;
        class_1735 slot = method_7611(index);
        class_1799 inSlot = slot.method_7677();
        // Unlike Minecraft, pickup always swaps whole stacks whatever the button, with no merging
        // into the cursor stack and no half-stack split.
        if (action == class_1713.field_7790) {
            slot.setStack(cursorStack);
            cursorStack = inSlot;
        } else if (action == class_1713.field_7791) {
            class_1661 inventory = player.method_31548();
            slot.setStack(inventory.method_5438(button));
            inventory.setStack(button, inSlot);
        }
        revision++;
    }
}
