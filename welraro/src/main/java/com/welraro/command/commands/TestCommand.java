/*
 * Hidden diagnostic command that prints lootrun locations through LootrunState on
 * WynnCommand.executor, catching and printing any exception.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.wynncraft.lootrun.LootrunState;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class TestCommand {

	public static final WynnCommand COMMAND = WynnCommand
		.of("test")
		.aliases("wmtest")
		.hide()
		.executes(ctx -> {
			WynnCommand.executor.submit(() -> test(""));
			return 1;
		})
		.then(ClientCommandManager.argument("player_name", StringArgumentType.greedyString()).executes(ctx -> {
			WynnCommand.executor.submit(() -> {
				String playerName = StringArgumentType.getString(ctx, "player_name");
				test(playerName);
			});
			return 0;
		}));

	private static void test(String playerName) {
		try {
			LootrunState.printLocs();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
