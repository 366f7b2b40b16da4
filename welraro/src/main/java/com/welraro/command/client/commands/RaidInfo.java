/*
 * Defines the raid-info chat command and renders one player's raid summary in chat. The
 * no-argument and plain-name forms only re-issue the command as "ri cache <name>", so all real
 * work goes through the cache and fetch subcommands, which hand the name to runId on WynnCommand's
 * executor. runId resolves the player and reads Wynncraft and Welraro data. It then builds a
 * header line with online status, level badge, star, name badge and either playtime or held item,
 * followed by a block with the total raid count and one hoverable badge per raid. The result is
 * sent as a single raw message, and any exception is reported as an error instead.
 */
package com.welraro.command.client.commands;

import com.welraro.command.WynnCommand;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.player.WelraroPlayer;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.render.AbstractRenderNode;
import com.welraro.util.text.render.TextureNode;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.wynncraft.item.WynncraftItemUtils;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

import static com.mojang.brigadier.arguments.StringArgumentType.getString;
import static com.mojang.brigadier.arguments.StringArgumentType.string;
import static com.welraro.WelraroClient.clientPlayerName;
import static com.welraro.command.WynnCommand.executor;
import static com.welraro.command.WynnCommand.getPlayerList;
import static com.welraro.command.WynnCommand.suggestPlayerList;
import static com.welraro.command.WynnLiteralArgumentBuilder.literal;
import static com.welraro.constant.ColorInteger.*;
import static com.welraro.util.text.WynnCharacter.basicWynnChar;
import static net.fabricmc.fabric.api.client.command.v2.ClientCommandManager.argument;

@Environment(EnvType.CLIENT)
public class RaidInfo {
	/**
	 * With no player the command falls back to the client's own name. Either branch returns 1 at
	 * once and leaves the lookup to the re-sent "ri cache" command.
	 */
	public static final WynnCommand BASE_COMMAND = WynnCommand.of("raidinfo").aliases("ri", "runid")
			.description("View a player's wynncraft raid and general statistics")
			.executes(context -> {
				McUtils.sendCommand("ri cache " + clientPlayerName);
				return 1;
			})
			.then(argument("playerName", string())
					.suggests((context, builder) -> class_2172.method_9265(getPlayerList(context), builder))
					.executes(context -> {
						String playerName = getString(context, "playerName");
						McUtils.sendCommand("ri cache " + playerName);
						return 1;
					}));

	/**
	 * The cache branch passes true and the fetch branch passes false as runId's force flag. Only
	 * false clears the player's name badges before the data is read.
	 */
	public static final WynnCommand COMMAND = WynnCommand.of("raidinfo").aliases("ri", "runid")
			.description("View a player's wynncraft raid and general statistics")
			.then(literal("cache")
					.description("View a player's wynncraft raid and general statistics using cached data")
					.executes(context -> {
						// Without a name this branch re-issues itself with the client's name, so
						// runId is always reached with an explicit argument.
						McUtils.sendCommand("ri cache " + clientPlayerName);
						return 1;
					})
					.then(argument("playerName", string())
							.suggests((context, builder) -> class_2172.method_9265(getPlayerList(context), builder))
							.executes(context -> {
								// The argument is read inside the task, so the lookup and
								// rendering run off the command thread while execution returns 1
								// immediately.
								executor.submit(() -> {
									String playerName = getString(context, "playerName");
									runId(playerName, true);
								});
								return 1;
							})))
			.then(literal("fetch")
					.description("View a player's wynncraft raid and general statistics using freshly fetched data")
					.executes(context -> {
						McUtils.sendCommand("ri fetch " + clientPlayerName);
						return 1;
					})
					.then(argument("playerName", string())
							.suggests((context, builder) -> class_2172.method_9265(getPlayerList(context), builder))
							.executes(context -> {
								executor.submit(() -> {
									String playerName = getString(context, "playerName");
									runId(playerName, false);
								});
								return 1;
							})));

	/**
	 * Builds and sends the whole summary for one player. Any exception along the way, including
	 * one from check() or a data getter, lands in the catch at the end, and nothing has been sent
	 * to chat before that point.
	 */
	@SuppressWarnings("DataFlowIssue")
	private static void runId(String playerName, boolean force) {
		try {
			MinecraftPlayer player = MinecraftPlayer.of(playerName);
			player.check();
			String uuid = player.getUuidAsString();
			// The entity is used only to look up the held item for the header.
			class_1657 playerEntity = player.getPlayerEntity();
			if (!force) {
				MinecraftPlayer.resetNameBadges(uuid);
			}
			// Start both lookups in parallel before reading them below
			CompletableFuture.supplyAsync(() -> player.getWynncraftPlayer().getInfo());
			CompletableFuture.supplyAsync(() -> player.getWelraroPlayer().getInfo());

			// This is the Wynncraft info every later step reads. Its getters are called directly,
			// so a failed lookup surfaces as an exception in the catch.
			WynncraftPlayerInfo info = player.getWynncraftPlayer().getInfo();
			WelraroPlayer welraroPlayer = player.getWelraroPlayer();
			WynncraftPlayerInfo.GlobalData globalData = info.getGlobalData();

			// Reached only after the lookups above succeed, so a failed lookup never adds the
			// name.
			suggestPlayerList.add(player.getName());
			// Default right-hand box: a symbol followed by playtime in hours. For example, a
			// playtime of 312 gives "312h".
			class_2561 infoBox = class_2561.method_43470("\uD83D\uDD52").method_54663(DARK_GREEN).method_10852(
					class_2561.method_43470(info.getPlaytime() + "h").method_54663(GREEN));
			class_2561 heldItem = WynncraftItemUtils.getHandItemTextFromEntity(playerEntity);
			// When the entity holds an item, that item's text in dark-gray brackets replaces the
			// playtime box entirely rather than being added to it.
			if (heldItem != null) {
				infoBox = class_2561.method_43470("(").method_54663(DARK_GRAY).method_10852(heldItem).method_10852(class_2561.method_43470(")").method_54663(DARK_GRAY));
			}

			// The header is split around the star. The front holds the online status and global
			// level badge, and the tail holds the name badge and info box, each piece copied and
			// followed by a space.
			class_5250 firstLineFront = class_2561.method_43473(),
					firstLineTail = class_2561.method_43473();
			firstLineFront.method_10852(info.getOnlineText().method_27661().method_27693(" "));
			firstLineFront.method_10852(info.getGlobalLevelBadge().method_27661().method_27693(" "));
			// The tail opens with a space only when the star with lore renders as non-blank text,
			// so a player without a star gets no extra gap.
			firstLineTail.method_27693(welraroPlayer.getWelraroStarWithLore().getString().isBlank() ? "" : " ");
			firstLineTail.method_10852(player.getBadgeName().method_27661().method_27693(" "));
			firstLineTail.method_10852(infoBox);
			// The star is requested as a render node so the type check below can choose how it is
			// placed.
			AbstractRenderNode<?> star = welraroPlayer.getWelraroStarAsTextNode(true, false);
			class_2561 firstLine;
			// A texture star has to be placed as its own render node, so the line is built through
			// HybridTextLine. Any other star is appended inline as plain text, along with its
			// lore.
			if (star instanceof TextureNode) {
				firstLine = class_2561.method_30163(HybridTextLine.newLine()
						                                   .addText(firstLineFront)
						                                   .addNode(star)
						                                   .addText(firstLineTail)
						                                   .register());
			} else {
				// The inline path keeps the same order as the node path: front, then the star with
				// its lore, then the tail.
				firstLine = firstLineFront.method_10852(welraroPlayer.getWelraroStarWithLore())
						            .method_10852(firstLineTail);
			}

			TextBlock raidInfoBlock = new TextBlock();

			// Raid details appear only when isMainAccess() is false and global data exists. Every
			// other case shows the red notice as the block's only line, with the header still
			// above it.
			if (!info.getRestrictions().isMainAccess() && globalData != null) {
				// The full titles key the completion maps. The short lowercase words prefix the
				// ranking keys, e.g. "grootslang" + "Completion".
				String nogTitle = "Nest of the Grootslangs",
						nolTitle = "Orphion's Nexus of Light",
						tccTitle = "The Canyon Colossus",
						tnaTitle = "The Nameless Anomaly",
						nogLbTitle = "grootslang",
						nolLbTitle = "orphion",
						tccLbTitle = "colossus",
						tnaLbTitle = "nameless";

				Map<String, Integer> previousRanking = info.getPreviousRanking();
				// Falls back to the previous ranking only when the current one is empty and the
				// previous one is not. For example, current {} and previous
				// {grootslangCompletion=12} shows "#12" under completions.
				Map<String, Integer> ranking = info.getRanking().isEmpty() && !previousRanking.isEmpty()
						                               ? previousRanking : info.getRanking();

				// globalData has already been checked non-null by the branch condition, so reading
				// raids here cannot fail on that.
				WynncraftPlayerInfo.Raids raids = globalData.getRaids();
				WynncraftPlayerInfo.Raids charRaids;
				WynncraftPlayerInfo.CharacterData activeChar = info.getCurrentCharacterData();
				int nogChar, nolChar, tccChar, tnaChar;
				// Without an active character, every per-class count is 0 and charRaids is null,
				// which the total tooltip turns into 0.
				if(activeChar != null) {
					charRaids = activeChar.getRaids();
					Map<String, Integer> charRaidMap = charRaids.getList();
					nogChar = charRaidMap.getOrDefault(nogTitle, 0);
					nolChar = charRaidMap.getOrDefault(nolTitle, 0);
					tccChar = charRaidMap.getOrDefault(tccTitle, 0);
					tnaChar = charRaidMap.getOrDefault(tnaTitle, 0);
				} else {
					charRaids = null;
					nogChar = nolChar = tccChar = tnaChar = 0;
				}
				Map<String, Integer> globalRaidMap = raids.getList();
				// Raids missing from the global map count as 0 rather than failing.
				int nog = globalRaidMap.getOrDefault(nogTitle, 0),
						nol = globalRaidMap.getOrDefault(nolTitle, 0),
						tcc = globalRaidMap.getOrDefault(tccTitle, 0),
						tna = globalRaidMap.getOrDefault(tnaTitle, 0);

				// Shared placeholder for any ranking key absent from the chosen map.
				class_2561 noRecordText = WynnCharacter.basicWynnChar("NO RECORD", RED);

				// The title shows the global total, and hovering it shows both the global and
				// current-class totals.
				raidInfoBlock.addTitle(class_2561.method_43470("= ").method_54663(GRAY)
								.method_10852(class_2561.method_43470("\uE027 ").method_54663(DARK_GRAY))
								.method_10852(class_2561.method_43470("" + raids.getTotal())
										.method_54663(GOLD)
										.method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342,
												new TextBlock()
														.addTitle(basicWynnChar(
																"TOTAL RAID COMPLETIONS", RAID))
														.addLine()
														.addLine(basicWynnChar("GLOBAL", GRAY).method_27661()
																         .method_10852(class_2561.method_43470(" " + raids.getTotal()).method_54663(WHITE)))
														.addLine(basicWynnChar("CURRENT CLASS", GRAY).method_27661()
																         .method_10852(class_2561.method_43470(" " + (charRaids != null ? charRaids.getTotal() : 0)).method_54663(WHITE)))
														.addLine()
														.centralize(10).toText()))))
								.method_10852(class_2561.method_43470(" \uE027").method_54663(DARK_GRAY))
								.method_10852(class_2561.method_43470(" =").method_54663(GRAY))
				);

				// One badge per raid, labelled with its code and global count. Each hover lists
				// global and current-class completions, then the completion and score ranks from
				// the keys <prefix>Completion and <prefix>SrPlayers. A missing key shows NO
				// RECORD. TNA numbers use BLUE rather than the TNA colour.
				raidInfoBlock.addTitle(class_2561.method_43470("=- ").method_54663(GRAY)
								.method_10852(LegacyBadge.basicBadge("NOG | " + nog, NOTG, BLACK).method_27661()
												.method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342,
														new TextBlock()
																.addTitle(basicWynnChar(nogTitle, NOTG))
																.addLine()
																.addTitle(class_2561.method_43470("- Completions -").method_54663(GRAY))
																.addLine(basicWynnChar("GLOBAL", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + nog).method_54663(NOTG)))
																.addLine(basicWynnChar("CURRENT CLASS", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + nogChar).method_54663(NOTG)))
																.addLine()
																.addTitle(class_2561.method_43470("- Rankings -").method_54663(GRAY))
																.addLine(basicWynnChar("COMPLETIONS ", WHITE).method_27661()
																				 .method_10852(ranking.get(nogLbTitle + "Completion") != null ? class_2561.method_43470(" #" + ranking.get(nogLbTitle + "Completion")).method_54663(NOTG) : noRecordText))
																.addLine(basicWynnChar("SCORE ", WHITE).method_27661()
																				 .method_10852(ranking.get(nogLbTitle + "SrPlayers") != null ? class_2561.method_43470(" #" + ranking.get(nogLbTitle + "SrPlayers")).method_54663(NOTG) : noRecordText))
																.addLine()
																.centralize(10).toText()))))
								.method_27693(" ")
								.method_10852(LegacyBadge.basicBadge("NOL | " + nol, NOL, BLACK).method_27661()
												.method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342,
														new TextBlock()
																.addTitle(basicWynnChar(nolTitle, NOL))
																.addLine()
																.addTitle(class_2561.method_43470("- Completions -").method_54663(GRAY))
																.addLine(basicWynnChar("GLOBAL", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + nol).method_54663(NOL)))
																.addLine(basicWynnChar("CURRENT CLASS", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + nolChar).method_54663(NOL)))
																.addLine()
																.addTitle(class_2561.method_43470("- Rankings -").method_54663(GRAY))
																.addLine(basicWynnChar("COMPLETIONS ", WHITE).method_27661()
																				 .method_10852(ranking.get(nolLbTitle + "Completion") != null ? class_2561.method_43470(" #" + ranking.get(nolLbTitle + "Completion")).method_54663(NOL) : noRecordText))
																.addLine(basicWynnChar("SCORE ", WHITE).method_27661()
																				 .method_10852(ranking.get(nolLbTitle + "SrPlayers") != null ? class_2561.method_43470(" #" + ranking.get(nolLbTitle + "SrPlayers")).method_54663(NOL)
																						                                                             : noRecordText))
																.addLine()
																.centralize(10).toText()))))
								.method_27693(" ")
								.method_10852(LegacyBadge.basicBadge("TCC | " + tcc, TCC, WHITE).method_27661()
												.method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342,
														new TextBlock()
																.addTitle(basicWynnChar(tccTitle, TCC))
																.addLine()
																.addTitle(class_2561.method_43470("- Completions -").method_54663(GRAY))
																.addLine(basicWynnChar("GLOBAL", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + tcc).method_54663(TCC)))
																.addLine(basicWynnChar("CURRENT CLASS", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + tccChar).method_54663(TCC)))
																.addLine()
																.addTitle(class_2561.method_43470("- Rankings -").method_54663(GRAY))
																.addLine(basicWynnChar("COMPLETIONS ", WHITE).method_27661()
																				 .method_10852(ranking.get(tccLbTitle + "Completion") != null ? class_2561.method_43470(" #" + ranking.get(tccLbTitle + "Completion")).method_54663(TCC) : noRecordText))
																.addLine(basicWynnChar("SCORE ", WHITE).method_27661()
																				 .method_10852(ranking.get(tccLbTitle + "SrPlayers") != null ? class_2561.method_43470(" #" + ranking.get(tccLbTitle + "SrPlayers")).method_54663(TCC) : noRecordText))
																.addLine()
																.centralize(10).toText()))))
								.method_27693(" ")
								.method_10852(LegacyBadge.basicBadge("TNA | " + tna, TNA, WHITE).method_27661()
												.method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342,
														new TextBlock()
																.addTitle(basicWynnChar(tnaTitle, TNA))
																.addLine()
																.addTitle(class_2561.method_43470("- Completions -").method_54663(GRAY))
																.addLine(basicWynnChar("GLOBAL", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + tna).method_54663(BLUE)))
																.addLine(basicWynnChar("CURRENT CLASS", WHITE).method_27661()
																				 .method_10852(class_2561.method_43470(" " + tnaChar).method_54663(BLUE)))
																.addLine()
																.addTitle(class_2561.method_43470("- Rankings -").method_54663(GRAY))
																.addLine(basicWynnChar("COMPLETIONS ", WHITE).method_27661()
																				 .method_10852(ranking.get(tnaLbTitle + "Completion") != null ? class_2561.method_43470(" #" + ranking.get(tnaLbTitle + "Completion")).method_54663(BLUE) : noRecordText))
																.addLine(basicWynnChar("SCORE ", WHITE).method_27661()
																				 .method_10852(ranking.get(tnaLbTitle + "SrPlayers") != null ? class_2561.method_43470(" #" + ranking.get(tnaLbTitle + "SrPlayers")).method_54663(BLUE) : noRecordText))
																.addLine()
																.centralize(10).toText()))))
								.method_27693(" ").method_10852(class_2561.method_43470("-=").method_54663(GRAY)));
			} else {
				raidInfoBlock.addLine(class_2561.method_43470("This player has Main Access as private!").method_54663(RED));
			}

			// Final layout: an empty line, the header as a title, then the raid block, with each
			// part centralized using its own argument before appending.
			TextBlock topBlock = new TextBlock()
					                     .addLine()
					                     .addTitle(firstLine)
					                     .centralize(6)
					                     .appendBlock(raidInfoBlock.centralize(4));
			McUtils.sendRaw(topBlock.toText());
		} catch (Exception e) {
			// Only the localized message reaches chat; the full stack trace goes to standard
			// error.
			McUtils.sendError(e.getLocalizedMessage());
			e.printStackTrace();
		}
	}
}
