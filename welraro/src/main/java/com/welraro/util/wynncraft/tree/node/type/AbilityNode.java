/*
 * Binds an ability cell of the API tree JSON with Jackson and answers TreeNode's accessors from
 * it. The page, the textures and the absolute coordinate are all read from the nested meta and
 * coordinates objects. These getters do no null checks, so a node bound without either object
 * throws NullPointerException when they are called. The JsonIgnore marks keep these derived
 * getters out of Jackson's property handling.
 */
package com.welraro.util.wynncraft.tree.node.type;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.util.wynncraft.tree.node.TreeNode;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Ability node of the API tree: {"type":"ability","coordinates":{"x","y"},"meta":{"icon","page"}}.
 * The API row is local to its page; getCoordinate gives the absolute row (6 rows per page).
 */
@Environment(EnvType.CLIENT)
@Data
@EqualsAndHashCode(callSuper = true)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbilityNode extends TreeNode {
    private Coordinates coordinates;
    private Meta meta;

    @JsonIgnore
    @Override
    public int getPage() {
        return meta.getPage();
    }

    @JsonIgnore
    @Override
    public class_2960 getBaseTexture() {
        // The textures come from the icon's own mapping, so a missing icon throws here too.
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
        // Pages count from 1 and have 6 rows each. Page 2 with local row 3 gives 6 * 1 + 3 = 9.
        // The column x is kept as it is.
        return Pair.of(coordinates.getX(), 6 * (getPage() - 1) + coordinates.getY());
    }

    @Environment(EnvType.CLIENT)
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Coordinates {
        private int x;
        private int y;
    }

    @Environment(EnvType.CLIENT)
    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Meta {
        private AbilityIcon icon;
        private int page;
    }
}
