/*
 * Holds one item entry of the Wynncraft item database as Jackson binds it from JSON. Scalar fields
 * map by name, nested objects go into the small static classes, and "base" and "identifications"
 * go through their own deserializers. Keys that no field takes reach setter. It turns a key named
 * after the item's type into subType and records every other such key in a map shared by all
 * instances. Since setter can do that only once type has been read, the result depends on the
 * order of keys in the JSON.
 */
package com.welraro.util.wynncraft.item.map;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.welraro.util.text.RawHTML;
import com.welraro.wynncraft.item.map.components.AttackSpeed;
import com.welraro.wynncraft.item.map.components.BaseStat;
import com.welraro.wynncraft.item.map.components.Identification;
import com.welraro.wynncraft.item.map.components.Requirements;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class WynncraftItemData {
    public String internalName;
    public String type;
    public boolean identified;
    public String subType;
    public Icon icon;
    public boolean identifier;
    public boolean allowCraftsman;
    public String armourColor;
    public String armourMaterial;
    public AttackSpeed attackSpeed;
    public Integer averageDps;
    public Integer gatheringSpeed;
    public String tier;
    public WynnRarity rarity;

    public ConsumableOnlyIDs consumableOnlyIDs;
    public IngredientPositionModifiers ingredientPositionModifiers;
    public ItemOnlyIDs itemOnlyIDs;
    public Map<String, RawHTML> majorIds;
    public List<String> craftable;
    public Integer powderSlots;
    public String lore;
    public String dropRestriction;
    public String restrictions;
    public Boolean raidReward;
    public DropMeta dropMeta;
    @JsonDeserialize(using = BaseStat.Deserializer.class)
    public BaseStat base;
    public Requirements requirements;
    @JsonDeserialize(using = Identification.Deserializer.class)
    public Identification identifications;
    public List<DroppedBy> droppedBy;

    /**
     * Static, so keys from every item bound so far gather in one map. A later value under the same
     * key replaces the earlier one, and nothing here clears it.
     */
    public static final Map<String, Object> unknownFields = new HashMap<>();

    @JsonAnySetter
    public void setter(String key, Object value) {
        // Example: after type "weapon" has been read, key "weaponType" with the string "bow" sets
        // subType to "bow". If that key comes before type, if subType is already set, or if the
        // value is not a string, it lands in unknownFields instead.
        if (type != null && subType == null && key.equals(type + "Type") && value instanceof String s) {
            subType = s;
        } else {
            unknownFields.put(key, value);
            System.out.println("⚠️ Unknown field detected: " + key + " = " + value);
        }
    }

    @Environment(EnvType.CLIENT)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Icon {
        /**
         * Kept as a raw Jackson tree, so any JSON shape is accepted here.
         */
        public JsonNode value;
        public String format;
    }

    @Environment(EnvType.CLIENT)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ConsumableOnlyIDs {
        public Integer duration;
        public Integer charges;
    }

    @Environment(EnvType.CLIENT)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class IngredientPositionModifiers {
        public Integer left;
        public Integer right;
        public Integer above;
        public Integer under;
        public Integer touching;
        public Integer notTouching;
    }

    @Environment(EnvType.CLIENT)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ItemOnlyIDs {
        public Integer durabilityModifier;
        public Integer strengthRequirement;
        public Integer dexterityRequirement;
        public Integer intelligenceRequirement;
        public Integer defenceRequirement;
        public Integer agilityRequirement;
    }
    @Environment(EnvType.CLIENT)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DropMeta {
        public List<Integer> coordinates;
        public String name;
        /**
         * Declared as Object, so Jackson fills in a String, number, Map or List, whichever the
         * JSON holds.
         */
        public Object type;
    }

    @Environment(EnvType.CLIENT)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LevelRange {
        public Integer min;
        public Integer max;
    }
    @Environment(EnvType.CLIENT)
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DroppedBy {
        public String name;
        /**
         * Also Object, taking whatever shape the JSON gives for the coordinates.
         */
        public Object coords;
    }
}
