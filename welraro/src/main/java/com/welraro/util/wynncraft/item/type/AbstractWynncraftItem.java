/*
 * Builds tooltips for Wynncraft items from database records, with one subclass per item type
 * chosen by the nested enum. fromItemData maps the record's type string through WynncraftItemType
 * and builds the matching subclass by reflection, falling back to NoTypeWynncraftItem. getTooltip
 * fills five groups from block getters: name and attack speed, base stats, requirements,
 * identifications and major IDs, then powders, rarity and lore. Each getter returns an empty block
 * when its field is absent. Optional per-copy data (AbstractItemData) adds the overall roll tag,
 * rolled identifications, equipped powders and reroll count.
 */
package com.welraro.util.wynncraft.item.type;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.wynncraft.item.data.AbstractItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.wynncraft.item.stats.RollPercentage;
import com.welraro.wynncraft.item.map.components.Identification;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public abstract class AbstractWynncraftItem {

	protected final String itemName;
	/**
	 * Shared record read by every block getter. getRequirementBlock reads its requirements
	 * directly, so that field must be set.
	 */
	protected final WynncraftItemData data;

	/**
	 * Returns null for null data. An unknown type string, or any reflective failure such as a
	 * subclass lacking the (String, WynncraftItemData) constructor, yields a NoTypeWynncraftItem
	 * instead of an exception.
	 */
	public static AbstractWynncraftItem fromItemData(String itemName, WynncraftItemData data) {
		if(data == null)
			return null;
		WynncraftItemType typeEnum = WynncraftItemType.fromType(data.type);
		if(typeEnum == null)
			return new NoTypeWynncraftItem(itemName, data);
		try {
			// getDeclaredConstructor also finds package-private constructors, which is what each
			// subclass declares, and this class shares their package, so newInstance may call
			// them.
			Constructor<? extends AbstractWynncraftItem> constructor = typeEnum.getTypeClass().getDeclaredConstructor(String.class, WynncraftItemData.class);
			return constructor.newInstance(itemName, data);
		}
		catch(ReflectiveOperationException e) {
			return new NoTypeWynncraftItem(itemName, data);
		}
	}

	/**
	 * Looks the item up by name only; the per-copy details in data are not kept in the returned
	 * object.
	 */
	public static AbstractWynncraftItem fromMappedData(AbstractItemData data) {
		return WynncraftItemDatabase.get(data.getItemName());
	}

	AbstractWynncraftItem(String itemName, WynncraftItemData data) {
		this.itemName = itemName;
		this.data = data;
	}

	public class_2561 getTooltip() {
		return getTooltip(null);
	}

	/**
	 * With mappedItemData null, identifications show unrolled and reroll stays 0, so the rarity
	 * line gets no reroll suffix.
	 */
	public class_2561 getTooltip(AbstractItemData mappedItemData) {
		Identification.Data idData = null;
		int reroll = 0;
		if(mappedItemData != null) {
			reroll = mappedItemData.getIdentificationRolls();
			// idData stays null when the record has no identifications, so the name gets no
			// overall tag and the ID section falls back to getUnidentifiedBlock.
			if (data.identifications != null) {
				idData = data.identifications.getIdData(mappedItemData);
			}
		}

		TextBlock blockGroup1 = new TextBlock().appendBlock(getNameBlock(idData)).appendBlock(getAttackSpeedBlock()).titleBlock();
		TextBlock blockGroup2 = new TextBlock().appendBlock(getBaseStatBlock());
		TextBlock blockGroup3 = new TextBlock().appendBlock(getRequirementBlock());
		// 180 is the wrap width passed to lineBreakWords for the long major ID and lore texts.
		TextBlock blockGroup4 = new TextBlock().appendBlock(getIdentifiedBlock(idData)).appendBlock(getMajorIdBlock().lineBreakWords(180));
		TextBlock blockGroup5 = new TextBlock().appendBlock(getPowderBlock(mappedItemData)).appendBlock(getRarityBlock(reroll)).appendBlock(getLoreBlock().lineBreakWords(180));

		List<TextBlock> blocks = List.of(blockGroup1, blockGroup2, blockGroup3, blockGroup4, blockGroup5);
		TextBlock finalBlock = new TextBlock();
		// Empty groups are skipped and one blank line separates each pair of non-empty groups. If
		// groups 2 and 4 are empty, the result is group1, blank, group3, blank, group5.
		for(TextBlock block : blocks) {
			if(!block.isEmpty()) {
				if(!finalBlock.isEmpty())
					finalBlock.addLine();
				finalBlock.appendBlock(block);
			}
		}
		// An item with no lines at all yields the plain component from method_43473.
		if (finalBlock.getLine(0) == null)
			return class_2561.method_43473();
		// Returns a copy of the first line whose style gets a class_2568 holding the whole block
		// after centralizeTitle, so the full tooltip is attached to that one line.
		return finalBlock.getFirst().method_27661().method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, finalBlock.centralizeTitle().toText())));
	}

	public TextBlock getNameBlock() {
		// Coloured by rarity, or white when the record has no rarity.
		return new TextBlock().addLine(class_2561.method_43470(itemName).method_54663(data.rarity != null ? data.rarity.getColor() : ColorInteger.WHITE));
	}

	public TextBlock getNameBlock(Identification.Data idData) {
		if(idData != null && idData.getOverall() != null) {
			// Appends a space and the overall roll text to the first line.
			return getNameBlock().appendToLine(0, class_2561.method_43473().method_27693(" ").method_10852(getOverallTag(idData)));
		}
		return getNameBlock();
	}

	public class_2561 getOverallTag(Identification.Data idData) {
		if(idData.getOverall() == null) return null;
		return RollPercentage.getText(idData.getOverall());
	}
	/**
	 * Requires the record to have identifications, because it resolves the per-copy data to
	 * identification data first.
	 */
	public class_2561 getOverallTag(AbstractItemData data) {return getOverallTag(this.data.identifications.getIdData(data));}

	public TextBlock getAttackSpeedBlock() {
		if(data.attackSpeed == null)
			return new TextBlock();
		return new TextBlock().addLine(data.attackSpeed.getDisplayText());
	}

	public TextBlock getBaseStatBlock() {
		if(data.base == null)
			return new TextBlock();
		return data.base.getBlock();
	}

	public TextBlock getRequirementBlock() {
		return data.requirements.getBlock();
	}

	public TextBlock getMajorIdBlock() {
		TextBlock block = new TextBlock();
		if(data.majorIds != null) {
			data.majorIds.forEach((key, raw) -> block.addLine(raw.getText()));
		}
		return block;
	}

	public TextBlock getPowderBlock() {
		return getPowderBlock(null);
	}

	public TextBlock getPowderBlock(AbstractItemData itemData) {

		List<Pair<String, Integer>> powders = new ArrayList<>();

		if(itemData != null)
			powders = itemData.getPowderList();

		TextBlock block = new TextBlock();
		if(data.powderSlots != null) {
			// Extra powders beyond the slot count are ignored, so 5 listed powders on a 3-slot
			// item show [3/3].
			int equippedPowder = Math.min(powders.size(), data.powderSlots);
			class_5250 line = class_2561.method_43473();

			line.method_10852(class_2561.method_43470(
				String.format("[%s/%s] Powder Slot%s",
					equippedPowder, data.powderSlots, data.powderSlots > 1 ? "s" : "")
				).method_54663(ColorInteger.GRAY)
			);

			// Brackets are drawn only when per-copy powders exist. A powder name with no matching
			// icon adds nothing but is still followed by a separating space.
			if (!powders.isEmpty()) {
				line.method_10852(class_2561.method_43470(" [").method_54663(ColorInteger.GRAY));
				for (int i = 0; i < equippedPowder; i++) {
					WynncraftIcon icon = WynncraftIcon.ofName(powders.get(i).getLeft());
					if (icon != null) line.method_10852(icon.getIconText());
					if (i + 1 != equippedPowder) line.method_27693(" ");
				}
				line.method_10852(class_2561.method_43470("]").method_54663(ColorInteger.GRAY));
			}
			block.addLine(line);
		}
		return block;
	}

	public TextBlock getRarityBlock() {
		return getRarityBlock(0);
	}

	public TextBlock getRarityBlock(int reroll) {
		TextBlock block = new TextBlock();
		if(data.rarity != null) {
			// subType takes precedence over type in the label.
			String type = data.subType != null ? data.subType : data.type;
			// Counts below 2 add nothing; a reroll of 3 appends " [3]" before capitalize runs on
			// the whole string.
			String rerollText = reroll >= 2 ? " [" + reroll + "]" : "";
			block.addLine(class_2561.method_43470(GeneralUtils.capitalize(data.rarity.getName() + " " + type + rerollText))
				.method_54663(data.rarity.getColor())
			);
		}
		return block;
	}
	
	public TextBlock getLoreBlock() {
		TextBlock block = new TextBlock();
		if(data.lore != null)
			block.addLine(class_2561.method_43470(data.lore).method_54663(ColorInteger.DARK_GRAY));
		return block;
	}

	public TextBlock getUnidentifiedBlock() {
		return data.identifications != null ? data.identifications.getUnidentifiedBlock() : new TextBlock();
	}

	public TextBlock getIdentifiedBlock(AbstractItemData mappedItemData) {
		TextBlock idBlock;
		if(mappedItemData != null) {
			// Unlike the Identification.Data overload, this one needs data.identifications to be
			// non-null whenever per-copy data is given.
			idBlock = data.identifications.getIdData(mappedItemData).buildIdentificationBlock();
		} else {
			idBlock = getUnidentifiedBlock();
		}
		return idBlock;
	}

	public TextBlock getIdentifiedBlock(Identification.Data idData) {
		if(idData == null) return getUnidentifiedBlock();
		return idData.buildIdentificationBlock();
	}

	public String getItemName() {
		return itemName;
	}

	public WynncraftItemData getData() {
		return data;
	}

	@Environment(EnvType.CLIENT)
	public enum WynncraftItemType {
		ACCESSORY("accessory", WynncraftAccessory.class),
		ARMOUR("armour", WynncraftArmour.class),
		CHARM("charm", WynncraftCharm.class),
		INGREDIENT("ingredient", WynncraftIngredient.class),
		MATERIAL("material", WynncraftMaterial.class),
		TOME("tome", WynncraftTome.class),
		TOOL("tool", WynncraftTool.class),
		WEAPON("weapon", WynncraftWeapon.class);

		private final String type;
		private final Class<? extends AbstractWynncraftItem> typeClass;

		WynncraftItemType(String type, Class<? extends AbstractWynncraftItem> typeClass) {
			this.type = type;
			this.typeClass = typeClass;
		}

		public static WynncraftItemType fromType(String type) {
			// Linear scan with an exact, case-sensitive match. A null type matches nothing, so the
			// method returns null.
			for(WynncraftItemType wynncaftItemType : WynncraftItemType.values()) {
				if(wynncaftItemType.type.equals(type)) {
					return wynncaftItemType;
				}
			}
			return null;
		}

		public String getType() {
			return type;
		}

		public Class<? extends AbstractWynncraftItem> getTypeClass() {
			return typeClass;
		}
	}

}
