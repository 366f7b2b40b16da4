/*
 * Holds one ability of the class map as Jackson reads it: its name, plus a nested meta object that
 * supplies the icon, the page and both textures. The id is kept outside the JSON and stays -1
 * until setId is called.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.wynncraft.abilitytree.tree.data.node.TreeNode;

import net.minecraft.class_2960;

/**
 * An ability of the map: {"type": "ability", "name", "coordinates", "meta": {"icon", "page"}}. The
 * id is not from the API: ClassTreeMap numbers the abilities of a class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AbilityNode extends TreeNode {
    @JsonProperty
    private String name;
    @JsonProperty
    private Meta meta;
    /**
     * Jackson never reads or writes this field, so -1 marks an ability that has not been numbered
     * yet.
     */
    @JsonIgnore
    private int id = -1;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public AbilityIcon getIcon() {
        return meta.icon;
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
        /**
         * These defaults apply when the meta object leaves out a key: a white icon and page 1.
         */
        @JsonProperty
        private AbilityIcon icon = AbilityIcon.WHITE;
        @JsonProperty
        private int page = 1;
    }
}
