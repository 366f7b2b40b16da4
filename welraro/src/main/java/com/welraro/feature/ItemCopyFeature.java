package com.welraro.feature;

import com.welraro.event.events.InventoryEvent;
import com.welraro.keybind.SinglePressKeyBinding;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_1799;

@Environment(EnvType.CLIENT)
public class ItemCopyFeature {
    /**
     * A key code of -1 leaves the binding unbound until the player assigns one.
     */
    private static final SinglePressKeyBinding copyButton = new SinglePressKeyBinding(
            "Copy Item NBT",
            -1,
            "Welraro"
    );

    public static void register() {
        KeyBindingHelper.registerKeyBinding(copyButton);
        InventoryEvent.MOUSE_OVER_SLOT.register(slot -> {
            class_1799 item = slot.method_7677();
            // Fires while the key is held over a non-empty slot.
            if (copyButton.method_1436() && !item.method_7960()) {
                McUtils.sendFeedback("Item copied to clipboard");
                String text = McUtils.getItemAsNbtString(item, true);
                McUtils.setClipboard(text);
            }
        });
    }
}
