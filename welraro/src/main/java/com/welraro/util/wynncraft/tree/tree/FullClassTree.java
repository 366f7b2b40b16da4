/*
 * Holds the text of a class's ability tree as returned by the Wynncraft API, and caches it per
 * class name. The cache's fetch function requests the tree, turns an "Error" field in the reply
 * into an exception, and binds the rest to this class with Jackson. Unknown JSON fields are
 * dropped at every level. Readers go from page name to node id to a node's name, description and
 * page-local coordinates.
 */
package com.welraro.util.wynncraft.tree.tree;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.request.Request;
import com.welraro.util.text.RawHTML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Names and descriptions of every node of a class's ability tree:
 * {"pages": {page: {nodeId: {"name", "description": [...], "coordinates": {"x", "y"}}}}}, with
 * HTML strings and the row local to its page.
 */
@Environment(EnvType.CLIENT)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class FullClassTree {

    /**
     * Keyed by the class name exactly as it is put into the URL. Each fetch returns the parsed
     * tree together with the second value of the request result.
     */
    public static final CacheMap<String, FullClassTree> fullTreeCache =
            CacheMap.<String, FullClassTree>of("fullTree", CacheType.EXPIRE)
                    .fetchFunctionWithExpiration(className -> {
                        Request request = Request.of("https://api.wynncraft.com/v3/ability/tree/%s".formatted(className));
                        Pair<JsonNode, Long> pair = request.processWynnNodeJackson2();
                        JsonNode response = pair.getLeft();
                        // An error reply would otherwise bind, because unknown fields are ignored,
                        // into a tree with no pages. Here it becomes an IllegalArgumentException
                        // that carries the API's message.
                        if (response.hasNonNull("Error")) {
                            throw new IllegalArgumentException(response.get("Error").asText());
                        }

                        try {
                            return Pair.of(new ObjectMapper().treeToValue(response, FullClassTree.class), pair.getRight());
                        } catch (JsonProcessingException e) {
                            // A reply that does not fit the shape is reported as an
                            // IllegalArgumentException naming the class, with the Jackson error as
                            // its cause.
                            throw new IllegalArgumentException("Invalid ability tree for class: " + className, e);
                        }
                    })
                    .expire(120000L);

    /**
     * Starts empty, so a reply without "pages" leaves an empty map rather than null.
     */
    private Map<String, Map<String, Node>> pages = new HashMap<>();

    @Environment(EnvType.CLIENT)
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Node {
        private RawHTML name;
        private List<RawHTML> description = new ArrayList<>();
        /**
         * The row here is local to its page, unlike the absolute row that
         * AbilityNode.getCoordinate gives.
         */
        private Coordinates coordinates;
    }

    @Environment(EnvType.CLIENT)
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Coordinates {
        private int x;
        private int y;
    }
}
