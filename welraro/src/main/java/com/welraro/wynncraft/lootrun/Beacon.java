/*
 * Pairs an immutable BeaconType with a vibrant flag and writes both into a Gson JsonObject,
 * storing the type as its constant name so BeaconType.fromName can turn it back into the enum.
 */
package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonObject;

public class Beacon {
	private final boolean vibrant;
	private final BeaconType type;
	
	public Beacon(BeaconType type, boolean vibrant) {
		this.type = type;
		this.vibrant = vibrant;
	}
	
	public String toString() {
		return String.format("Type: " + type.toString() + "Vibrant: " + vibrant);
	}
	
	public JsonObject toJson() {
		JsonObject json = new JsonObject();
		json.addProperty("vibrant", vibrant);
		json.addProperty("type", type.toString());
		return json;
	}
	
	public boolean isVibrant() {
		return vibrant;
	}

	public BeaconType getType() {
		return type;
	}

	public enum BeaconType {
		YELLOW,
		BLUE,
		PURPLE,
		GREY,
		ORANGE,
		AQUA,
		DARK_GREY,
		GREEN,
		WHITE,
		RED,
		PINK,
		CRIMSON,
		RAINBOW,
		NONE;
		
		/**
		 * Compares constant names ignoring case, so "dark_grey" gives DARK_GREY; null or any
		 * unmatched text gives NONE.
		 */
		public static BeaconType fromName(String name) {
			for (BeaconType type : BeaconType.values()) {
				if (type.name().equalsIgnoreCase(name)) {
					return type;
				}
			}
			
			return NONE;
		}
	}
}
