/*
 * Fallback item used when the type string matches no WynncraftItemType or reflective construction
 * fails; it adds no behaviour.
 */
package com.welraro.util.wynncraft.item.type;

import com.welraro.util.wynncraft.item.map.WynncraftItemData;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class NoTypeWynncraftItem extends AbstractWynncraftItem {
	NoTypeWynncraftItem(String itemName, WynncraftItemData data) {
		super(itemName, data);
	}
}
