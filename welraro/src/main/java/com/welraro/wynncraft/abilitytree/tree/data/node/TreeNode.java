package com.welraro.wynncraft.abilitytree.tree.data.node;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;

import net.minecraft.class_2960;

import tools.jackson.databind.JsonNode;

/**
 * A cell of the ability map: {"type", "coordinates": {"x", "y"}, "meta": {"icon", "page"}, ...}.
 * The API row is local to its page; getCoordinates gives the row over the whole tree.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class TreeNode {

    /**
     * The row here counts from 1 within the page named by the node's meta, and columns also count
     * from 1.
     */
    @JsonProperty("coordinates")
    protected Coordinate pageCoordinates;

    /**
     * Dispatches on the "type" field; a missing or unknown type is read as an ability node.
     */
    public static TreeNode of(JsonNode jsonNode) {
        TreeNodeType type = TreeNodeType.of(jsonNode.path("type").asString(null));
        return type.createNode(jsonNode);
    }

    /**
     * Pages count from 1. Page 1 adds no row offset in getCoordinates.
     */
    public abstract int getPage();

    public abstract class_2960 getBaseTexture();

    public abstract class_2960 getActiveTexture();

    /**
     * Column and row over all pages: page 2, row 3 gives row 9. Nodes are stored and matched under
     * these, so two nodes with equal coordinates on one page replace each other.
     */
    @JsonIgnore
    public Coordinate getCoordinates() {
        // Each page after the first shifts the row down by PAGE_ROWS. Page 1 keeps the row as
        // given.
        return new Coordinate(pageCoordinates.x(), pageCoordinates.y() + AbilityTreeConstants.PAGE_ROWS * (getPage() - 1));
    }
}
