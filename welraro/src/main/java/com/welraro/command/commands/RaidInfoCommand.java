/*
 * Builds the client-side raid and general statistics report for a Wynncraft player and sends it to
 * chat. The "cache" and "fetch" subcommands lead into the same two-stage runId flow. The first
 * stage, on a background thread, resolves the player and loads Wynncraft info and Vision data in
 * parallel. The second stage runs on the client thread and builds the chat text. Each stage
 * catches its own failures and tags the error message with (1) or (2), so a report shows whether
 * loading or rendering broke.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.command.suggestion.PlayerSuggestionProvider;
import com.welraro.constant.ColorInteger;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.api.player.utils.VisionStatsVisualizer;
import com.welraro.service.vision.api.player.utils.VisionUserDataCache;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.LegacyBadge;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.welraro.WelraroUtils;
import com.welraro.wynncraft.raid.RaidType;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class RaidInfoCommand {

	private static final Logger LOGGER = LogUtils.getLogger("RaidInfo Command");

	/**
	 * Shorthand entry that only forwards: a bare /raidinfo or /raidinfo <name> re-dispatches as
	 * "ri cache" for the client's own name or the given one. The actual work lives in COMMAND's
	 * subcommands, so both entries share one code path.
	 */
	public static final WynnCommand BASE_COMMAND = WynnCommand
		.of("raidinfo")
		.aliases("ri", "runid")
		.description("View a player's wynncraft raid and general statistics")
		.executes(context -> {
			McUtils.sendCommand("ri cache " + WelraroUtils.getClientUsername());
			return 1;
		})
		.then(ClientCommandManager.argument("playerName", StringArgumentType.string())
			.suggests(new PlayerSuggestionProvider()).executes(context -> {
				String playerName = StringArgumentType.getString(context, "playerName");
				McUtils.sendCommand("ri cache " + playerName);
				return 1;
			})
		);

	/**
	 * Same literal and aliases as BASE_COMMAND, carrying the subcommands. "cache" uses whatever
	 * MinecraftPlayer has stored, and "fetch" clears those stores for the player first.
	 */
	public static final WynnCommand COMMAND = WynnCommand
		.of("raidinfo")
		.aliases("ri", "runid")
		.description("View a player's wynncraft raid and general statistics")
		.then(WynnLiteralArgumentBuilder
			.literal("cache")
			.description("View a player's wynncraft raid and general statistics using cached data")
			.executes(context -> {
				// A bare "cache" re-dispatches itself with the client's username so the named
				// branch below does the work.
				McUtils.sendCommand("ri cache " + WelraroUtils.getClientUsername());
				return 1;
			})
			.then(ClientCommandManager.argument("playerName", StringArgumentType.string())
				.suggests(new PlayerSuggestionProvider()).executes(context -> {
					String playerName = StringArgumentType.getString(context, "playerName");
					runId(playerName, false);
					return 1;
				})
			)
			
		)
		.then(WynnLiteralArgumentBuilder
				.literal("fetch")
				.description("View a player's wynncraft raid and general statistics using freshly fetched data")
				.executes(context -> {
					McUtils.sendCommand("ri fetch " + WelraroUtils.getClientUsername());
					return 1;
				})
				.then(ClientCommandManager.argument("playerName", StringArgumentType.string())
					.suggests(new PlayerSuggestionProvider()).executes(context -> {
						String playerName = StringArgumentType.getString(context, "playerName");
						runId(playerName, true);
						return 1;
					})
				)
		);

	/**
	 * Loading stage. It runs off the client thread because the lookups block on get(). Once a UUID
	 * is known, the Wynncraft and Vision lookups start as separate futures so they overlap, and
	 * both are joined before rendering. Any Throwable, including a failed future, is logged and
	 * reported with the "(1)" prefix.
	 */
	protected static void runId(String playerName, boolean fetch) {
		CompletableFuture.runAsync(() -> {
			try {
				MinecraftPlayer player = MinecraftPlayer.of(playerName);
				// Runs before the UUID is read, so the UUID comes from the checked name.
				player.softCheckName();
				String uuid = player.getUuidAsString();
				// Clearing happens before either lookup starts, so a fetch request never reuses
				// data cached for this UUID.
				if (fetch) MinecraftPlayer.clearCaches(uuid);
				CompletableFuture<WynncraftPlayerInfo> wc = CompletableFuture.supplyAsync(() -> player.getWynncraftPlayer().getInfo());
				CompletableFuture<VisionUserData> wm = CompletableFuture.supplyAsync(() -> VisionUserDataCache.get(player.getUuid()));
				WynncraftPlayerInfo wcInfo = wc.get();
				VisionUserData vData = wm.get();
				// Rendering is handed to the client thread. The suggestion cache records the
				// resolved name only after both loads succeeded.
				McUtils.getMinecraft().execute(() -> {
					PlayerSuggestionProvider.cachePlayerName(player.getName());
					runId(player, wcInfo, vData);
				});
			} catch (Throwable t) {
				LOGGER.error("RunID Command Data Loading Stage Error", t);
				McUtils.sendError("(1)RaidInfo failed: " + t.getLocalizedMessage());
			}
		});
	}

	/**
	 * Rendering stage. It assembles a header line, an optional streak badge and a per-raid badge
	 * row, then sends them as one centered block. vData may be null, in which case every
	 * Vision-based part is left out. Exceptions are reported with the "(2)" prefix.
	 */
	protected static void runId(MinecraftPlayer player, WynncraftPlayerInfo info, @Nullable VisionUserData vData) {
		try {
			WynncraftPlayerInfo.GlobalData globalData = info.getGlobalData();

			class_2561 infoBox = class_2561.method_43470("\ud83d\udd52").method_54663(ColorInteger.DARK_GREEN)
				.method_10852(class_2561.method_43470(info.getPlaytime() + "h").method_54663(ColorInteger.GREEN))
				.method_27694(s -> s.method_10949(new class_2568.class_10613(
						class_2561.method_43470("Total wynncraft playtime").method_54663(ColorInteger.GREEN))));

			// Vision data only counts when present and when VisionStatsVisualizer accepts it for
			// this info. This one flag gates the star and the streak badge.
			boolean visionUser = vData != null && VisionStatsVisualizer.shouldConsiderUser(vData, info);

			Optional<class_2561> star = visionUser ? Optional.of(VisionStatsVisualizer.makeStarHoverInfo(vData)) : Optional.empty();

			class_5250 firstLine = class_2561.method_43473()
				.method_10852(info.getOnlineText()).method_27693(" ")
				.method_10852(info.getGlobalLevelBadge()).method_27693(" ")
				.method_10852(star.orElse(class_2561.method_43473()))
				.method_27693(star.isPresent() ? " " : "")
				.method_10852(player.getBadgeName()).method_27693(" ")
				.method_10852(infoBox);

			class_5250 streakText = class_2561.method_43473();

			// The streak badge is built only for accepted Vision users that have raid data.
			// Otherwise streakText stays empty, which the private-access branch tests later.
			if (visionUser && vData.getRaids() != null) {
				VisionRaidData raidData = vData.getRaids();
				VisionRaidData.Row totalRaidData = raidData.getTotalRaidData();
				TextBlock hoverBlock = new TextBlock()
					.addTitle(WynncraftFontTexts.translateToFiveFont("Welraro Raid Streak", ColorInteger.RAID)).addLine()
					.addTitle(class_2561.method_43470("- Total -").method_54663(ColorInteger.GRAY))
						.addLine(WynncraftFontTexts.translateToFiveFont("HIGHEST", ColorInteger.WHITE)
							.method_10852(class_2561.method_43470(" " + totalRaidData.highestStreak()).method_54663(ColorInteger.PURE_RED)))
						.addLine(WynncraftFontTexts.translateToFiveFont("CURRENT", ColorInteger.WHITE)
								.method_10852(class_2561.method_43470(" " + totalRaidData.streak()).method_54663(ColorInteger.RAID))).addLine()
					.addTitle(class_2561.method_43470("- Raids -").method_54663(ColorInteger.GRAY));
				// Adds one section per RaidType, in enum order, to the streak hover: the raid
				// name, then highest and current streak.
				for (RaidType raid : RaidType.values()) {
					VisionRaidData.Row row = raidData.getRaidData(raid);
					hoverBlock.addLine(WynncraftFontTexts.translateToFiveFont(raid.getName(), raid.getTextColor()))
							.addLine(WynncraftFontTexts.translateToFiveFont("highest", ColorInteger.WHITE)
								.method_10852(class_2561.method_43470(" " + row.highestStreak()).method_54663(ColorUtils.colorGradient(raid.getTextColor(), 0, 0.2f))))
							.addLine(WynncraftFontTexts.translateToFiveFont("current", ColorInteger.WHITE)
								.method_10852(class_2561.method_43470(" " + row.streak()).method_54663(raid.getTextColor())))
						.addLine();
				}
				hoverBlock.centralize(10);
				// The visible badge shows only the total current streak; the full breakdown is
				// attached as hover content from hoverBlock.
				streakText.method_10852(LegacyBadge.basicBadge("\ud83d | " + totalRaidData.streak(), ColorInteger.RAID, 0).method_27661()
						.method_27694(s -> s.method_10949(new class_2568.class_10613(hoverBlock.toText())))).method_27693(" ");
			}

			TextBlock winrateHover = new TextBlock();

			if (visionUser && vData.getRaids() != null) {
			}

			TextBlock raidInfoBlock = new TextBlock();
			// The detailed raid block needs Main Access not restricted and globalData present; if
			// either fails, the player gets the private-access message instead.
			if (!info.getRestrictions().isMainAccess() && globalData != null) {
				info.getPreviousRanking();
				// A missing ranking map becomes empty, which later switches each raid hover to "No
				// Ranking Info".
				Map<String, Integer> ranking = info.getRanking() == null ? Map.of() : info.getRanking();
				WynncraftPlayerInfo.Raids raids = globalData.getRaids();
				// A missing guild raid object is replaced by an empty Raids, so the guild totals
				// and lookups below need no null checks.
				WynncraftPlayerInfo.Raids guildRaids = globalData.getGuildRaids() != null ?
						globalData.getGuildRaids() : new WynncraftPlayerInfo.Raids();
				Map<String, Integer> charRaidMap = Map.of();
				WynncraftPlayerInfo.CharacterData activeChar = info.getCurrentCharacterData();
				WynncraftPlayerInfo.Raids charRaids = null;
				// Without an active character, charRaids stays null and charRaidMap stays empty,
				// so every current-class count shows 0.
				if (activeChar != null) {
					charRaids = activeChar.getRaids();
					charRaidMap = charRaids.getList();
				}
				Map<String, Integer> globalRaidMap = raids.getList();
				Map<String, Integer> guildRaidMap = guildRaids.getList() != null ? guildRaids.getList() : Map.of();
				Integer guildRaidRanking = ranking.get("guildRaids");

				class_2561 noRecordText = WynnCharacter.basicWynnChar("NO RECORD", ColorInteger.RED);
				TextBlock totalHover = new TextBlock()
						.addTitle(WynnCharacter.basicWynnChar("TOTAL RAID COMPLETIONS", ColorInteger.RAID))
						.addLine()
							.addLine(WynnCharacter.basicWynnChar("GLOBAL", ColorInteger.GRAY).method_27661()
										.method_10852(class_2561.method_43470(" " + raids.getTotal()).method_54663(ColorInteger.WHITE)))
							.addLine(WynnCharacter.basicWynnChar("CURRENT CLASS", ColorInteger.GRAY).method_27661()
									.method_10852(class_2561.method_43470(" " + (charRaids != null ? charRaids.getTotal() : 0)).method_54663(ColorInteger.WHITE)))
							.addLine(WynnCharacter.basicWynnChar("GUILD RAIDS", ColorInteger.GRAY).method_27661()
									.method_10852(class_2561.method_43470(" " + guildRaids.getTotal()).method_54663(ColorInteger.WHITE)))
							;
				// The guild raid ranking line appears only when the ranking map has a "guildRaids"
				// entry.
				if (guildRaidRanking != null) {
					totalHover.addLine(WynnCharacter.basicWynnChar("GUILD RAIDS RANKING", ColorInteger.GRAY).method_27661()
							.method_10852(class_2561.method_43470(" #" + guildRaidRanking).method_54663(ColorInteger.WHITE)));
				}
				totalHover.addLine().centralize(10);

				raidInfoBlock.addTitle(
						class_2561.method_43470("= ").method_54663(ColorInteger.GRAY)
								.method_10852(class_2561.method_43470("\ue027 ").method_54663(ColorInteger.DARK_GRAY))
								.method_10852(class_2561.method_43470(raids.getTotal() + "").method_54663(ColorInteger.GOLD).method_27694(s ->
									s.method_10949(new class_2568.class_10613(totalHover.toText()))))
								.method_10852(winrateHover.isEmpty() ? class_2561.method_43473() :
										class_2561.method_43470(" W/L").method_54663(ColorInteger.RAID)
												.method_27694(s -> s.method_10949(new class_2568.class_10613(winrateHover.toText()))))
								.method_10852(class_2561.method_43470(" \ue027").method_54663(ColorInteger.DARK_GRAY))
								.method_10852(class_2561.method_43470(" =").method_54663(ColorInteger.GRAY))
				);

				// The row starts with streakText, so the streak badge, when present, sits on the
				// same line ahead of the raid badges.
				class_5250 raidInfoText = class_2561.method_43470("").method_54663(ColorInteger.GRAY).method_10852(streakText);

				for (RaidType raid : RaidType.values()) {

					int color = raid.getColor();
					int textColor = raid.getTextColor();

					// NOG is looked up and titled by a fixed full name instead of getName(). The
					// same string keys the global, character and guild maps.
					String name = raid.equals(RaidType.NOG) ? "Nest of the Grootslangs" : raid.getName();
					String abbreviation = raid.getAbbreviation();

					String compLb = raid.getCompletionLbTitle();
					String srLb = raid.getScoreLbTitle();

					// A raid missing from a map counts as 0 rather than failing.
					int globalComp = globalRaidMap.getOrDefault(name, 0);
					int charComp = activeChar != null ? charRaidMap.getOrDefault(name, 0) : 0;
					int guildComp = guildRaidMap.getOrDefault(name, 0);

					TextBlock hover = new TextBlock()
							.addTitle(WynnCharacter.basicWynnChar(name, color))
							.addLine()
								.addTitle(class_2561.method_43470("- Completions -").method_54663(ColorInteger.GRAY))
								.addLine(WynnCharacter.basicWynnChar("GLOBAL", ColorInteger.WHITE)
									.method_10852(class_2561.method_43470(" " + globalComp).method_54663(textColor)))
								.addLine(WynnCharacter.basicWynnChar("CURRENT CLASS", ColorInteger.WHITE).method_27661()
								.method_10852(class_2561.method_43470(" " + charComp).method_54663(textColor))).addLine()
								.addTitle(class_2561.method_43470("- Guild Raids -").method_54663(ColorInteger.GRAY))
								.addLine(WynnCharacter.basicWynnChar("COMPLETIONS", ColorInteger.WHITE)
										.method_10852(class_2561.method_43470(" " + guildComp).method_54663(textColor)));

					// With ranking data, each raid hover shows its completion and score ranks,
					// taken from the raid's own leaderboard keys. A key with no entry shows the
					// shared NO RECORD text.
					if (!ranking.isEmpty()) {
						hover.addLine()
							.addTitle(class_2561.method_43470("- Rankings -").method_54663(ColorInteger.GRAY))
							.addLine(WynnCharacter.basicWynnChar("COMPLETIONS ", ColorInteger.WHITE)
									.method_27661().method_10852(ranking.get(compLb) != null ?
											class_2561.method_43470(" #" + ranking.get(compLb)).method_54663(textColor) :
											noRecordText)
							)
							.addLine(WynnCharacter.basicWynnChar("SCORE ", ColorInteger.WHITE)
									.method_27661().method_10852(ranking.get(srLb) != null ?
											class_2561.method_43470(" #" + ranking.get(srLb)).method_54663(textColor) :
											noRecordText)
							);
					} else {
						hover.addLine()
							.addTitle(class_2561.method_43470("- No Ranking Info -").method_54663(ColorInteger.DARK_GRAY));
					}
					hover.addLine().centralize(10);
					// The badge reads the uppercased abbreviation and global count: abbreviation
					// "abc" with 12 completions gives "ABC | 12". TCC always gets white text;
					// other raids get a contrast color computed from the raid color.
					raidInfoText.method_10852(LegacyBadge.basicBadge(abbreviation.toUpperCase() + " | " + globalComp, color,
							raid.equals(RaidType.TCC) ? ColorInteger.WHITE : ColorUtils.getContrastColor(color))
							.method_27661()
							.method_27694(s -> s.method_10949(new class_2568.class_10613(hover.toText())))
							.method_27693(" "));
				}
				raidInfoText.method_10852(class_2561.method_43470("").method_54663(ColorInteger.GRAY));
				raidInfoBlock.addTitle(raidInfoText);
			} else {
				// getString() is empty when no streak badge was appended, so an empty streak line
				// is never added.
				if (!streakText.getString().isEmpty()) {
					raidInfoBlock.addTitle(streakText.method_10852(winrateHover.isEmpty() ? class_2561.method_43473() : class_2561.method_43473().method_27693(" ")
							.method_10852(WynncraftFontTexts.makeWynncraftBanner("W/L", ColorInteger.RAID)
							.method_27694(s -> s.method_10949(new class_2568.class_10613(winrateHover.toText()))))
						));
				}
				raidInfoBlock.addLine(class_2561.method_43470("This player has Main Access as private!").method_54663(ColorInteger.RED))
					.centralizeTitle();
			}
			// A blank line comes first, then the header centered with 6 and the raid block
			// centered with 4, all sent as one raw message.
			TextBlock topBlock = new TextBlock().addLine()
					.addTitle(firstLine).centralize(6)
					.appendBlock(raidInfoBlock.centralize(4));
			McUtils.sendRaw(topBlock.toText());
		} catch (Exception e) {
			LOGGER.error("RunID Command Error", e);
			McUtils.sendError("(2)RaidInfo failed: " + e.getLocalizedMessage());
		}
	}

}
