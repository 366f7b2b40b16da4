package com.welraro.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.HostSession;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.service.keybind.KeybindingService;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Key bindings polled each tick into KeyBindPressedEvents, through the host's key presses. */
class KeybindingServiceTest {
    /** A cooldown binding posts its first press; presses within the cooldown post nothing; after it, a press posts again. */
    @Test
    void cooldownBindingPostsOncePerCooldown() throws Exception {
        HostSession session = HostSession.get();
        new KeybindingService();
        CooldownKeyBinding binding = new CooldownKeyBinding(500L, "Test Cooldown Binding");
        List<String> pressed = new ArrayList<>();
        Object listener = new Object() {
            @EventHandler(phase = Phase.POST)
            public void onPress(KeyBindPressedEvent event) {
                pressed.add(event.getKeyBinding().method_1431());
            }
        };
        EventBus.getInstance().register(listener);
        try {
            session.run("key Test Cooldown Binding", "key Test Cooldown Binding", "key Test Cooldown Binding");
            assertEquals(List.of("Test Cooldown Binding"), pressed);
            Thread.sleep(600);
            session.run("key Test Cooldown Binding");
            assertEquals(List.of("Test Cooldown Binding", "Test Cooldown Binding"), pressed);
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }
}
