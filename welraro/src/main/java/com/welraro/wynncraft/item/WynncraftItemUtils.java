/*
 * Reads the first string of a stack's class_9334.field_49637 component to decide whether the stack
 * is a Wynncraft item, which rarity it has, or whether it is a profession material.
 */
package com.welraro.wynncraft.item;

import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

public final class WynncraftItemUtils {

	private WynncraftItemUtils() {}

	private static Optional<String> getFirstStr(class_1799 stack) {
		class_9280 cmd = stack.method_65359().method_58694(class_9334.field_49637);
		if (cmd == null) return Optional.empty();
		String first = cmd.method_65366(0);
		return Optional.ofNullable(first);
	}

	public static boolean isWynnItem(class_1799 stack) {
		// A missing component or string becomes empty, so the check returns false.
		String first = getFirstStr(stack).orElse("");
		return first.contains("item_tier_");
	}

	public static Optional<WynnRarity> rarityOf(class_1799 stack) {
		String first = getFirstStr(stack).orElse(null);
		if (first == null || !isWynnItem(stack)) return Optional.empty();
		// Strips the tier prefix and passes the rest to WynnRarity.fromRarity; for example,
		// item_tier_X passes X.
		return Optional.of(WynnRarity.fromRarity(first.replace("item_tier_", "")));
	}

	public static boolean isProfMaterial(class_1799 stack) {
		class_9280 cmd = stack.method_65359().method_58694(class_9334.field_49637);
		if (cmd == null) return false;
		String first = cmd.method_65366(0);
		return first != null && first.contains("profession_material");
	}

}
