/*
 * Defines the client's "welraro" command, also reachable as "wm". Its subcommands do no work
 * themselves: each re-issues another client command through McUtils.sendCommand, so help goes to
 * /wmhelp, config to /wmcfg and emoji to /wmemoji. COMMAND_RAW is a hidden second definition of
 * the same literal that has only a bare handler.
 */
package com.welraro.command.client.commands;

import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(value = EnvType.CLIENT)
public class WelraroCommands {

    /**
     * Bare "/welraro" or "/wm" with no subcommand forwards to the help subcommand, so the help
     * text lives in one place.
     */
    public static final WynnCommand COMMAND_RAW =  WynnCommand
            .of("welraro").hide()
            .aliases("wm")
            .executes((ctx) -> {
                // A bare call therefore takes two hops, /welraro help and then /wmhelp, before any
                // help appears. Returning 1 reports one success to Brigadier.
                McUtils.sendCommand("welraro help");
                return 1;
            });


    public static final WynnCommand COMMAND = WynnCommand
            .of("welraro").aliases("wm")
            .then(WynnLiteralArgumentBuilder
                    .literal("help")
                    .description("Shows this help page")
                            .executes((ctx) -> {
                                McUtils.sendCommand("wmhelp");
                                return 1;
                            }))
            .then(WynnLiteralArgumentBuilder
                    .literal("config")
                    .description("Opens welraro configuration menu")
                            .executes((ctx) -> {
                                // This only forwards; the menu itself comes from whatever handles
                                // /wmcfg.
                                McUtils.sendCommand("wmcfg");
                                return 1;
                            }))
            .then(WynnLiteralArgumentBuilder
                    .literal("emoji")
                    .description("Shows welraro emoji list")
                            .executes((ctx) -> {
                                McUtils.sendCommand("wmemoji");
                                return 1;
                            }))
    ;
}
