package com.welraro.service.keybind;

import com.welraro.core.event.EventBus;
import com.welraro.service.Service;
import com.welraro.service.keybind.event.KeyBindPressedEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;

/**
 * Polls the mod's key bindings at the end of every client tick and posts a KeyBindPressedEvent for
 * each press a binding accepts.
 */
public class KeybindingService extends Service {
    /**
     * The category every binding made with the short CooldownKeyBinding constructor is listed
     * under.
     */
    public static final String CATEGORY = "Welraro";

    /**
     * Bindings are made while features are built, which may be before or after this service, so
     * the list is shared by all instances.
     */
    private static final List<class_304> keyBindings = new CopyOnWriteArrayList<>();

    public KeybindingService() {
        // Polled at the end of the tick, after the tick's input has been handled.
        ClientTickEvents.END_CLIENT_TICK.register(client -> poll());
    }

    /**
     * Registers the binding with Fabric, so it is listed in the controls screen, and polls it from
     * then on.
     */
    public static <T extends class_304> T register(T keyBinding) {
        KeyBindingHelper.registerKeyBinding(keyBinding);
        keyBindings.add(keyBinding);
        return keyBinding;
    }

    /**
     * The binding registered here under the translation key, or null.
     */
    public static class_304 get(String translationKey) {
        // A linear scan. With duplicate translation keys the first registered wins, and null is
        // returned when none matches.
        return keyBindings.stream().filter(keyBinding -> keyBinding.method_1431().equals(translationKey)).findFirst().orElse(null);
    }

    private void poll() {
        // Iterating a copy-on-write list walks a snapshot. A binding registered while polling is
        // first polled on the next tick.
        for (class_304 keyBinding : keyBindings) {
            // Every queued press is taken this tick; a press refused by a cooldown binding ends
            // its loop.
            while (keyBinding.method_1436()) {
                EventBus.postEvent(new KeyBindPressedEvent(keyBinding));
            }
        }
    }
}
