/*
 * Wraps TrialType, pairing each trial constant with a display label; fromName looks up by label
 * and fromEnumName by constant name, both ignoring case.
 */
package com.welraro.wynncraft.lootrun;

public class LootrunTrial {
	public enum TrialType {
		ALLIN("All In"),
		GAMBLING("Gambling Beast"),
		HUBRIS("Hubris"),
		LIGHTS("Lights Out"),
		HUSTLE("Side Hustle"),
		TREASURY("Treasury Bill"),
		ULTSAC("Ultimate Sacrifice"),
		WARMTH("Warmth Devourer"),
		UNKNOWN("Unknown");
		
		private final String name;
		
		private TrialType(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Unmatched or null input gives UNKNOWN rather than null; "lights out" gives LIGHTS.
		 */
		public static TrialType fromName(String name) {
			for (TrialType type : TrialType.values()) {
				if (type.getName().equalsIgnoreCase(name)) {
					return type;
				}
			}
			
			return UNKNOWN;
		}

		public static TrialType fromEnumName(String name) {
			for (TrialType trial : TrialType.values()) {
				if (trial.name().equalsIgnoreCase(name)) {
					return trial;
				}
			}

			return UNKNOWN;
		}
	}
}
