/*
 * Registers a hidden test command that, with or without a player-name argument, submits a call to
 * test on WynnCommand's executor, passing an empty string when no name is given.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

@Environment(EnvType.CLIENT)
public class Test {

	public static final WynnCommand COMMAND = WynnCommand.of("test").hide()
			.executes(context -> {
				WynnCommand.executor.submit(() -> test(""));
				return 1;
			})
			.then(ClientCommandManager.argument("player_name", StringArgumentType.greedyString())
					.executes(context -> {
						WynnCommand.executor.submit(() -> {
							// The greedy argument takes the rest of the input, so names containing
							// spaces arrive whole.
							String playerName = StringArgumentType.getString(context, "player_name");
							test(playerName);
						});
						return 0;
					}));

	private static void test(String playerName) {

	}
}
