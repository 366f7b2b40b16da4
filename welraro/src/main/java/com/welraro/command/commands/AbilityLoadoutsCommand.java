package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;

/**
 * Unlike the other command classes here, this one is not marked client-only.
 */
public class AbilityLoadoutsCommand {
    /**
     * Opens the ability tree loadouts screen with the tree LoadoutsBridge holds now.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("loadouts")
            .description("Opens the ability tree loadouts menu")
            .executes(context -> {
                // Opened on the client thread once the chat screen that ran the command has closed.
                McUtils.getMinecraft().execute(() -> McUtils.setScreen(new AbilityLoadoutsScreen()));
                // The screen open is queued, so this returns before the screen exists.
                return 1;
            });
}
