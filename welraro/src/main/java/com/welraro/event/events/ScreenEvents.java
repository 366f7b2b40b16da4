/*
 * Declares client screen events. Open passes the screen's text to listeners, and Close passes
 * nothing. Both are skipped while WelraroClient.permitted is false.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class ScreenEvents {
    @Environment(EnvType.CLIENT)
    public interface Open {
        Event<Open> EVENT = EventFactory.createArrayBacked(Open.class, listeners -> text -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (Open listener : listeners) {
                listener.invoke(text);
            }
        });

        void invoke(class_2561 text);
    }

    @Environment(EnvType.CLIENT)
    public interface Close {
        /**
         * Close carries no data, so a listener that needs the text of the screen being closed must
         * keep what Open gave it.
         */
        Event<Close> EVENT = EventFactory.createArrayBacked(Close.class, (listeners) -> () -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (Close event : listeners) {
                event.invoke();
            }

        });

        void invoke();
    }
}
