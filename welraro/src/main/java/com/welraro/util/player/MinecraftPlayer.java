/*
 * Resolves Minecraft players between name and UUID through two caches that fill each other: a name
 * lookup also stores the UUID's name, and a UUID lookup also stores the name's UUID. Each fetch
 * calls the public Mojang profile services and records an error message per key when a lookup
 * fails. Entries can also be seeded without a request from player entities in the loaded world.
 * Two more caches build a badge, display name and colour for each UUID from the player's Wynncraft
 * rank and Welraro cosmetic, and the getBadgeName methods turn those triples into text.
 */
package com.welraro.util.player;

import com.fasterxml.jackson.databind.JsonNode;
import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheStatus;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.request.HttpStatusCode;
import com.welraro.util.request.Request;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class MinecraftPlayer {
	public static CacheMap<String, String> uuidNameCache = CacheMap.<String, String>of("uuidName", CacheType.EXPIRE)
		.fetchFunctionWithExpiration((uuid) -> {
			// The session server wants the 32-digit form, so "0123...-..." loses its dashes here
			// while the dashed form stays the cache key.
			String strippedUUID = uuid.replaceAll("-", "");
			Request request = Request.of("https://sessionserver.mojang.com/session/minecraft/profile/" + strippedUUID);
			int responseCode = request.getResponseCode();
			if (responseCode == HttpStatusCode.OK.getCode()) {
				JsonNode successNode = request.getResponseAsJackson2Node();
				String playerName = successNode.at("/name").asText();
				// Also fills the reverse cache under the lowercase name, so a later name lookup
				// needs no request.
				MinecraftPlayer.nameUuidCache.put(playerName.toLowerCase(), uuid);
				// Don't expire
				return Pair.of(playerName, null);
			} else if (responseCode == HttpStatusCode.NOT_FOUND.getCode()) {
				// A 404 gives no retry delay, unlike the generic failure below, which asks for
				// another try after 60000 ms.
				MinecraftPlayer.uuidNameCache.setErrorMessage(uuid, "UUID does not relate to a Minecraft player");
				return Pair.of(null, null);
			} else if (responseCode == HttpStatusCode.BAD_REQUEST.getCode()) {
				JsonNode invalidUuidNode = request.getErrorAsJsonNode();
				if (invalidUuidNode.hasNonNull("errorMessage") && invalidUuidNode.get("errorMessage").asText()
					.contains("Not a valid UUID")) {
					MinecraftPlayer.uuidNameCache.setErrorMessage(uuid, "UUID constraint violation");
					return Pair.of(null, null);
				}
			}
			// Reached on any other status, and on a 400 whose message is not the UUID-format one.
			MinecraftPlayer.uuidNameCache.setErrorMessage(uuid,
				String.format("Request error (%s), Retrying in nextFetch", request.getResponseStatus()));
			// Retry later
			return Pair.of(null, 60000L);
		})
		.expire(999999999L);
	/**
	 * Keyed by lowercase name; a name failing isNameValid returns an empty result without any
	 * request.
	 */
	public static CacheMap<String, String> nameUuidCache = CacheMap.<String, String>of("nameUuid", CacheType.EXPIRE)
		.fetchFunctionWithExpiration((lowercaseName) -> {
			if (!isNameValid(lowercaseName)) {
				return Pair.of(null, null);
			}
			Request request = Request.of(
				"https://api.minecraftservices.com/minecraft/profile/lookup/name/" + lowercaseName);
			int responseCode = request.getResponseCode();
			if (responseCode == HttpStatusCode.OK.getCode()) {
				JsonNode successNode = request.getResponseAsJackson2Node();

				// The service returns the id without dashes; the regex puts them back as
				// 8-4-4-4-rest, e.g. "0123456789abcdef0123456789abcdef" becomes
				// "01234567-89ab-cdef-0123-456789abcdef", matching the keys of uuidNameCache.
				String uuid = successNode.at("/id").asText()
					.replaceFirst("(\\p{XDigit}{8})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}{4})(\\p{XDigit}+)",
						"$1-$2-$3-$4-$5");
				String formattedName = successNode.at("/name").asText();
				// Stores the capitalisation the service returns, not the lowercase key.
				uuidNameCache.put(uuid, formattedName);
				// Don't expire
				return Pair.of(uuid, null);
			} else if (responseCode == HttpStatusCode.NOT_FOUND.getCode()) {
				JsonNode invalidUuidNode = request.getErrorAsJsonNode();
				if (invalidUuidNode.hasNonNull("errorMessage") && invalidUuidNode.get("errorMessage").asText()
					.contains("Couldn't find any profile with name")) {
					MinecraftPlayer.nameUuidCache.setErrorMessage(lowercaseName, "Invalid Player Name");
					return Pair.of(null, null);
				}
			}
			MinecraftPlayer.nameUuidCache.setErrorMessage(lowercaseName,
				String.format("Request error (%s), Retrying in nextFetch", request.getResponseStatus()));
			// Retry later
			return Pair.of(null, 60000L);
		})
		.expire(999999999L);
	/**
	 * Both badge caches run the same builder with entries kept 300000 ms; only this one passes
	 * withHover false, so the rank part depends on Config.nameTagRank.
	 */
	public static CacheMap<String, Triple<class_2561, String, Integer>> badgeNameCache
		= CacheMap.<String, Triple<class_2561, String, Integer>>of("badgeName", CacheType.EXPIRE)
		.fetchFunction((uuid) -> getBadgeNameTriple(uuid, false))
		.expire(300000L);
	public static CacheMap<String, Triple<class_2561, String, Integer>> badgeNameHoverCache
		= CacheMap.<String, Triple<class_2561, String, Integer>>of("badgeNameHover", CacheType.EXPIRE)
		.fetchFunction((uuid) -> getBadgeNameTriple(uuid, true))
		.expire(300000L);

	/**
	 * Empties all six player caches, including the Welraro and Wynncraft ones that the badge
	 * triples are built from.
	 */
	public static void hardClearPlayerData() {
		uuidNameCache.clear();
		nameUuidCache.clear();
		WelraroPlayer.welraroPlayerCache.clear();
		WynncraftPlayer.wynnPlayerCache.clear();
		badgeNameHoverCache.clear();
		badgeNameCache.clear();
	}

	/**
	 * Drops every cache entry keyed by this player's UUID (as text or as UUID: Wynncraft, Welraro,
	 * Vision records, badge names), so the next lookups fetch afresh.
	 */
	public static void clearCaches(String uuid) {
		// The null check comes before UUID.fromString, which would throw on null and also throws
		// on text that is not a UUID.
		if (uuid == null) return;
		CacheMap.removeAll(uuid);
		CacheMap.removeAll(UUID.fromString(uuid));
	}

	public static void clearNameBadges() {
		badgeNameHoverCache.clear();
		badgeNameCache.clear();
	}

	/**
	 * Refreshes the Wynncraft and Welraro records first, then the two badge entries that read
	 * them.
	 */
	public static void resetNameBadges(String uuid) {
		WynncraftPlayer.wynnPlayerCache.forceFetch(uuid);
		WelraroPlayer.welraroPlayerCache.forceFetch(uuid);
		badgeNameCache.forceFetch(uuid);
		badgeNameHoverCache.forceFetch(uuid);
	}

	/**
	 * Returns null when the UUID has no known name, or when neither the rank nor the cosmetic
	 * supplies a badge, name or colour. Cosmetic values override the rank's: with a rank icon and
	 * colour c and a cosmetic of (null, "Alias", null), the result is (icon, "Alias", c).
	 */
	public static Triple<class_2561, String, Integer> getBadgeNameTriple(String uuid, boolean withHover){
		MinecraftPlayer player = MinecraftPlayer.fromUuid(uuid);
		if (player == null) return null;
		// Each lookup runs on the common pool, but join blocks this thread until it returns.
		WynncraftPlayer wynncraftPlayer = CompletableFuture.supplyAsync(player::getWynncraftPlayer).join();
		WelraroPlayer welraroPlayer = CompletableFuture.supplyAsync(player::getWelraroPlayer).join();
		WynncraftIcon wynnBadgeName;
		try {
			// Any failure in the rank lookup, such as a null player or info, just leaves the rank
			// out.
			wynnBadgeName = wynncraftPlayer.getInfo().getWynnBadgeOrNon();
		} catch (Exception e) {
			wynnBadgeName = null;
		}
		Triple<class_2561, String, Integer> cosmeticBadgeName =  welraroPlayer.getCustomBadgeNameTriple();
		class_2561 badge = null;
		String name = null;
		Integer nameColor = null;
		if (Config.nameTagRank || withHover) {
			if (wynnBadgeName != null) {
				// A blank rank icon is not used as a badge, but its name colour still is.
				if (!wynnBadgeName.getRankIconText().getString().isBlank()) {
					badge = wynnBadgeName.getRankIconText();
				}
				nameColor = wynnBadgeName.getNameColor();
			}
		}
		if (cosmeticBadgeName != null) {
			if (cosmeticBadgeName.getLeft() != null) {
				badge = class_2561.method_43473().method_10852(cosmeticBadgeName.getLeft());
			}
			name = cosmeticBadgeName.getMiddle() != null ? cosmeticBadgeName.getMiddle() : name;
			nameColor = cosmeticBadgeName.getRight() != null ? cosmeticBadgeName.getRight() : nameColor;
		}
		if (badge == null && name == null && nameColor == null) return null;
		if (name == null) {
			name = player.getName();
		}
		return Triple.of(badge, name, nameColor);
	}

	/**
	 * Key into nameUuidCache; every other lookup goes through the UUID it resolves to.
	 */
	private final String lowerCaseName;

	public MinecraftPlayer(String name) {
		lowerCaseName = name.toLowerCase();
		tryGetFromWorld();
	}
	
	public void check() {
		check(true);
	}
	
	public void softCheckName() {
		check(false);
	}

	/**
	 * A soft check tests only the name's form; a hard check also needs both lookups to succeed and
	 * throws with the message the failing cache recorded.
	 */
	public void check(boolean hard) {
		if (!isNameValid(lowerCaseName)) {
			throw new IllegalArgumentException("Invalid Player Name");
		}
		if (hard) {
			if (getUuidAsString() == null) {
				throw new IllegalArgumentException(nameUuidCache.getErrorMessage(lowerCaseName));
			} else if (getName() == null) {
				throw new IllegalArgumentException(uuidNameCache.getErrorMessage(getUuidAsString()));
			}
		}
	}

	@Deprecated
	private boolean validate(boolean hard) {
		return isNameValid(lowerCaseName) && (!hard || getUuidAsString() != null);
	}

	/**
	 * Seeds both caches from a loaded player whose name matches ignoring case, unless no world is
	 * loaded or the entry is already valid.
	 */
	private void tryGetFromWorld() {
		if (class_310.method_1551().field_1687 == null) {
			return;
		}
		if (nameUuidCache.getStatus(lowerCaseName) == CacheStatus.VALID) {
			return;
		}
		net.minecraft.class_1657 playerEntity = class_310.method_1551().field_1687.method_18456().stream()
			.filter(player -> player.method_5477().getString().toLowerCase().equals(lowerCaseName)).findFirst().orElse(
				null);
		if (playerEntity == null) {
			return;
		}
		if (playerEntity.method_5476() == null) {
			return;
		}
		Matcher matcher = Constants.TAGGED_PLAYER.matcher(
			GeneralUtils.removeColorPrefix(playerEntity.method_5476().getString()));
		if (matcher.matches()) {
			String tag = matcher.group("tag");
			// A display name carrying the ghost tag is skipped, so nothing is cached from that
			// entity.
			if (Constants.GHOST_TAG.matcher(tag).matches()) {
				return;
			}
		}
		String name = playerEntity.method_5477().getString();
		String uuid = playerEntity.method_5845();
		uuidNameCache.put(uuid, name);
		nameUuidCache.put(lowerCaseName, uuid);
	}

	public static MinecraftPlayer of(String name) {
		return new MinecraftPlayer(name);
	}

	public static MinecraftPlayer fromUuid(String uuid) {
		return fromUuid(uuid,false);
	}
	
	/**
	 * With force, the name comes from getForce instead of get.
	 */
	public static MinecraftPlayer fromUuid(String uuid, boolean force) {
		String name = force ? uuidNameCache.getForce(uuid) : uuidNameCache.get(uuid);
		return name == null ? null : new MinecraftPlayer(name.toLowerCase());
	}

	public String getUuidAsString() {
		return nameUuidCache.get(lowerCaseName);
	}
	
	public UUID getUuid() {
		// Throws when the name has no UUID, since UUID.fromString rejects null.
		return UUID.fromString(getUuidAsString());
	}

	@Nullable
	public String getUuidForce() {
		return nameUuidCache.getForce(lowerCaseName);
	}

	public String getName() {
		return uuidNameCache.get(getUuidAsString());
	}

	@Nullable
	public String getNameForce() {
		if (getUuidForce() != null) {
			return uuidNameCache.getForce(getUuidForce());
		}
		return null;
	}

	public class_2561 getBadgeName() {
		return getBadgeName(class_2561.method_43470(this.getName()), false);
	}

	public class_2561 getBadgeNameForce() {
		return getBadgeName(class_2561.method_43470(this.getNameForce() != null ? this.getNameForce() : lowerCaseName), true);
	}

	public class_2561 getBadgeName(class_2561 label) {
		return getBadgeName(label, true);
	}

	/**
	 * The force path reads badgeNameCache through getForce; the other path reads
	 * badgeNameHoverCache through get. With no UUID or no triple the label comes back unchanged.
	 */
	private class_2561 getBadgeName(class_2561 label, boolean force) {
		CacheMap<String, Triple<class_2561, String, Integer>> cacheMap = force ? badgeNameCache : badgeNameHoverCache;
		if (force && getUuidForce() == null) {
			return label;
		}
		Triple<class_2561, String, Integer> triple = force ? cacheMap.getForce(getUuidForce()) : cacheMap.get(getUuidAsString());
		if (triple == null) {
			return label;
		}
		// Builds a copy of the badge plus a space (or empty text), then the name: the triple's
		// name or the label text without its colour prefix, coloured by the triple's colour, else
		// the label's colour, else white.
		return (triple.getLeft() != null ? triple.getLeft().method_27661().method_27693(" ") : class_2561.method_43473())
				.method_27661()
				.method_10852(class_2561.method_43470(triple.getMiddle() != null ? triple.getMiddle() : GeneralUtils.removeColorPrefix(label.getString()))
						.method_54663(triple.getRight() != null ? triple.getRight() : label.method_10866().method_10973() != null ? label.method_10866().method_10973().method_27716() : ColorInteger.WHITE));
	}

	/**
	 * The nametag form of the name: without a style the label stays as it is; otherwise the name
	 * takes the Wynncraft rank's colour, led by the rank badge for RANK_TAG (when the rank has one).
	 * The style is PlayerNametagFeature.RankTagStyle, taken as an enum so this class compiles
	 * without the feature classes.
	 */
	public class_2561 getBadgeName(class_2561 label, @Nullable Enum<?> style) {
		if (style == null) return label;
		WynncraftIcon icon;
		try {
			icon = getWynncraftPlayer().getInfo().getWynnBadgeOrNon();
		} catch (Exception e) {
			return label;
		}
		if (icon == null) return label;
		class_5250 name = class_2561.method_43470(getName() != null ? getName() : GeneralUtils.removeColorPrefix(label.getString()))
			.method_54663(icon.getNameColor());
		// Any style other than RANK_TAG, or a blank rank icon, gives only the coloured name.
		if (!style.name().equals("RANK_TAG") || icon.getRankIconText().getString().isBlank()) return name;
		return icon.getRankIconText().method_27661().method_27693(" ").method_10852(name);
	}

	public boolean isClient() {
		// Compares against the UUID of the client's own session, both as dashed text.
		return getUuidAsString() != null && getUuidAsString().equals(class_310.method_1551().method_1548().method_44717().toString());
	}

	public WynncraftPlayer getWynncraftPlayer() {
		return WynncraftPlayer.of(lowerCaseName);
	}

	public WelraroPlayer getWelraroPlayer() {
		return WelraroPlayer.of(lowerCaseName);
	}

	public net.minecraft.class_1657 getPlayerEntity() {
		if (class_310.method_1551().field_1687 == null) {
			return null;
		}
		return class_310.method_1551().field_1687.method_18456().stream()
			.filter(player -> player.method_5667().toString().equals(this.getUuidAsString())).findFirst().orElse(null);
	}
	
	/**
	 * Accepts 3 to 16 letters, digits or underscores: "Steve_1" passes, "ab" and "a-b" fail.
	 */
	public static boolean isNameValid(String str) {
		return str != null && str.matches("[a-zA-Z0-9_]{3,16}");
	}

	/**
	 * Validating first avoids building a player and sending a request for a malformed name.
	 */
	public static String getUuidAsString(String playerName) {
		if (!isNameValid(playerName)) {
			return null;
		}
		MinecraftPlayer player = MinecraftPlayer.of(playerName);
		return player.getUuidAsString();
	}

	public static String getPlayerName(String uuid) {
		MinecraftPlayer player = MinecraftPlayer.fromUuid(uuid);
		if (player == null) return null;
		return player.getName();
	}

	/**
	 * Returns the name as the profile service spells it, e.g. "steve" gives the stored
	 * capitalisation.
	 */
	public static String formattedName(String playerName) {
		if (!isNameValid(playerName)) {
			return null;
		}
		MinecraftPlayer player = MinecraftPlayer.of(playerName);
		return player.getName();
	}
}
