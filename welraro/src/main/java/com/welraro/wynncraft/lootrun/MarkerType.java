/*
 * Marker colours stored as "#RRGGBB" strings, convertible to an int and to a class_2561 built from
 * the name and that int; order() lists constants in a fixed sequence unlike declaration order.
 */
package com.welraro.wynncraft.lootrun;

import java.util.List;

import net.minecraft.class_2561;

public enum MarkerType {
	BLUE("#5C5CE6"),
	PURPLE("#FF00FF"),
	YELLOW("#FFFF33"),
	AQUA("#55FFFF"),
	ORANGE("#FF9500"),
	GREEN("#00FF80"),
	DARK_GREY("#808080"),
	WHITE("#FFFFFF"),
	GREY("#BFBFBF"),
	RED("#FF0000"),
	CRIMSON("#00F010"),
	RAINBOW("#00F000"),
	PINK("#FD72B1");
	
	private final String color;
	
	MarkerType(String color) {
		this.color = color;
	}
	
	public String getColor() {
		return color;
	}
	
	/**
	 * Drops the leading '#' and parses the rest as hex, so "#FF0000" gives 16711680.
	 */
	public Integer getColorInt() {
		return Integer.parseInt(color.substring(1), 16);
	}
	public class_2561 getCapitalized() {
		// Text is the constant name with underscores turned into spaces, e.g. "DARK GREY".
		return class_2561.method_43470(this.toString().replace("_", " ")).method_54663(getColorInt());
	}

	public static List<MarkerType> order() {
		return List.of(YELLOW, BLUE, PURPLE, GREY, ORANGE, AQUA, DARK_GREY, GREEN, WHITE, RED, PINK, CRIMSON, RAINBOW);
	}
	
	public enum MarkerElevationIndicator {
		UP,
		DOWN,
		LEVEL,
		CLOSE
	}
}
