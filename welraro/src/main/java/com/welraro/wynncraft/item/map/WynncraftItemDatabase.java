/*
 * Loads the whole item database from a remote request into an expiring cache under the single key
 * "default", and looks items up by name. Jackson fills the map through addItem, which wraps each
 * entry. The fetch function then writes the display name into each entry and adds extra keys for
 * internal names. The static get, getInstant and getForce differ only in which cache read they
 * use; getMap returns a copy.
 */
package com.welraro.wynncraft.item.map;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.welraro.constant.Constants;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public final class WynncraftItemDatabase {

	private WynncraftItemDatabase() {}

	private final Map<String, WrappedWynnItemData> items = new HashMap<>();
	private static final CacheMap<String, WynncraftItemDatabase> databaseCache = CacheMap.<String, WynncraftItemDatabase>of("wynnItemDatabase", CacheType.EXPIRE).fetchFunctionWithExpiration(key -> {
		Request request = Request.of("https://mod-api.example/api/item/database");
		// A failed request returns a null database paired with 60 000 ms, so lookups in the
		// meantime yield null.
		if (!request.isOK()) return Pair.of(null, 60_000L);
		JsonNode node = request.getResponseAsJsonNode();
		WynncraftItemDatabase database = Constants.SAFE_MAPPER.treeToValue(node, WynncraftItemDatabase.class);
		// Iterates over a copy because the loop adds keys to database.items.
		new HashMap<>(database.items).forEach((displayName, item) -> {
			item.getData().itemName = displayName;
			String internalName = item.getData().internalName;
			// An internal name is added only when no entry already uses it as a key.
			if (internalName != null && !database.items.containsKey(internalName)) {
				database.items.put(internalName, WrappedWynnItemData.fromItemData(displayName, item.getData()));
			}
			// A variant of the internal name without the marker character is also added, replacing
			// any entry already under that key.
			if (internalName != null && internalName.contains("֎")) {
				internalName = internalName.replace("֎", "");
				database.items.put(internalName, WrappedWynnItemData.fromItemData(displayName, item.getData()));
			}
		});
		return Pair.of(database, 999_999_999L);
	}).expire(3_600_000L);

	public static void initialize() {
		databaseCache.forceFetch("default");
	}

	public static WrappedWynnItemData getForce(String itemName) {
		WynncraftItemDatabase database = databaseCache.getForce("default");
		return database == null ? null : database.getItem(itemName);
	}

	public static WrappedWynnItemData getInstant(String itemName) {
		WynncraftItemDatabase database = databaseCache.getInstant("default");
		return database == null ? null : database.getItem(itemName);
	}

	public static WrappedWynnItemData get(String itemName) {
		WynncraftItemDatabase database = databaseCache.get("default");
		return database == null ? null : database.getItem(itemName);
	}

	public static Map<String, WrappedWynnItemData> getMap() {
		WynncraftItemDatabase database = databaseCache.getInstant("default");
		return database == null ? new HashMap<>() : new HashMap<>(database.items);
	}

	@JsonAnySetter
	public void addItem(String key, WynncraftItemData item) {
		items.put(key, WrappedWynnItemData.fromItemData(key, item));
	}

	public Map<String, WrappedWynnItemData> getItems() {
		return items;
	}

	@Nullable
	public WrappedWynnItemData getItem(String itemName) {
		// Removes three markers and a color prefix before the lookup, so a decorated name resolves
		// to the plain key.
		return items.get(GeneralUtils.removeColorPrefix(itemName.replace("À", "").replace("⬡ Shiny ", "").replace("֎", "")));
	}

}
