/*
 * Curse kinds with display labels; fromName matches those labels ignoring case, so "walk speed"
 * gives WS, while "HP", unmatched text or null gives null.
 */
package com.welraro.wynncraft.lootrun;

public enum CurseType {
	HP("Health"),
	DMG("Attack Damage"),
	ATKSPD("Attack Speed"),
	WS("Walk Speed"),
	RES("Damage Resistance");
	
	private final String name;
	
	private CurseType(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public static CurseType fromName(String name) {
		for (CurseType type : values()) {
			if (type.name.equalsIgnoreCase(name)) {
				return type;
			}
		}
		
		return null;
	}
}
