/*
 * Declares a client event that forwards a title's text to each registered listener in order.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public interface TitleEvent {
    /**
     * Fired with the title text; listeners are skipped while WelraroClient.permitted is false.
     */
    Event<TitleEvent> EVENT = EventFactory.createArrayBacked(TitleEvent.class, listeners -> text -> {
        // Checked on every firing, so changing permitted takes effect at once without registering
        // listeners again.
        if (!WelraroClient.permitted)
        {
            return;
        }

        for (TitleEvent listener : listeners) {
            listener.invoke(text);
        }
    });

    void invoke(class_2561 text);

}
