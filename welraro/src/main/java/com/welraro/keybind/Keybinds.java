package com.welraro.keybind;

import com.welraro.config.Config;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.feature.Hotkey;
import com.welraro.feature.chat.HotkeyFeature;
import com.welraro.feature.communication.functions.WorldPing;
import com.welraro.service.keybind.KeybindingService;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Whitelist;
import com.welraro.util.welraro.WelraroUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_634;

/**
 * Keybinds.java
 * <p>Registers and manages keybindings for the Welraro client.</p>
 */
@Environment(value = EnvType.CLIENT)
public class Keybinds {

    /**
     * Every binding here is listed under this one category in the controls screen.
     */
    private static final String category = "Welraro";

    /**
     * Maps string identifiers to registered bindings; it is filled only by registerKeyBinding, so
     * it stays empty until register() runs.
     */
    public static final HashMap<String, class_304> keyBindingMap = new HashMap<>();

    /**
     * A code of -1 leaves the binding unbound until the player assigns a key.
     */
    public static final class_304 configKeyBinding =
            new class_304("Open Config", -1, category);

    /**
     * Party scans are throttled to one every 2 seconds; the hotkeys and ping below are limited to
     * one every 500 ms.
     */
    public static final CooldownKeyBinding scanPartyKeyBinding =
            new CooldownKeyBinding(2000L, "Scan Party", -1, category);
    public static final CooldownKeyBinding hotkey1KeyBinding =
            registeredOrNew("Hotkey 1");
    public static final CooldownKeyBinding hotkey2KeyBinding =
            registeredOrNew("Hotkey 2");
    public static final CooldownKeyBinding hotkey3KeyBinding =
            registeredOrNew("Hotkey 3");
    public static final CooldownKeyBinding hotkey4KeyBinding =
            registeredOrNew("Hotkey 4");
    public static final CooldownKeyBinding hotkey5KeyBinding =
            registeredOrNew("Hotkey 5");
    public static final CooldownKeyBinding hotkey6KeyBinding =
            registeredOrNew("Hotkey 6");
    public static final CooldownKeyBinding pingWorldKeyBinding =
            registeredOrNew("Ping World");

    /**
     * The binding part 001 registered under this name (its hotkey and ping features), else a new
     * one; the game keeps one binding per name.
     */
    private static CooldownKeyBinding registeredOrNew(String name) {
        return KeybindingService.get(name) instanceof CooldownKeyBinding registered ? registered : new CooldownKeyBinding(500L, name, -1, category);
    }

    /**
     * Presses of the bindings part 001 registered: its keybinding service takes them first and
     * posts them. While this part is permitted they are handled here: a hotkey where part 001's
     * hotkey sends no line (switched off, or its text blank), the ping while part 001 is switched
     * off. A press made while this part is not permitted is dropped.
     */
    private static final Set<class_304> sharedPresses = ConcurrentHashMap.newKeySet();

    @EventHandler(phase = Phase.POST)
    public void onPress(KeyBindPressedEvent event) {
        class_304 keyBinding = event.getKeyBinding();
        if (Whitelist.permissionCheck(false) == null) return;
        if (keyBinding == pingWorldKeyBinding ? !WelraroUtils.shouldFunction() : !Feature.getInstance(HotkeyFeature.class).sends(keyBinding)) sharedPresses.add(keyBinding);
    }

    private static boolean wasPressed(class_304 keyBinding) {
        return keyBinding.method_1436() || sharedPresses.remove(keyBinding);
    }

    /**
     * Registers a key binding and adds it to the keyBindingMap.
     *
     * @param key The unique identifier for the key binding.
     * @param keyBinding The key binding instance to be registered.
     */
    private static void registerKeyBinding(String key, class_304 keyBinding) {
        // Registration with Fabric must happen during client initialization, before the options
        // screen loads bindings. Part 001's bindings are registered already.
        if (KeybindingService.get(keyBinding.method_1431()) != keyBinding) KeyBindingHelper.registerKeyBinding(keyBinding);
        keyBindingMap.put(key, keyBinding);
    }

    /**
     * Registers all key bindings and sets up event handling for key presses.
     */
    public static void register() {
        // Map keys use inconsistent casing (keyBind vs keybind); lookups must match these exact
        // strings.
        registerKeyBinding("keyBindConfig", configKeyBinding);

        registerKeyBinding("keybindScanParty", scanPartyKeyBinding);
        registerKeyBinding("keybindHotkey1", hotkey1KeyBinding);
        registerKeyBinding("keybindHotkey2", hotkey2KeyBinding);
        registerKeyBinding("keybindHotkey3", hotkey3KeyBinding);
        registerKeyBinding("keybindHotkey4", hotkey4KeyBinding);
        registerKeyBinding("keybindHotkey5", hotkey5KeyBinding);
        registerKeyBinding("keybindHotkey6", hotkey6KeyBinding);
        registerKeyBinding("keyBindPingWorld", pingWorldKeyBinding);
        EventBus.getInstance().register(new Keybinds());

        // Polled once at the end of every client tick, so each binding's method_1436 is checked
        // once per tick.
        ClientTickEvents.END_CLIENT_TICK.register(minecraftClient -> {
            class_634 networkHandler = McUtils.getNetworkHandler();
            // Skips all key handling while the client is not connected, since every action sends
            // to or uses the server.
            if (networkHandler == null) {
                return;
            }

            // A null permission result suppresses every binding, including the config key.
            if (Whitelist.permissionCheck(false) == null) {
                return;
            }

            // Handle key bindings
            if (configKeyBinding.method_1436()) {
                // Opens the config by sending its screen command through the network handler rather
                // than opening a screen directly.
                networkHandler.method_45731("wmcfglegacy");
            }

            if (scanPartyKeyBinding.method_1436()) {
                networkHandler.method_45731("scanparty");
            }

            // Each hotkey sends its own configured chat entry; the six checks are independent, so
            // several can fire in one tick.
            if (wasPressed(hotkey1KeyBinding)) {
                Hotkey.hotkeySudo(Config.chatHotkey1);
            }
            if (wasPressed(hotkey2KeyBinding)) {
                Hotkey.hotkeySudo(Config.chatHotkey2);
            }
            if (wasPressed(hotkey3KeyBinding)) {
                Hotkey.hotkeySudo(Config.chatHotkey3);
            }
            if (wasPressed(hotkey4KeyBinding)) {
                Hotkey.hotkeySudo(Config.chatHotkey4);
            }
            if (wasPressed(hotkey5KeyBinding)) {
                Hotkey.hotkeySudo(Config.chatHotkey5);
            }
            if (wasPressed(hotkey6KeyBinding)) {
                Hotkey.hotkeySudo(Config.chatHotkey6);
            }
            if (wasPressed(pingWorldKeyBinding)) {
                // The check mirrors the guard inside outputPing so that a disabled ping system
                // produces a visible error instead of silently doing nothing.
                if (Config.receivePing) WorldPing.outputPing();
                else McUtils.sendError("Tried to output ping but ping system is §4disabled§c, " +
                        "you may enable it in config menu §f/wmcfg");
            }
        });
    }

}
