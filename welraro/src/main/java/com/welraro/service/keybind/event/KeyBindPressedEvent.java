package com.welraro.service.keybind.event;

import com.welraro.core.event.Event;

import net.minecraft.class_304;

/**
 * Posted once per accepted press of a key binding the keybinding service polls.
 */
public class KeyBindPressedEvent extends Event {
    /**
     * Lets listeners tell bindings apart, for example by comparing with KeybindingService.get.
     */
    private final class_304 keyBinding;

    public KeyBindPressedEvent(class_304 keyBinding) {
        this.keyBinding = keyBinding;
    }

    public class_304 getKeyBinding() {
        return keyBinding;
    }
}
