package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.util.navigation.Direction;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

/**
 * A connector of the map: {"type": "connector", "family": [ability names it joins],
 * "coordinates", "meta": {"icon", "page"}}. The icon gives the directions it leads to; which
 * family member lies in which direction is filled in by ClassTreeMap.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConnectorNode extends TreeNode {
    @JsonProperty
    private List<String> family = new ArrayList<>();
    @JsonProperty
    private Meta meta;
    @JsonIgnore
    private final Map<Direction, Set<String>> familyMap = new EnumMap<>(Direction.class);

    public Collection<String> getFamily() {
        return family;
    }

    public Collection<Direction> getDirections() {
        return meta.icon.getDirections();
    }

    public Map<Direction, Set<String>> getFamilyMap() {
        // Returns the live map, so callers fill it in place.
        return familyMap;
    }

    @Override
    public int getPage() {
        return meta.page;
    }

    @Override
    public class_2960 getBaseTexture() {
        return meta.icon.getBaseTexture();
    }

    @Override
    public class_2960 getActiveTexture() {
        return meta.icon.getActiveTexture();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Meta {
        @JsonProperty
        private ConnectorIcon icon;
        @JsonProperty
        private int page = 1;
    }
}
