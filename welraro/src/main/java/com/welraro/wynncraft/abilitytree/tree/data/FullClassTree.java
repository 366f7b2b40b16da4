package com.welraro.wynncraft.abilitytree.tree.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.constant.Constants;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.request.Request;
import com.welraro.util.text.RawHTML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;

/**
 * Names and descriptions of every ability of a class (Wynncraft API /v3/ability/tree/<class>):
 * {"pages": {page: {nodeId: {"name", "description": [...], "coordinates": {"x", "y"}, "icon"}}}},
 * with HTML strings and the row local to its page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FullClassTree {

    /**
     * A response with an "Error" field, or one that does not map onto this class, fails the fetch
     * with IllegalArgumentException.
     */
    public static final CacheMap<String, FullClassTree> fullTreeCache = CacheMap.<String, FullClassTree>of("fullTree", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(className -> {
                Request request = Request.wynncraft(String.format("https://api.wynncraft.com/v3/ability/tree/%s", className));
                Pair<JsonNode, Long> pair = request.processWynnNode();
                JsonNode response = pair.getLeft();
                if (response.hasNonNull("Error"))
                    throw new IllegalArgumentException(response.get("Error").asString());
                FullClassTree tree;
                try {
                    tree = Constants.SAFE_MAPPER.treeToValue(response, FullClassTree.class);
                } catch (JacksonException e) {
                    throw new IllegalArgumentException("Invalid ability tree for class: " + className, e);
                }
                // Like the ability map, the tree does not change during a session
                return Pair.of(tree, 9999999999L);
            }).expire(120000L);

    @JsonProperty("pages")
    private Map<String, Map<String, Node>> nodesById = new HashMap<>();
    @JsonIgnore
    private Map<String, Map<Coordinate, Node>> pages;

    /**
     * Nodes by page name and page-local coordinates (row 1 to 6 on every page).
     */
    public Map<String, Map<Coordinate, Node>> getPages() {
        if (pages == null) {
            Map<String, Map<Coordinate, Node>> result = new HashMap<>();
            nodesById.forEach((page, nodes) -> {
                Map<Coordinate, Node> byCoordinate = new HashMap<>();
                // When two nodes of a page share coordinates, the one iterated later replaces the
                // other.
                nodes.values().forEach(node -> byCoordinate.put(node.getCoordinates(), node));
                result.put(page, byCoordinate);
            });
            pages = result;
        }
        return pages;
    }

    /**
     * The node at page-local coordinates, or null.
     */
    @Nullable
    public Node getNode(String page, Coordinate coordinate) {
        // An unknown page or coordinate gives null instead of throwing.
        return getPages().getOrDefault(page, Map.of()).get(coordinate);
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Node {
        @JsonProperty
        private RawHTML name;
        @JsonProperty
        private List<RawHTML> description = new ArrayList<>();
        @JsonProperty
        private Coordinate coordinates;
        /**
         * A node without "icon" keeps empty model data, so isActiveFloat returns false for it.
         */
        @JsonProperty
        private Icon icon = new Icon();

        public RawHTML getName() {
            return name;
        }

        public List<RawHTML> getDescription() {
            return description;
        }

        public Coordinate getCoordinates() {
            return coordinates;
        }

        /**
         * The menu shows an ability's item with the model value of its state; this tells whether
         * the value is the one of an unlocked ability.
         */
        public boolean isActiveFloat(float model) {
            // A missing "active" value gives false. Float.compare matches exact values only: 0.0
            // and -0.0 differ, and NaN matches NaN.
            Float active = icon.value.customModelData.get("active");
            return active != null && Float.compare(active, model) == 0;
        }
    }

    /**
     * {"value": {"name", "customModelData": {"base", "pulse", "active"}}}: the model value of the
     * item for each state of the node (locked, unlockable, unlocked).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Icon {
        @JsonProperty
        private IconValue value = new IconValue();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class IconValue {
        @JsonProperty
        private Map<String, Float> customModelData = new HashMap<>();
    }
}
