/*
 * Wraps the MissionType enum, which ties each constant to a display label and offers two lookups
 * that both fall back to UNKNOWN instead of null.
 */
package com.welraro.wynncraft.lootrun;

public class LootrunMission {
	public enum MissionType {
		GREED("Cleansing Greed"),
		MAT("Materialism"),
		HOARDER("Hoarder"),
		JESTER("Jester's Trick"),
		INTEREST("Interest Scheme"),
		ORPHION("Orphion's Grace"),
		GOURMAND("Gourmand"),
		PORPHYRO("Porphyrophobia"),
		
		CLEANSING("Cleansing Ritual"),
		EQUIL("Equilibrium"),
		PEACE("Inner Peace"),
		OPTIMISM("Optimism"),
		BACKUP("Backup Beat"),
		STASIS("Stasis"),
		
		CHRONO("Chronokinesis"),
		THRILL("Thrill Seeker"),
		ROLLER("High Roller"),
		REDEM("Redemption"),
		CHAOS("Complete Chaos"),
		
		UNKNOWN("Unknown");
		
		private final String name;
		
		private MissionType(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Matches display labels ignoring case, so "jester's trick" gives JESTER; the constant
		 * name "JESTER" does not match and gives UNKNOWN.
		 */
		public static MissionType fromName(String name) {
			for (MissionType mission : MissionType.values()) {
				if (mission.getName().equalsIgnoreCase(name)) {
					return mission;
				}
			}
			
			return UNKNOWN;
		}

		/**
		 * Matches constant names instead, for text produced by name(), e.g. "redem" gives REDEM.
		 */
		public static MissionType fromEnumName(String name) {
			for (MissionType mission : MissionType.values()) {
				if (mission.name().equalsIgnoreCase(name)) {
					return mission;
				}
			}

			return UNKNOWN;
		}
	}
}
