// Stand-in for Minecraft's class_465 (client.gui.screen.ingame.HandledScreen): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.joml.Vector3f;

/**
 * A screen showing a screen handler's slots (a container or inventory). The background box
 * (176x166 unless changed) is centred; slots are drawn at their own coordinates inside it.
 * render: the screen's widgets, the title, then drawSlots (each slot through drawSlot; the slot
 * under the mouse becomes focusedSlot), then drawSlotHighlightFront, then the focused stack's
 * tooltip (drawMouseoverTooltip). The 1.21.4 and 1.21.9 forms
 * of drawSlots/drawSlot both exist: the ones with mouse coordinates call the ones without.
 * Slot items are recorded as `item <x>,<y> <stack>`. A click on a slot goes to the client's
 * interaction manager as a pick-up click.
 */
public class class_465<T extends class_1703> extends class_437 {
    /** handler. */
    public final T field_2797;
    /** focusedSlot: the slot under the mouse (null if none). */
    public class_1735 field_2787;
    protected int backgroundWidth = 176;
    protected int backgroundHeight = 166;
    /** Left and top of the background box. */
    protected int x;
    protected int y;
    private int slotMouseX;
    private int slotMouseY;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    /** init: centres the background box. */
    @Override
    protected void method_25426() {
        this.x = (field_22789 - backgroundWidth) / 2;
        this.y = (field_22790 - backgroundHeight) / 2;
        super.method_25426();
    }

    /** removed. */
    @Override
    public void method_25432() {
        super.method_25432();
    }

    /** render. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        class_4587 matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        // Only the title: the game's screen also draws its background and the player inventory's
        // title.
        context.method_51439(field_22793, title, 8, 6, 0xFF404040, false);
        field_2787 = getSlotAt(mouseX, mouseY);
        method_64508(context, mouseX, mouseY);
        method_64242(context);
        matrices.popMatrix();
        method_2380(context, mouseX, mouseY);
    }

    /** drawMouseoverTooltip: the tooltip of the focused slot's stack, at the mouse. */
    protected void method_2380(class_332 context, int x, int y) {
        if (field_2787 != null && field_2787.method_7681()) {
            class_1799 stack = field_2787.method_7677();
            context.method_64038(field_22793, class_437.method_25408(field_22787, stack), java.util.Optional.empty(), x, y);
        }
    }

    /** drawSlots (1.21.9 form). */
    protected void method_64508(class_332 context, int mouseX, int mouseY) {
        slotMouseX = mouseX;
        slotMouseY = mouseY;
        method_64508(context);
    }

    /** drawSlots (1.21.4 form). */
    protected void method_64508(class_332 context) {
        for (class_1735 slot : field_2797.field_7761) method_2385(context, slot, slotMouseX, slotMouseY);
    }

    /** drawSlot (1.21.9 form). */
    protected void method_2385(class_332 context, class_1735 slot, int mouseX, int mouseY) {
        method_2385(context, slot);
    }

    /** drawSlot (1.21.4 form): the slot's item, if any. */
    protected void method_2385(class_332 context, class_1735 slot) {
        if (slot.method_7681()) {
            Vector3f p = context.method_51448().composed().transformPosition(slot.field_7873, slot.field_7872, 0, new Vector3f());
            class_332.record("item " + Math.round(p.x) + "," + Math.round(p.y) + " " + slot.method_7677());
        }
    }

    /** drawSlotHighlightFront: a light square over the focused slot. */
    protected void method_64242(class_332 context) {
        if (field_2787 != null) {
            context.method_25294(field_2787.field_7873, field_2787.field_7872, field_2787.field_7873 + 16,
                    field_2787.field_7872 + 16, 0x80FFFFFF);
        }
    }

    /** mouseClicked: the screen's widgets first, else a click on the slot under the mouse. */
    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (super.method_25402(mouseX, mouseY, button)) return true;
        class_1735 slot = getSlotAt(mouseX, mouseY);
        if (slot == null) return false;
        // Always a pick-up click, while the game's screen makes shift-clicks quick moves and
        // clicks outside the box throws.
        onMouseClick(slot, slot.field_7874, button, class_1713.field_7790);
        return true;
    }

    /** Sends a slot click through the client's interaction manager (needs a player). */
    protected void onMouseClick(class_1735 slot, int slotId, int button, class_1713 actionType) {
        class_310 client = field_22787 != null ? field_22787 : class_310.method_1551();
        if (client.field_1724 == null) return;
        client.field_1761.method_2906(field_2797.field_7763, slotId, button, actionType, client.field_1724);
    }

    /** The slot at a screen position, or null. */
    public class_1735 getSlotAt(double mouseX, double mouseY) {
        double localX = mouseX - x;
        double localY = mouseY - y;
        for (class_1735 slot : field_2797.field_7761) {
            // The game also skips slots that are not enabled; this stub tests every slot.
            if (localX >= slot.field_7873 - 1 && localX < slot.field_7873 + 17
                    && localY >= slot.field_7872 - 1 && localY < slot.field_7872 + 17) {
                return slot;
            }
        }
        return null;
    }
}
