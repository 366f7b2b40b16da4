/*
 * Base for ability trees that keeps nodes by page name, then by coordinate, and answers lookups
 * over them. Subclasses fill pages; each query here streams every page. The queries cover lists of
 * abilities or connectors by type, the first ability with a given name, and the first node at a
 * coordinate. Lookups that match nothing return an empty Optional.
 */
package com.welraro.wynncraft.abilitytree.tree.data;

import com.welraro.util.general.LogUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.slf4j.Logger;

/**
 * Nodes of an ability tree by page name ("1", "2", ...) and by coordinates over the whole tree.
 */
public abstract class AbstractTree {
    protected static final Logger LOGGER = LogUtils.getLogger("Ability Tree");

    protected Map<String, Map<Coordinate, TreeNode>> pages = new HashMap<>();

    /**
     * A missing page gives an empty map.
     */
    public Map<Coordinate, TreeNode> getPage(String page) {
        // The empty default is immutable, so a caller cannot add to a missing page through it.
        return pages.getOrDefault(page, Map.of());
    }

    protected Stream<TreeNode> nodes() {
        return pages.values().stream().flatMap(page -> page.values().stream());
    }

    public List<AbilityNode> getAbilityNodes() {
        // The list is unmodifiable, and its order follows HashMap iteration over pages and nodes.
        return nodes().filter(n -> n instanceof AbilityNode).map(n -> (AbilityNode) n).toList();
    }

    public List<ConnectorNode> getConnectorNodes() {
        return nodes().filter(n -> n instanceof ConnectorNode).map(n -> (ConnectorNode) n).toList();
    }

    public Optional<AbilityNode> abilityNodeOfName(String name) {
        // If two abilities share a name, the one returned depends on HashMap iteration order.
        return getAbilityNodes().stream().filter(n -> Objects.equals(n.getName(), name)).findFirst();
    }

    public Optional<TreeNode> nodeOfCoordinate(Coordinate coordinate) {
        // Checks each page's map for the coordinate and returns the first node found. Which page
        // wins when several hold the coordinate follows HashMap order.
        return pages.values().stream().map(page -> page.get(coordinate)).filter(Objects::nonNull).findFirst();
    }

    public Optional<AbilityNode> abilityNodeOfCoordinate(Coordinate coordinate) {
        // Filters the node that nodeOfCoordinate found. If that node is a connector the result is
        // empty, even when another page holds an ability at the same coordinate.
        return nodeOfCoordinate(coordinate).filter(n -> n instanceof AbilityNode).map(n -> (AbilityNode) n);
    }

    public Optional<ConnectorNode> connectorNodeOfCoordinate(Coordinate coordinate) {
        return nodeOfCoordinate(coordinate).filter(n -> n instanceof ConnectorNode).map(n -> (ConnectorNode) n);
    }
}
