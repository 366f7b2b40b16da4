// Stand-in for Minecraft's class_636 (client.network.ClientPlayerInteractionManager): only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_636 {
    private final class_310 client;

    public class_636(class_310 client) { this.client = client; }

    /** Clicks a slot of the open handler (if syncId is its id) and sends the click to the server. */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        class_1703 handler = player.field_7512;
        if (handler.field_7763 != syncId) return;
        handler.onSlotClick(slotId, button, actionType, player);
        Map<Integer, class_1799> changed = new HashMap<>();
        // Only the clicked slot is listed; the game lists every slot the click changed.
        if (handler.method_40442(slotId)) changed.put(slotId, handler.method_7611(slotId).method_7677());
        class_634 networkHandler = client.method_1562();
        if (networkHandler != null)
            networkHandler.method_52787(new class_2813(syncId, handler.method_37421(), slotId, button, actionType,
                    handler.getCursorStack(), changed));
    }
}
