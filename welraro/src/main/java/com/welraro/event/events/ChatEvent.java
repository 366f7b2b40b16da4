package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public interface ChatEvent {
    /**
     * All listeners are skipped while WelraroClient.permitted is false, so the event is silently
     * dropped.
     */
    Event<ChatEvent> EVENT = EventFactory.createArrayBacked(ChatEvent.class, listeners -> text -> {
        // Checked on every fire, not once at registration, so a change takes effect at once.
        if (!WelraroClient.permitted) {
            return;
        }

        for (ChatEvent listener : listeners) {
            listener.invoke(text);
        }
    });

    void invoke(class_2561 text);
}
