/*
 * Holds one item entry as Jackson deserialises it from JSON. Most fields are filled directly by
 * name, while the creator takes base, identifications and type first. Identifications are built
 * from the raw node using the item type, then merged with any identifications carried by the base
 * stats. Keys with no matching field go to setter. setter takes a key of the form type plus "Type"
 * as the sub type and records everything else in a map shared by every instance.
 */
package com.welraro.wynncraft.item.map;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.RawHTML;
import com.welraro.wynncraft.item.map.components.AttackSpeed;
import com.welraro.wynncraft.item.map.components.BaseStat;
import com.welraro.wynncraft.item.map.components.Identification;
import com.welraro.wynncraft.item.map.components.Requirements;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public class WynncraftItemData {

	private static final Logger LOGGER = LogUtils.getLogger(WynncraftItemData.class);
	public String itemName;
	public String internalName;
	/**
	 * Never null, because the creator only replaces this empty default with a non-null value.
	 */
	public String type = "";
	public boolean identified;
	public String subType = "";
	public Icon icon;
	public boolean identifier;
	public boolean allowCraftsman;
	public String armourColor;
	public String armourMaterial;
	public AttackSpeed attackSpeed;
	public Integer averageDps;
	public Integer gatheringSpeed;
	public WynnRarity tier;
	public ConsumableOnlyIDs consumableOnlyIDs;
	public IngredientPositionModifiers ingredientPositionModifiers;
	public ItemOnlyIDs itemOnlyIDs;
	public Map<String, RawHTML> majorIds;
	public List<String> craftable;
	public Integer powderSlots;
	public RawHTML lore;
	public String dropRestriction;
	public String restrictions;
	public Boolean raidReward;
	public DropMeta dropMeta;
	public BaseStat base;
	public Requirements requirements;
	public Identification identifications;
	public List<DroppedBy> droppedBy; // mix types Object
	public String restriction;
	public String emblem;
	public List<String> elements;
	public List<String> sets;
	public Map<String, Integer> chances;
	public Integer durability;
	/**
	 * Static, so unknown keys from all deserialised entries accumulate in one map for the whole
	 * process.
	 */
	public static final Map<String, Object> unknownFields = new HashMap<>();

	@JsonCreator
	public WynncraftItemData(@JsonProperty("base") BaseStat base, @JsonProperty("identifications") JsonNode rawIdentifications, @JsonProperty("type") String type) {
		if (type != null) this.type = type;
		this.base = base;
		// The item type is passed along, with an empty string used when the JSON has none.
		if (rawIdentifications != null) this.identifications = Identification.fromNode(rawIdentifications, type != null ? type : "");
		// Base identifications are merged into the parsed ones, or become the whole set when the
		// JSON had no identifications node.
		if (base != null && base.hasIdentification()) {
			if (this.identifications != null) this.identifications.injectBaseStat(base);
			else this.identifications = new Identification(base.getIdentifications());
		}
	}

	@JsonAnySetter
	public void setter(String key, Object value) {
		// Only the first matching key sets subType: for a type of weapon, a weaponType string
		// fills it, and a later weaponType key is logged as unknown.
		if (type != null && subType.isEmpty() && key.equals(type + "Type") && value instanceof String) subType = (String) value;
		else {
			unknownFields.put(key, value);
			LOGGER.warn("Unknown field detected: {} = {}", key, value);
		}
	}

	public static class Icon {

		public JsonNode value;
		public String format;

	}

	public static class ConsumableOnlyIDs {

		public Integer duration;
		public Integer charges;

	}

	public static class IngredientPositionModifiers {

		public Integer left;
		public Integer right;
		public Integer above;
		public Integer under;
		public Integer touching;
		public Integer notTouching;

	}

	public static class ItemOnlyIDs {

		public Integer durabilityModifier;
		public Integer strengthRequirement;
		public Integer dexterityRequirement;
		public Integer intelligenceRequirement;
		public Integer defenceRequirement;
		public Integer agilityRequirement;

	}

	public static class DropMeta {

		public List<Integer> coordinates;
		public String name;
		public Object type;

	}

	public static class LevelRange {

		public Integer min;
		public Integer max;

	}

	public static class DroppedBy {

		public String name;
		public Object coords;

	}

}
