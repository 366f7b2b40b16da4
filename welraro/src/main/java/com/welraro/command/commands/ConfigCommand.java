/*
 * Registers a hidden "wmcfg" client command that opens the configuration screen, scheduling the
 * screen change on the shared command executor and returning 1.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;

public class ConfigCommand {
    public static final WynnCommand SCREEN_COMMAND = WynnCommand.of("wmcfg")
            .hide()
            .description("Opens the welraro configuration menu")
            .executes(context -> {
                WynnCommand.executor.submit(() -> McUtils.setScreen(new ConfigScreen()));
                return 1;
            });
}
