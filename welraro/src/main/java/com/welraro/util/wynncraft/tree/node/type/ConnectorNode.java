/*
 * Binds a connector cell of the API tree JSON and answers TreeNode's accessors from it, the same
 * way AbilityNode does for abilities. It uses AbilityNode.Coordinates for its position but has its
 * own Meta, whose icon is a ConnectorIcon. Its getters read meta and coordinates without null
 * checks.
 */
package com.welraro.util.wynncraft.tree.node.type;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.util.wynncraft.tree.node.TreeNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorIcon;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Connector node of the API tree: {"type":"connector","coordinates":{"x","y"},"meta":{"icon","page"}}.
 * Coordinates follow the same rule as AbilityNode.
 */
@Environment(EnvType.CLIENT)
@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectorNode extends TreeNode {
    private AbilityNode.Coordinates coordinates;
    private Meta meta;

    @JsonIgnore
    @Override
    public int getPage() {
        return meta.getPage();
    }

    @JsonIgnore
    @Override
    public class_2960 getBaseTexture() {
        return meta.getIcon().getBaseTexture();
    }

    @JsonIgnore
    @Override
    public class_2960 getActiveTexture() {
        return meta.getIcon().getActiveTexture();
    }

    @JsonIgnore
    @Override
    public Pair<Integer, Integer> getCoordinate() {
        // Same absolute-row rule as AbilityNode, so connectors and abilities share one grid. Page
        // 3 with local row 1 gives 6 * 2 + 1 = 13.
        return Pair.of(coordinates.getX(), 6 * (getPage() - 1) + coordinates.getY());
    }

    @Environment(EnvType.CLIENT)
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        private ConnectorIcon icon;
        private int page;
    }
}
