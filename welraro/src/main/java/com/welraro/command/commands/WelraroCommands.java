/*
 * Registers /welraro (alias wm) and its subcommands. Most subcommands only re-dispatch another
 * client command; leaderboards opens a screen, discord sends a clickable link and clear-caches
 * wipes session caches behind a cooldown.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Cooldown;

import java.net.URI;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

public class WelraroCommands {

	/**
	 * Bare /welraro shows help by re-dispatching "welraro help"; this entry is hidden, and the
	 * subcommands are in COMMAND.
	 */
	public static final WynnCommand COMMAND_RAW = WynnCommand
		.of("welraro").hide().aliases("wm").executes(ctx -> {
			McUtils.sendCommand("welraro help");
			return 1;
		});

	/**
	 * The subcommand tree for /welraro. The bare form is answered by COMMAND_RAW.
	 */
	public static final WynnCommand COMMAND = WynnCommand
		.of("welraro").aliases("wm")
		.then(WynnLiteralArgumentBuilder
			.literal("help")
			.description("Shows help info")
			.executes(ctx -> {
				McUtils.sendCommand("wmhelp");
				return 1;
			}))
		.then(WynnLiteralArgumentBuilder
			.literal("command")
			.description("Shows command list")
			.executes(ctx -> {
				McUtils.sendCommand("wmcmd");
				return 1;
			}))
		.then(WynnLiteralArgumentBuilder
			.literal("config")
			.description("Opens welraro configuration menu")
			.executes(ctx -> {
				McUtils.sendCommand("wmcfg");
				return 1;
			}))
		.then(WynnLiteralArgumentBuilder
			.literal("leaderboards")
			.description("Shows welraro leaderboards")
			.executes(ctx -> {
				McUtils.setScreen(new VisionLeaderboardScreen());
				return 1;
			}))
		.then(WynnLiteralArgumentBuilder
			.literal("discord")
			.description("Sends an invitation link to Welraro Discord Server")
			.executes(ctx -> {
				// URI.create rejects malformed link text with IllegalArgumentException. The raw
				// link is then shown in an error and the command still returns 1.
				URI uri;
				try {
					uri = URI.create(Services.welraro.getDiscordLink());
				} catch (IllegalArgumentException e) {
					McUtils.sendError("Invalid URI: " + Services.welraro.getDiscordLink());
					return 1;
				}
				// Builds an underlined link whose hover shows the target and whose click action
				// opens the parsed URI.
				class_5250 disc = class_2561
					.method_43473()
					.method_10852(class_2561
						.method_43470("Click to join our discord!")
						.method_54663(ColorInteger.LIGHT_BLUE)
						.method_27694((s) -> s
								.method_30938(true)
								.method_10949(new class_2568.class_10613(class_2561
										.method_43470("§7Click to open ")
										.method_27693(Services.welraro.getDiscordLink()).method_54663(ColorInteger.DISCORD_LIGHT)
								))
								.method_10958(new class_2558.class_10608(uri))
						));
				McUtils.sendFeedback(disc);
				return 1;
			}))
		.then(WynnLiteralArgumentBuilder
			.literal("emoji")
			.description("Shows welraro emoji list")
			.executes(ctx -> {
				McUtils.sendCommand("wmemoji");
				return 1;
			}))
		.then(WynnLiteralArgumentBuilder
			.literal("clear-caches")
			.description("Clears all session caches")
			.executes(ctx -> {
				// The cooldown is 30000 ms (30 s) under the key "clearSessionCache". While it is
				// active, the caches are left untouched and the remaining time is reported.
				if (Cooldown.isOnCooldown("clearSessionCache", 30000L)) {
					McUtils.sendError("On cooldown! " + Cooldown.getCooldownPhrase("clearSessionCache", 30000L));
				} else {
					Managers.cache.clearAll();
					McUtils.sendFeedback("Cleared all session caches");
				}
				return 1;
			})
		);

}
