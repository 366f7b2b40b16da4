/*
 * Holds one event type, SetText, which carries a class_2561 text read-only; the private
 * constructor keeps the holder uninstantiable.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_2561;

public class BossBarEvents {
    private BossBarEvents() {}

    public static class SetText extends Event {
        private final class_2561 text;

        public SetText(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return text;
        }
    }
}
