/*
 * Holds one character class's aspects, keyed as in the aspects API response and cached per
 * lowercase class name. The cache fetch requests the endpoint, fails on an Error field, and maps
 * the JSON straight into this map. It then numbers entries into a secondary id index and tags each
 * one with its character type. Callers obtain an instance through of, which reads the cache, and
 * then look aspects up by id or list them by rarity.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.Constants;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.character.CharacterType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;

@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AspectDatabase extends HashMap<String, Aspect> {

    /**
     * Filled only by the cache fetch, with ids given in alphabetical order of the keys.
     */
    private final Map<Integer, Aspect> idMap = new HashMap<>();

    @JsonIgnore
    public static final CacheMap<String, AspectDatabase> aspectsCache = CacheMap.<String, AspectDatabase>of("aspects", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(className -> {
                Request request = Request.wynncraft(String.format("https://api.wynncraft.com/v3/aspects/%s", className));
                Pair<JsonNode, Long> pair = request.processWynnNode();
                Long time = pair.getRight();
                JsonNode response = pair.getLeft();
                // API errors and mapping errors both surface as IllegalArgumentException from the
                // fetch function.
                if (response.hasNonNull("Error"))
                    throw new IllegalArgumentException(response.get("Error").asString());
                AspectDatabase result;
                try {
                    result = Constants.SAFE_MAPPER.treeToValue(response, AspectDatabase.class);
                } catch (JacksonException e) {
                    throw new IllegalArgumentException(e);
                }
                MutableInt ids = new MutableInt();
                // Sorting the keys keeps ids stable for the same key set; with keys "b" and "a",
                // "a" gets id 0 and "b" gets id 1.
                result.keySet().stream().sorted().forEach(k -> {
                    int id = ids.getAndAdd(1);
                    Aspect aspect = result.get(k);
                    aspect.setId(id);
                    result.idMap.put(id, aspect);
                    // Every aspect in this database is tagged with the class it was fetched for.
                    aspect.setCharacterType(CharacterType.fromName(className));
                });
                return Pair.of(result, 9999999999L);
            }).expire(120000L);

    public static AspectDatabase of(CharacterType characterType) {
        return aspectsCache.getInstant(characterType.getName().toLowerCase());
    }

    @Nullable
    public Aspect getFromId(int id) {
        // Returns null for any id outside 0 to size minus one.
        return this.idMap.get(id);
    }

    /**
     * Orders highest rarity first, the reverse of Rarity's natural order, with ties broken by
     * name; each call builds a new unmodifiable list.
     */
    public List<Aspect> getAspects() {
        return this.values().stream()
                .sorted(Comparator
                        .comparing(Aspect::getRarity, Comparator.reverseOrder())
                        .thenComparing(Aspect::getName))
                .toList();
    }

}
