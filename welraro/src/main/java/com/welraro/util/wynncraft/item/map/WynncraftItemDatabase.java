/*
 * Loads the whole Wynncraft item database and serves items by name through two caches, each used
 * only with the key "default". The first keeps the raw JSON tree from the API for an hour. The
 * second turns that tree into a WynncraftItemDatabase, whose any-setter builds one item per
 * top-level key, then adds each item again under its internal name. The static lookups read the
 * second cache and pass the name to getItem, giving null while no database is available.
 */
package com.welraro.util.wynncraft.item.map;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.cache.RetrieveMethod;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.request.Request;
import com.welraro.util.wynncraft.item.type.AbstractWynncraftItem;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class WynncraftItemDatabase {
    /**
     * The key is ignored: every key fetches the same full-result URL, and the tree is kept for
     * 3600000 ms (one hour).
     */
    private static final CacheMap<String, JsonNode> wynnItemDatabaseRequestCache = CacheMap.<String, JsonNode>of("wynnItemDatabaseRequest", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(key -> {
                Request request = Request.of("https://api.wynncraft.com/v3/item/database?fullResult");

                return request.processWynnNodeJackson2();
            }).expire(3600000L);

    private static final CacheMap<String, WynncraftItemDatabase> wynnItemDatabaseCache = CacheMap.<String, WynncraftItemDatabase>of("wynnItemDatabase", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(key -> {
                JsonNode node = wynnItemDatabaseRequestCache.getInstant("default");
                // While the raw tree is not there yet, null is cached for 60000 ms, so building is
                // tried again a minute later rather than an hour later.
                if (node == null) return Pair.of(null, 60000L);

                ObjectMapper mapper = new ObjectMapper();
                WynncraftItemDatabase database;
                try {
                    database = mapper.treeToValue(node, WynncraftItemDatabase.class);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                    // A parse failure caches null for only 60000 ms too, so the build is retried soon.
                    return Pair.of(null, 60000L);
                }

                // Also register each item under its internal name
                Map<String, AbstractWynncraftItem> copyMap = new HashMap<>(database.items);

                // A copy is iterated because the loop adds to database.items, and putting into the
                // HashMap while walking it would throw ConcurrentModificationException.
                copyMap.forEach((displayName, item) -> {
                    String internalName = item.getData().internalName;
                    // Display-name keys win: an internal name is added only when no entry has that
                    // key yet. Example: key "Foo" with internalName "foo_a" gains a second entry
                    // "foo_a", a new item built with "Foo" as its name.
                    if (internalName != null && !database.items.containsKey(internalName)) {
                        database.items.put(internalName, AbstractWynncraftItem.fromItemData(displayName, item.getData()));
                    }
                });

                return Pair.of(database, 999999999L);
            }).expire(3600000L);

    public static void initialize() {
        // Force loading the cache
        wynnItemDatabaseCache.forceFetch("default");
    }

    public static AbstractWynncraftItem getForce(String itemName) {
        WynncraftItemDatabase db = wynnItemDatabaseCache.getForce("default");

        return db == null ? null : db.getItem(itemName);
    }

    public static AbstractWynncraftItem getInstant(String itemName) {
        WynncraftItemDatabase db = wynnItemDatabaseCache.getInstant("default");

        return db == null ? null : db.getItem(itemName);
    }

    public static AbstractWynncraftItem get(String itemName) {
        WynncraftItemDatabase db = wynnItemDatabaseCache.get("default");

        return db == null ? null : db.getItem(itemName);
    }

    public static AbstractWynncraftItem get(String itemName, RetrieveMethod retrieveMethod) {
        WynncraftItemDatabase db = wynnItemDatabaseCache.get("default", retrieveMethod);

        return db == null ? null : db.getItem(itemName);
    }

    /**
     * Returns the cached database's live map, not a copy, so changes to it reach every later
     * lookup.
     */
    public static Map<String, AbstractWynncraftItem> getMap() {
        return wynnItemDatabaseCache.getInstant("default").items;
    }

    //# Instance #
    private final Map<String, AbstractWynncraftItem> items = new HashMap<>();

    @JsonAnySetter
    public void addItem(String key, WynncraftItemData item) {
        // Jackson calls this once per top-level key of the database object, so the key is the
        // item's name. A repeated key replaces the earlier item.
        items.put(key, AbstractWynncraftItem.fromItemData(key, item));
    }

    public Map<String, AbstractWynncraftItem> getItems() {
        return this.items;
    }

    @Nullable
    public AbstractWynncraftItem getItem(String itemName) {
        return items.get(GeneralUtils.removeColorPrefix(itemName.replace("\u00C0", "").replace("⬡ Shiny ", "")));
    }
}
