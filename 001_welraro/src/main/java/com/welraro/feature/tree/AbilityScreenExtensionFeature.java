package com.welraro.feature.tree;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;

/**
 * Opens the loadouts screen, from which a saved tree and its aspects are assigned by driving the
 * in-game ability menus.
 */
public class AbilityScreenExtensionFeature extends Feature {
    @SuppressWarnings("FieldCanBeLocal")
    public final CooldownKeyBinding loadoutsKeyBinding = new CooldownKeyBinding(500L, "Ability Tree Loadouts");

    private final Config<Boolean> autoReset = this.createConfig("autoReset", true)
            .setDisplayName("Reset Before Assigning")
            .setDescription("Reset your ability tree before auto assigning a loadout, so no other ability stays assigned");

    public AbilityScreenExtensionFeature(Feature parent) {
        super("Ability Screen Extension", "\u00a7e\ud83d\udd11 \u00a77Options \u00a78\u279c \u00a77Controls \u00a78\u279c \u00a77Key Binds \u00a78\u279c \u00a77wynnmod \u00a78\u279c \u00a77Ability Tree Loadouts" +
                "\n\u00a78 \u2022 \u00a77Opens your ability tree loadouts" +
                "\n\u00a78 \u2022 \u00a77Assigning a loadout opens the ability menu and clicks its abilities and aspects for you", true, parent);
        addAuthors("AuthorOne");
    }

    private static AbilityScreenExtensionFeature getInstance() {
        return getInstance(AbilityScreenExtensionFeature.class);
    }

    public static boolean autoReset() {
        return getInstance().autoReset.get();
    }

    @EventHandler(phase = Phase.POST)
    public void onPress(KeyBindPressedEvent event) {
        if (!event.getKeyBinding().equals(loadoutsKeyBinding) || !shouldFunction()) return;
        McUtils.setScreen(new AbilityLoadoutsScreen());
    }
}
