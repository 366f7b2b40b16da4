/*
 * Declares two client scoreboard events. Update hands listeners the scoreboard object, and
 * ScoreHolders hands them a TextBlock. Each is gated on WelraroClient.permitted and then forwards
 * its one argument to every listener in registration order.
 */
package com.welraro.event.events;

import com.welraro.WelraroClient;
import com.welraro.util.text.TextBlock;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_269;

@Environment(EnvType.CLIENT)
public class ScoreboardEvents {

    @Environment(EnvType.CLIENT)
    public interface Update {
        Event<Update> EVENT = EventFactory.createArrayBacked(Update.class, listeners -> scoreboard -> {
            // Returning before the loop means that no listener sees this update while permitted is
            // false.
            if (!WelraroClient.permitted) {
                return;
            }

            for (Update listener : listeners) {
                listener.invoke(scoreboard);
            }
        });

        void invoke(class_269 scoreboard);
    }

    @Environment(EnvType.CLIENT)
    public interface ScoreHolders {
        /**
         * Works the same way as Update, with the same gate and loop. Only the type of the argument
         * differs.
         */
        Event<ScoreHolders> EVENT = EventFactory.createArrayBacked(ScoreHolders.class, listeners -> text -> {
            if (!WelraroClient.permitted) {
                return;
            }

            for (ScoreHolders listener : listeners) {
                listener.invoke(text);
            }
        });

        void invoke(TextBlock text);
    }

}
