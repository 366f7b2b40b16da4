/*
 * Declares a one-argument client event whose array-backed invoker hands a single slot to each
 * registered listener in turn.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1735;

@Environment(EnvType.CLIENT)
public interface InventoryEvent {
    /**
     * Fired with the slot under the mouse; nothing is fired while WelraroClient.permitted is
     * false.
     */
    Event<InventoryEvent> MOUSE_OVER_SLOT = EventFactory.createArrayBacked(InventoryEvent.class, (listeners) -> (slot) -> {
        if (!WelraroClient.permitted) {
            return;
        }

        // A listener that throws ends the loop, so the listeners after it do not get that slot.
        for (InventoryEvent event : listeners) {
            event.invoke(slot);
        }
    });
    void invoke (class_1735 slot);

}
