/*
 * Accessory item, built by reflection through WynncraftItemType.ACCESSORY; it inherits all tooltip
 * building unchanged.
 */
package com.welraro.util.wynncraft.item.type;

import com.welraro.util.wynncraft.item.map.WynncraftItemData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class WynncraftAccessory extends AbstractWynncraftItem {
	WynncraftAccessory(String itemName, WynncraftItemData data) {
		super(itemName, data);
	}
}
