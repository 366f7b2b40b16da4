/*
 * Base type for ability-tree nodes read from JSON. `of` reads the node's "type" text, lets
 * TreeNodeType choose the concrete subclass, and has Jackson bind the whole object into it.
 */
package com.welraro.util.wynncraft.tree.node;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;

import lombok.Data;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class TreeNode {

    public static TreeNode of(JsonNode jsonNode) {
        TreeNodeType type = TreeNodeType.of(jsonNode.get("type").asText());
        return type.createNode(jsonNode);
    }

    public abstract int getPage();

    public abstract class_2960 getBaseTexture();

    public abstract class_2960 getActiveTexture();

    /**
     * The tree classes use this Pair as a map key, and lookups match by value because Pair
     * compares its two parts.
     */
    public abstract Pair<Integer, Integer> getCoordinate();
}
