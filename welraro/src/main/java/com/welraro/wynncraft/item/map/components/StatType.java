/*
 * Maps each identification's API name to a constant and, through it, to the regex that recognises
 * its lore line. A static block, run once when the enum loads, fills one map by API name and
 * another from API name to a list of compiled patterns paired with that name. fromApi and
 * getPatterns read those maps, while fromDisplayStrings scans the constants, comparing unit and
 * letters-only display name. Every constant here uses the one-argument constructor, so its display
 * name equals its API name and its unit is NONE.
 */
package com.welraro.wynncraft.item.map.components;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.jetbrains.annotations.Nullable;

/**
 * Item identifications: constant name (the "type" of the identification JSON embedded in lore),
 * v3 API name, display name and unit. The constants are the API names of
 * Identification.STATS_ORDER, in the same order. Until a display name and unit are given, a stat
 * shows as its API name with no unit, as Identification does for stats it does not know.
 */
@Environment(EnvType.CLIENT)
public enum StatType {
    RAW_STRENGTH("rawStrength"),
    RAW_DEXTERITY("rawDexterity"),
    RAW_INTELLIGENCE("rawIntelligence"),
    RAW_DEFENCE("rawDefence"),
    RAW_AGILITY("rawAgility"),

    RAW_ATTACK_SPEED("rawAttackSpeed"),
    RAW_MAIN_ATTACK_DAMAGE("rawMainAttackDamage"),
    MAIN_ATTACK_DAMAGE("mainAttackDamage"),
    RAW_NEUTRAL_MAIN_ATTACK_DAMAGE("rawNeutralMainAttackDamage"),
    NEUTRAL_MAIN_ATTACK_DAMAGE("neutralMainAttackDamage"),
    RAW_EARTH_MAIN_ATTACK_DAMAGE("rawEarthMainAttackDamage"),
    EARTH_MAIN_ATTACK_DAMAGE("earthMainAttackDamage"),
    RAW_THUNDER_MAIN_ATTACK_DAMAGE("rawThunderMainAttackDamage"),
    THUNDER_MAIN_ATTACK_DAMAGE("thunderMainAttackDamage"),
    RAW_WATER_MAIN_ATTACK_DAMAGE("rawWaterMainAttackDamage"),
    WATER_MAIN_ATTACK_DAMAGE("waterMainAttackDamage"),
    RAW_FIRE_MAIN_ATTACK_DAMAGE("rawFireMainAttackDamage"),
    FIRE_MAIN_ATTACK_DAMAGE("fireMainAttackDamage"),
    RAW_AIR_MAIN_ATTACK_DAMAGE("rawAirMainAttackDamage"),
    AIR_MAIN_ATTACK_DAMAGE("airMainAttackDamage"),
    RAW_ELEMENTAL_MAIN_ATTACK_DAMAGE("rawElementalMainAttackDamage"),
    ELEMENTAL_MAIN_ATTACK_DAMAGE("elementalMainAttackDamage"),
    CRITICAL_DAMAGE_BONUS("criticalDamageBonus"),
    RAW_SPELL_DAMAGE("rawSpellDamage"),
    SPELL_DAMAGE("spellDamage"),
    RAW_NEUTRAL_SPELL_DAMAGE("rawNeutralSpellDamage"),
    NEUTRAL_SPELL_DAMAGE("neutralSpellDamage"),
    RAW_EARTH_SPELL_DAMAGE("rawEarthSpellDamage"),
    EARTH_SPELL_DAMAGE("earthSpellDamage"),
    RAW_THUNDER_SPELL_DAMAGE("rawThunderSpellDamage"),
    THUNDER_SPELL_DAMAGE("thunderSpellDamage"),
    RAW_WATER_SPELL_DAMAGE("rawWaterSpellDamage"),
    WATER_SPELL_DAMAGE("waterSpellDamage"),
    RAW_FIRE_SPELL_DAMAGE("rawFireSpellDamage"),
    FIRE_SPELL_DAMAGE("fireSpellDamage"),
    RAW_AIR_SPELL_DAMAGE("rawAirSpellDamage"),
    AIR_SPELL_DAMAGE("airSpellDamage"),
    RAW_ELEMENTAL_SPELL_DAMAGE("rawElementalSpellDamage"),
    ELEMENTAL_SPELL_DAMAGE("elementalSpellDamage"),

    RAW_HEALTH("rawHealth"),
    HEALTH_REGEN_RAW("healthRegenRaw"),
    HEALTH_REGEN("healthRegen"),
    LIFE_STEAL("lifeSteal"),
    MANA_REGEN("manaRegen"),
    MANA_STEAL("manaSteal"),
    RAW_MAX_MANA("rawMaxMana"),

    RAW_DAMAGE("rawDamage"),
    DAMAGE("damage"),
    RAW_NEUTRAL_DAMAGE("rawNeutralDamage"),
    NEUTRAL_DAMAGE("neutralDamage"),
    RAW_EARTH_DAMAGE("rawEarthDamage"),
    EARTH_DAMAGE("earthDamage"),
    RAW_THUNDER_DAMAGE("rawThunderDamage"),
    THUNDER_DAMAGE("thunderDamage"),
    RAW_WATER_DAMAGE("rawWaterDamage"),
    WATER_DAMAGE("waterDamage"),
    RAW_FIRE_DAMAGE("rawFireDamage"),
    FIRE_DAMAGE("fireDamage"),
    RAW_AIR_DAMAGE("rawAirDamage"),
    AIR_DAMAGE("airDamage"),
    RAW_ELEMENTAL_DAMAGE("rawElementalDamage"),
    ELEMENTAL_DAMAGE("elementalDamage"),

    ELEMENTAL_DEFENCE("elementalDefence"),
    EARTH_DEFENCE("earthDefence"),
    THUNDER_DEFENCE("thunderDefence"),
    WATER_DEFENCE("waterDefence"),
    FIRE_DEFENCE("fireDefence"),
    AIR_DEFENCE("airDefence"),

    EXPLODING("exploding"),
    POISON("poison"),
    THORNS("thorns"),
    REFLECTION("reflection"),

    WALK_SPEED("walkSpeed"),
    SPRINT("sprint"),
    SPRINT_REGEN("sprintRegen"),
    JUMP_HEIGHT("jumpHeight"),

    LOOT_BONUS("lootBonus"),
    LOOT_QUALITY("lootQuality"),
    STEALING("stealing"),
    XP_BONUS("xpBonus"),
    GATHER_XP_BONUS("gatherXpBonus"),
    GATHER_SPEED("gatherSpeed"),

    RAW_FIRST_SPELL_COST("raw1stSpellCost"),
    FIRST_SPELL_COST("1stSpellCost"),
    RAW_SECOND_SPELL_COST("raw2ndSpellCost"),
    SECOND_SPELL_COST("2ndSpellCost"),
    RAW_THIRD_SPELL_COST("raw3rdSpellCost"),
    THIRD_SPELL_COST("3rdSpellCost"),
    RAW_FOURTH_SPELL_COST("raw4thSpellCost"),
    FOURTH_SPELL_COST("4thSpellCost"),

    HEALING_EFFICIENCY("healingEfficiency"),
    KNOCKBACK("knockback"),
    SLOW_ENEMY("slowEnemy"),
    WEAKEN_ENEMY("weakenEnemy"),
    MAIN_ATTACK_RANGE("mainAttackRange");

    /**
     * A lore stat line: signed value, unit, optional stars, then the display name.
     */
    private static final String LINE_REGEX = "^(?<value>[+-]?\\d+)%s(?<star>\\*)*\\s*\\b%s\\b$";

    /**
     * Filled in the static block; a later constant with the same API name would replace an earlier
     * one here.
     */
    private static final Map<String, StatType> apiMap = new HashMap<>();
    /**
     * A list per API name, so several patterns can share one key; as the API names here are
     * distinct, each list holds one pattern.
     */
    private static final Map<String, List<Pair<Pattern, String>>> patternMap = new HashMap<>();

    static {
        // An enum's static block runs after all its constants are built, so values() and each
        // constant's fields are ready here.
        for (StatType stat : values()) {
            apiMap.put(stat.apiName, stat);
            // For RAW_STRENGTH with unit NONE the regex is
            // ^(?<value>[+-]?\d+)\Q\E(?<star>\*)*\s*\b\QrawStrength\E\b$, so "+7 rawStrength" and
            // "-3** rawStrength" both match.
            patternMap.computeIfAbsent(stat.apiName, k -> new ArrayList<>()).add(Pair.of(stat.buildPattern(), stat.apiName));
        }
    }

    private final String apiName;
    private final String displayName;
    private final Unit unit;

    /**
     * The display name defaults to the API name and the unit to NONE.
     */
    StatType(String apiName) {
        this(apiName, apiName, Unit.NONE);
    }

    /**
     * The display name and unit set here feed both buildPattern and the comparison in
     * fromDisplayStrings.
     */
    StatType(String apiName, String displayName, Unit unit) {
        this.apiName = apiName;
        this.displayName = displayName;
        this.unit = unit;
    }

    private Pattern buildPattern() {
        // Both parts are quoted, so characters such as '%' or '.' in a unit or name match
        // literally instead of acting as regex syntax.
        return Pattern.compile(String.format(LINE_REGEX, Pattern.quote(unit.getDisplayName()), Pattern.quote(displayName)));
    }

    /**
     * Exact, case-sensitive lookup: "rawStrength" gives RAW_STRENGTH, "RawStrength" gives null.
     */
    @Nullable
    public static StatType fromApi(String apiName) {
        return apiMap.get(apiName);
    }

    /**
     * The stat a lore line names: its display name as the lore shows it (letters and spaces only,
     * as ItemStats reads it) and the unit after its value (null or "" for none). Names compare
     * without case and with the same characters dropped.
     */
    public static Optional<StatType> fromDisplayStrings(String id, @Nullable String unit) {
        // Digits are dropped on both sides: "raw1stSpellCost" and RAW_FIRST_SPELL_COST's display
        // name both reduce to "rawstSpellCost", so they match.
        String name = lettersOnly(id);
        // A null unit counts as the empty string, the display name of NONE.
        String unitName = unit == null ? "" : unit;
        // Scans in declaration order; the first constant whose unit and name both match is
        // returned.
        for (StatType stat : values()) {
            if (stat.unit.getDisplayName().equals(unitName) && lettersOnly(stat.displayName).equalsIgnoreCase(name)) {
                return Optional.of(stat);
            }
        }
        return Optional.empty();
    }

    private static String lettersOnly(String string) {
        // Keeps ASCII letters and spaces, then trims: "+12 Walk Speed!" becomes "Walk Speed".
        return string.replaceAll("[^A-Za-z ]", "").trim();
    }

    /**
     * Lore-line patterns of a stat, each paired with its API name; empty for an unknown stat.
     */
    public static Collection<Pair<Pattern, String>> getPatterns(String apiName) {
        // Callers get a read-only view; an unknown name gives an empty list, never null.
        return Collections.unmodifiableList(patternMap.getOrDefault(apiName, List.of()));
    }

    public String getApiName() {
        return apiName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Unit getUnit() {
        return unit;
    }

    /**
     * The unit's display name is the text LINE_REGEX expects straight after the number.
     */
    @Environment(EnvType.CLIENT)
    public enum Unit {
        /**
         * Adds nothing to a pattern, and fromDisplayStrings pairs it with a null or empty unit.
         */
        NONE("");

        private final String displayName;

        Unit(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
