package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_634;

/**
 * Six key bindings, each sending its own configured chat message, or a command when the message
 * starts with "/".
 */
public class HotkeyFeature extends Feature {
    private static final int HOTKEYS = 6;

    /**
     * Index i of keyBindings pairs with index i of messages, both filled in one loop; "Hotkey 1"
     * is index 0.
     */
    private final List<CooldownKeyBinding> keyBindings = new ArrayList<>();
    private final List<Config<String>> messages = new ArrayList<>();

    public HotkeyFeature() {
        super("Hotkey", "\u00a7e\ud83d\udd11 \u00a77Options \u00a78\u279c \u00a77Controls \u00a78\u279c \u00a77Key Binds \u00a78\u279c \u00a77wynnmod \u00a78\u279c \u00a77Hotkey 1-6" +
                "\n\u00a78 \u2022 \u00a77Pressing a hotkey sends its chat message" +
                "\n\u00a78 \u2022 \u00a77Prefix a message with \"/\" to send a command", true, ConfigCategories.CHAT);
        addAuthors("AuthorOne");
        for (int i = 1; i <= HOTKEYS; i++) {
            // One press per 500 ms at most, so holding a key does not flood the chat.
            keyBindings.add(new CooldownKeyBinding(500L, "Hotkey " + i));
            messages.add(this.createConfig("chatHotkey" + i, "")
                    .setDisplayName("Hotkey " + i)
                    .setDescription("Chat message to send for chat hotkey " + i + " \n(You can add prefix \"/\" to send a command)"));
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onPress(KeyBindPressedEvent event) {
        if (!shouldFunction()) return;
        // Presses of any other binding give -1 and are ignored.
        int index = keyBindings.indexOf(event.getKeyBinding());
        if (index < 0) return;
        send(messages.get(index).get());
    }

    /**
     * Whether a press of the binding sends a line here; part 002 sends its own hotkey text where
     * this sends none.
     */
    public boolean sends(class_304 keyBinding) {
        int index = keyBindings.indexOf(keyBinding);
        // False when the feature is off, the binding is not one of the six, or its message is
        // blank.
        return shouldFunction() && index >= 0 && !messages.get(index).get().isBlank();
    }

    /**
     * A blank message sends nothing.
     */
    private static void send(String message) {
        class_634 networkHandler = McUtils.getNetworkHandler();
        // Nothing is sent without a network handler.
        if (message.isBlank() || networkHandler == null) return;
        if (message.startsWith("/")) {
            // Only the leading slash is stripped, so "/spawn" goes out as the command "spawn".
            networkHandler.method_45731(message.substring(1));
        } else {
            networkHandler.method_45729(message);
        }
    }
}
