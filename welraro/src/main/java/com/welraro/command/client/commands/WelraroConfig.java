/*
 * Registers two hidden client commands that touch settings. /wmcfglegacy resets the config
 * screen's navigation state and raises WelraroClient.openConfig rather than opening a screen
 * itself. /wmbtbc takes a setting name and an optional value and hands both to
 * Config.configCommand. In both commands the work is submitted to WynnCommand.executor, so the
 * Brigadier handler returns 1 at once, before the permission check or the change has run.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.WelraroClient;
import com.welraro.command.WynnCommand;
import com.welraro.config.Config;
import com.welraro.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Whitelist;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2172;

@Environment(value = EnvType.CLIENT)
public class WelraroConfig {

    // Its own literal: a second "wmcfg" would replace part 001's /wmcfg, the program's config screen.
    public static final WynnCommand SCREEN_COMMAND = WynnCommand
            .of("wmcfglegacy").hide()
            .description("Opens the welraro configuration menu")
            .executes((ctx) -> {
                WynnCommand.executor.submit(() -> {
                    // A null permission result aborts before any screen state changes.
                    if (Whitelist.permissionCheck(true) == null) return;
                    // The starting state is the "All" screen, with no setting selected, on the
                    // first page.
                    ConfigScreen.currentScreen = "All";
                    ConfigScreen.currentSetting = "";
                    ConfigScreen.settingPage = 1;
                    WelraroClient.openConfig = true;
                });
                return 1;
            });

    public static final WynnCommand CONFIG_COMMAND = WynnCommand
            .of("wmbtbc").hide()
            .executes((ctx) -> {
                // With no arguments the command re-sends itself with "list", which configCommand
                // answers with a pointer to /wmcfg.
                McUtils.sendCommand("wmbtbc list");
                return 1;
            })
            .then(ClientCommandManager.argument("setting", StringArgumentType.string())
                    .suggests((ctx, builder) -> class_2172.method_9265(new ArrayList<>(Config.settings) {{ add("list"); add("DISABLE"); }}, builder))
                    .executes((ctx) -> {
                        WynnCommand.executor.submit(() -> {
                            try {Config.configCommand(ctx);}
                            catch (IOException e) {throw new RuntimeException(e);}
                        });
                        return 1;
                    }).then(ClientCommandManager.argument("value", StringArgumentType.greedyString())
                    .suggests((ctx, builder) -> class_2172.method_9265(Arrays.asList("value", "true", "false"),builder))
                            .executes((ctx) -> {
                                WynnCommand.executor.submit(() -> {
                                    try {Config.configCommand(ctx);}
                                    catch (IOException e) {throw new RuntimeException(e);}
                                });
                                return 1;
                            })))
            .hide();

}
