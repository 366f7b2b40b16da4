/*
 * Weapon item, built by reflection through WynncraftItemType.WEAPON; it inherits all tooltip
 * building unchanged.
 */
package com.welraro.util.wynncraft.item.type;

import com.welraro.util.wynncraft.item.map.WynncraftItemData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class WynncraftWeapon extends AbstractWynncraftItem {
	WynncraftWeapon(String itemName, WynncraftItemData data) {
		super(itemName, data);
	}
}
