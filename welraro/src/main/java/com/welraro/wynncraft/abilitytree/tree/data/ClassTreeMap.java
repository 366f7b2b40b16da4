/*
 * Builds and caches, per lowercase class name, the node layout of a class's ability tree, grouped
 * first by page name and then by coordinate. The fetch parses each page's nodes from the API
 * response. For every connector, it then works out which of its directions leads to each named
 * family member, and only after that constructs the map. Construction numbers the ability nodes
 * into an id index. Callers use of, which reads the cache, and then look nodes up by id or by
 * coordinate.
 */
package com.welraro.wynncraft.abilitytree.tree.data;

import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.Direction;
import com.welraro.util.navigation.Path;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class ClassTreeMap extends AbstractTree {

    public static final CacheMap<String, ClassTreeMap> treeMapCache = CacheMap.<String, ClassTreeMap>of("treeMap", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(className -> {
                Request request = Request.wynncraft(String.format("https://api.wynncraft.com/v3/ability/map/%s", className));
                Pair<JsonNode, Long> pair = request.processWynnNode();
                Long time = pair.getRight();
                JsonNode response = pair.getLeft();
                if (response.hasNonNull("Error"))
                    throw new IllegalArgumentException(response.get("Error").asString());
                // Parse tree nodes
                Map<String, Map<Coordinate, TreeNode>> result = new HashMap<>();
                // Each top-level property is one page, and each element of its value is parsed as
                // one node.
                for (Map.Entry<String, JsonNode> pageEntry : response.properties()) {
                    String pageName = pageEntry.getKey();
                    JsonNode pageNode = pageEntry.getValue();
                    Map<Coordinate, TreeNode> pageNodes = new HashMap<>();
                    for (JsonNode treeNode : pageNode) {
                        TreeNode node = TreeNode.of(treeNode);
                        // A later node at the same coordinate on a page replaces the earlier one.
                        pageNodes.put(node.getCoordinates(), node);
                    }
                    result.put(pageName, pageNodes);
                }
                // Runs before construction: it fills the family maps of the connector nodes held
                // in these same page maps, which the new ClassTreeMap then keeps.
                determineFamily(result, className);
                return Pair.of(new ClassTreeMap(result), 9999999999L);
            }).expire(120000L);

    /**
     * Maps each sequential id from assignIds to its ability node.
     */
    private final Map<Integer, AbilityNode> idMap = new HashMap<>();

    private ClassTreeMap(Map<String, Map<Coordinate, TreeNode>> map) {
        this.pages = map;
        // Ids are set once here, both as index keys and on the AbilityNode objects themselves.
        assignIds(map);
    }

    public static ClassTreeMap of(CharacterType characterType) {
        return treeMapCache.getInstant(characterType.getName().toLowerCase());
    }

    @Nullable
    public AbilityNode nodeFromId(int id) {
        return this.idMap.get(id);
    }

    // Assigns each family member of a connector to the direction with the shortest path towards it
    private static void determineFamily(Map<String, Map<Coordinate, TreeNode>> map, String className) {
        // Anonymous tree over the raw pages, so AbstractTree's lookups can be used before any
        // ClassTreeMap exists.
        AbstractTree tree = new AbstractTree() {
            { this.pages = map; }
        };
        for (ConnectorNode connectorNode : tree.getConnectorNodes()) {
            List<String> family = new ArrayList<>(connectorNode.getFamily());
            Coordinate connectorCoordinate = connectorNode.getCoordinates();
            // Candidates of the form (member, direction, distance), where distance 0 means the
            // head cell is the member's own ability node.
            Set<Triple<String, Direction, Integer>> directionMap = new HashSet<>();
            connectorNode.getDirections().forEach(direction -> {
                // Each direction is tested against every family member, starting from the cell
                // that getPathHead gives for it.
                Coordinate head = direction.getPathHead(connectorCoordinate);
                for (String member : new ArrayList<>(family)) {
                    Optional<AbilityNode> opt = tree.abilityNodeOfName(member);
                    if (opt.isEmpty()) {
                        LOGGER.warn("{}: Cannot find ability node from name: {}", className, member);
                        continue;
                    }
                    AbilityNode ability = opt.get();
                    Optional<AbilityNode> optAbility = tree.abilityNodeOfCoordinate(head);
                    // An ability at the head yields a candidate only for the member it is; other
                    // members get no candidate through this direction.
                    if (optAbility.isPresent()) {
                        if (optAbility.get().getName().equals(member))
                            directionMap.add(Triple.of(member, direction, 0));
                    } else {
                        Optional<ConnectorNode> optConnector = tree.connectorNodeOfCoordinate(head);
                        // A head that is neither an ability nor a connector ends the member loop
                        // for this direction, so the remaining members get no candidate through
                        // it.
                        if (optConnector.isEmpty()) {
                            LOGGER.warn("{}, Cannot find connector node from coordinate: {}", className, head);
                            break;
                        }
                        Coordinate headConnectorCoordinate = optConnector.get().getCoordinates();
                        // Searches from the head connector to the member's ability, passing the
                        // coordinates of connectors that also list this member, minus the current
                        // connector.
                        Optional<Path> path = headConnectorCoordinate.findMiddlePath(ability.getCoordinates(),
                                tree.getConnectorNodes().stream()
                                        .filter(cn -> cn.getFamily().contains(member))
                                        .map(ConnectorNode::getCoordinates)
                                        .filter(c -> !c.equals(connectorCoordinate))
                                        .collect(Collectors.toSet()),
                                true);
                        // The path size becomes the candidate's distance; when no path is found,
                        // no candidate is added.
                        path.ifPresent(coordinates ->
                                directionMap.add(Triple.of(member, direction, coordinates.size())));
                    }
                }
            });
            // Each member is assigned to its single smallest-distance direction, and on equal
            // distances min keeps whichever candidate it meets first in HashSet order. For
            // example, (X, d1, 0) and (X, d2, 3) put X under d1.
            family.forEach(member ->
                    directionMap.stream()
                            .filter(t -> t.getLeft().equals(member))
                            .min(Comparator.comparingInt(Triple::getRight))
                            .ifPresentOrElse(best ->
                                    connectorNode.getFamilyMap().computeIfAbsent(best.getMiddle(), d -> new HashSet<>())
                                            .add(best.getLeft()),
                                    () -> LOGGER.warn("{}: Undestined family member ({}) in connector node {}",
                                            className, member, connectorCoordinate)));
            // Every direction ends up with a set in the family map, empty if no member was
            // assigned, so a lookup by any of its directions finds a set.
            connectorNode.getDirections().forEach(d -> {
                connectorNode.getFamilyMap().computeIfAbsent(d, direction -> {
                    LOGGER.warn("{}: Connector node {} direction {} has no connecting members",
                            className, connectorCoordinate, d);
                    return new HashSet<>();
                });
            });

        }
    }

    private void assignIds(Map<String, Map<Coordinate, TreeNode>> map) {
        // Ids follow the text order of the coordinates' toString across all pages, not their
        // numeric position.
        MutableInt counter = new MutableInt(0);
        map.values().stream()
                .flatMap(m -> m.values().stream())
                .filter(n -> n instanceof AbilityNode)
                .map(n -> (AbilityNode) n)
                .sorted(Comparator.comparing(n -> n.getCoordinates().toString()))
                .forEach(node -> {
                    // The map key and the node's id come from the same counter value, read before
                    // the increment.
                    this.idMap.put(counter.intValue(), node);
                    node.setId(counter.getAndIncrement());
                });
    }

    @Nullable
    public TreeNode getNodeFromCoordinate(Coordinate coordinate) {
        // An unknown page yields an empty map, so the result is null rather than an exception.
        return this.pages.getOrDefault(AbilityTree.pageStringFromCoordinate(coordinate), new HashMap<>())
                .get(coordinate);
    }

}
