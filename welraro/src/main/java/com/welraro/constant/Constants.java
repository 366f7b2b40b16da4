/*
 * Gathers the client mod's shared constants: its id, prebuilt text pieces, glyph strings, a
 * lenient JSON mapper, regexes for reading player names, and name lists for professions, raids,
 * dungeons and materials. It also holds combat and profession xp tables and, at class load, turns
 * each into running totals through calculateCumulativeArray, so the xp lookups answer with one or
 * two array reads instead of summing. Static fields initialize top to bottom, so a field built
 * from another, such as SHIFT_LEFT_CLICK from LEFT_CLICK or each cumulative array from its raw
 * table, must stay declared below it.
 */
package com.welraro.constant;

import com.welraro.util.general.MapUtils;
import com.welraro.util.text.render.FlashAnimationNode;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;

import tools.jackson.databind.DeserializationFeature;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.json.JsonMapper;

/**
 * General constants
 */
@Environment(EnvType.CLIENT)
public class Constants {
    /**
     * Namespace for every identifier this class builds, including the success texture and the
     * Texture entries.
     */
    public static final String MOD_ID = "welraro";

    /**
     * A long run of dashes styled dark gray, built once at class load and held as one final
     * instance.
     */
    public static final class_2561 DEFAULT_SEPARATOR =
            class_2561.method_43470("-----------------------------------")
                    .method_54663(ColorInteger.DARK_GRAY);

    /**
     * Held as a supplier, so each get() calls FlashAnimationNode.map again instead of handing out
     * one stored node.
     */
    public static Supplier<FlashAnimationNode> SUCCESS_FLASH_NODE = () ->
            FlashAnimationNode.map(class_2960.method_60655(MOD_ID, "textures/misc/success.png"),
                    8, 8, 22, 1
            );

    /**
     * CROSS_TEXT and CHECK_MARK_TEXT below reuse the first two of these symbols, colored red and
     * green.
     */
    public static final String CROSS = "\u2716";
    public static final String CHECK_MARK = "\u2714";
    public static final String STAR = "\u272B";

    public static final String DIRECT_MESSAGE_ARROW = "\uE003";

    /**
     * One glyph per profession; WynncraftIcon builds its profession entries from these, so
     * changing one here changes both.
     */
    public static final String FISHING_ICON = "\u24C0";
    public static final String WOODCUTTING_ICON = "\u24B8";
    public static final String MINING_ICON = "\u24B7";
    public static final String FARMING_ICON = "\u24BF";
    public static final String JEWELING_ICON = "\u24B9";
    public static final String ARMOURING_ICON = "\u24BD";
    public static final String WEAPONSMITHING_ICON = "\u24BC";
    public static final String WOODWORKING_ICON = "\u24BE";
    public static final String TAILORING_ICON = "\u24BB";
    public static final String ALCHEMISM_ICON = "\u24C1";
    public static final String SCRIBING_ICON = "\u24BA";
    public static final String COOKING_ICON = "\u24B6";

    public static final class_2561 CROSS_TEXT = class_2561.method_43470(CROSS).method_54663(ColorInteger.RED);
    public static final class_2561 CHECK_MARK_TEXT = class_2561.method_43470(CHECK_MARK).method_54663(ColorInteger.GREEN);

    /**
     * Its style carries the minecraft:keybind identifier. The field is not final, but
     * SHIFT_LEFT_CLICK is built from it once at class load, so reassigning LEFT_CLICK later does
     * not rebuild SHIFT_LEFT_CLICK.
     */
    public static class_2561 LEFT_CLICK = class_2561.method_43470("\uE000")
            .method_10862(class_2583.field_24360.method_27704(
                    class_2960.method_60655("minecraft", "keybind")
            ));
    /**
     * Puts the word Shift in front of the click glyph; it must stay declared after LEFT_CLICK,
     * because reading it earlier during static init would see null.
     */
    public static class_2561 SHIFT_LEFT_CLICK = class_2561.method_43470("Shift ").method_10852(LEFT_CLICK);

    /**
     * Shared mapper for API answers: properties the target classes do not declare are skipped, so
     * new fields on the server side do not fail a read.
     */
    public static final ObjectMapper SAFE_MAPPER = JsonMapper.builder()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
            .build();

    /**
     * Splits a name that begins with a bracketed tag: the lazy .*? stops at the first ] that
     * whitespace follows, so "[A] [B] Bob" yields tag "[A]" and name "[B] Bob"; a string with no
     * leading tag, or with no space after the ], does not match.
     */
    public static final Pattern TAGGED_PLAYER = Pattern.compile("^(?<tag>\\[.*?])\\s+(?<name>.*)$");
    /**
     * Matches brackets holding AS, EU, NA or WC plus one or two digits, such as "[EU7]" or
     * "[NA12]"; it has no anchors, so find() can locate it anywhere in a string.
     */
    public static final Pattern GHOST_TAG = Pattern.compile("\\[(?:AS|EU|NA|WC)\\d{1,2}]");

    public static final String WYNN_MESSAGE_START = "\uE010\u2064";
    public static final String WYNN_MESSAGE_END = "\uE011\u2064";
    public static final String WYNN_BACKGROUND_CHAR = "\uE00F\uE012";

    /**
     * WynncraftIcon's CHAMPION, HERO, VIPPLUS and VIP entries take their glyphs from these fields.
     */
    public static final String CHAMPION_BADGE = "\uE017";
    public static final String HERO_BADGE = "\uE01B";
    public static final String VIP_PLUS_BADGE = "\uE024";
    public static final String VIP_BADGE = "\uE023";

    public static final String WIDE_SPACE = "\u2007";

    /**
     * Pattern of day name, day, month name, year, 24-hour time and zone name; the English locale
     * keeps month and day names from following the system locale.
     */
    public static final SimpleDateFormat WYNNCRAFT_DATE_FORMAT =
            new SimpleDateFormat("E, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    /**
     * Not final, but it holds a List.of result, so reads such as contains() work while add or
     * remove throw UnsupportedOperationException.
     */
    public static List<String> MYTHIC = List.of(
            "Az", "Freedom", "Grandmother", "Ignis", "Divzer",
            "Spring", "Stratiformis", "Epoch", "Labyrinth",
            "Apocalypse", "Hero", "Guardian", "Alkatraz",
            "Idol", "Thrundacrack", "Collapse", "Bloodbath",
            "Convergence", "Pure", "Lament", "Gaia", "Monster",
            "Fatal", "Singularity", "Warp", "Quetzalcoatl",
            "Trance", "Archangel", "Nullification", "Weathered",
            "Grimtrap", "Cataclysm", "Nirvana", "Inferno",
            "Oblivion", "Hanafubuki", "Aftershock", "Olympic",
            "Hadal", "Sunstar", "Fantasia", "Toxoplasmosis",
            "Absolution", "Immolation", "Resonance"
    );

    /**
     * Lowercase with underscores; after ofName upper-cases them, each one matches a WynncraftIcon
     * rank entry, e.g. "ultimate_ironman" gives ULTIMATE_IRONMAN.
     */
    public static final String[] GAMEMODE_ORDER = {
            "hardcore", "ultimate_ironman", "ironman", "craftsman", "hunted"
    };

    /**
     * Same twelve names in the same order as PROFESSIONS_LOWERCASE, so one index selects the same
     * profession in both; GATHERING_PROFESSIONS and CRAFTING_PROFESSIONS are the lowercase list's
     * first four and last eight.
     */
    public static final String[] PROFESSIONS = {
            "Fishing", "Woodcutting", "Mining", "Farming",
            "Scribing", "Jeweling", "Alchemism", "Cooking",
            "Weaponsmithing", "Tailoring", "Woodworking", "Armouring"
    };

    public static final String[] PROFESSIONS_LOWERCASE = {
            "fishing", "woodcutting", "mining", "farming",
            "scribing", "jeweling", "alchemism", "cooking",
            "weaponsmithing", "tailoring", "woodworking", "armouring"
    };

    public static final String[] GATHERING_PROFESSIONS = {
            "fishing", "woodcutting", "mining", "farming"
    };

    public static final String[] CRAFTING_PROFESSIONS = {
            "scribing", "jeweling", "alchemism", "cooking",
            "weaponsmithing", "tailoring", "woodworking", "armouring"
    };

    /**
     * Listed highest level first, the reverse of RAIDS_LEVELS; the trailing comma adds no element.
     */
    public static final String[] RAIDS = {
            "The Nameless Anomaly", "The Canyon Colossus",
            "Orphion's Nexus of Light", "Nest of the Grootslangs",
    };

    public static final LinkedHashMap<String, Integer> RAIDS_LEVELS;
    static {
        // Arguments alternate name and level, lowest first; a LinkedHashMap iterates in insertion
        // order, so callers that walk it see the raids in ascending level.
        RAIDS_LEVELS = MapUtils.createGenericLinkedMap(
                "Nest of the Grootslangs", 54,
                "Orphion's Nexus of Light", 79,
                "The Canyon Colossus", 95,
                "The Nameless Anomaly", 103
        );
    }

    // TODO these probably should be in their own lang file

    public static final Map<String, Integer> DUNGEON_LEVELS;
    static {
        // Levels ascend within each group, and -1 marks the legacy dungeons that have no level;
        // Fallen Factory and Corrupted Ice Barrows share 90. Each name must appear only once,
        // since a map keeps one value per key.
        DUNGEON_LEVELS =
                MapUtils.createGenericLinkedMap(
                        // normal
                        "Decrepit Sewers", 8,
                        "Infested Pit", 17,
                        "Underworld Crypt", 23,
                        "Timelost Sanctum", 27,
                        "Sand-Swept Tomb", 36,
                        "Ice Barrows", 45,
                        "Undergrowth Ruins", 54,
                        "Galleon's Graveyard", 63,
                        // corrupted and later
                        "Corrupted Decrepit Sewers", 70,
                        "Corrupted Infested Pit", 74,
                        "Corrupted Lost Sanctuary", 78,
                        "Corrupted Underworld Crypt", 82,
                        "Corrupted Sand-Swept Tomb", 86,
                        "Fallen Factory", 90,
                        "Corrupted Ice Barrows", 90,
                        "Corrupted Undergrowth Ruins", 94,
                        "Corrupted Galleon's Graveyard", 98,
                        "Eldritch Outlook", 101,
                        // legacy dungeons, no level
                        "Jungle", -1,
                        "Ocean", -1,
                        "Ice", -1,
                        "Silverfish", -1,
                        "Zombie", -1,
                        "Lost Sanctuary", -1,
                        "Animal", -1,
                        "Spider", -1,
                        "Skeleton", -1
                );
    }

    /**
     * The leveled dungeons of DUNGEON_LEVELS in descending level; when a dungeon is added, both
     * lists need the entry.
     */
    public static final String[] DUNGEONS = {
            "Eldritch Outlook",
            "Corrupted Galleon's Graveyard", "Corrupted Undergrowth Ruins",
            "Corrupted Ice Barrows", "Fallen Factory", "Corrupted Sand-Swept Tomb",
            "Corrupted Underworld Crypt", "Corrupted Lost Sanctuary",
            "Corrupted Infested Pit", "Corrupted Decrepit Sewers",
            "Galleon's Graveyard", "Undergrowth Ruins", "Ice Barrows",
            "Sand-Swept Tomb", "Timelost Sanctum", "Underworld Crypt",
            "Infested Pit", "Decrepit Sewers"
    };

    /**
     * Exactly the names DUNGEON_LEVELS maps to -1, in the same order.
     */
    public static final String[] LEGACY_DUNGEONS = {
            "Jungle", "Ocean", "Ice", "Silverfish", "Zombie",
            "Lost Sanctuary", "Animal", "Spider", "Skeleton"
    };

    public static final String[] GATHERING_MATERIAL_ORDER = {
            "Gudgeon", "Oak Logs", "Wheat", "Copper",
            "Trout", "Birch Logs", "Barley", "Granite",
            "Salmon", "Willow Logs", "Oats",  "Gold",
            "Carp", "Acacia Logs", "Malt", "Sandstone",
            "Icefish", "Spruce Logs", "Hops", "Iron",
            "Piranha", "Jungle Logs", "Rye", "Silver",
            "Koi", "Dark Logs", "Millet", "Cobalt",
            "Gylia Fish", "Light Logs", "Decay Roots", "Kanderstone",
            "Pine Logs", "Bass", "Bamboo", "Rice", "Diamonds",
            "Molten Eel", "Avo Logs", "Sorghum", "Molten Ore"
    };

    public static final String[] SLAYING_MATERIAL_ORDER = {
            "Forest Webs", "Brown Mushrooms", "Bone Meal", "Mashed Insect", "Coyote Fangs",
            "Snow Clumps", "Orc Eyes", "Viscous Slime", "Lizard Scales", "Unholy Spirits",
            "Ancient Metal", "Severed Hearts", "Myconid Spores", "Arcane Anomalies", "Pure Rain Stone",
            "Goblin Teeth", "Sharp Claws", "Robot Antennas", "Fluffy Fur", "Perkish Potatoes",
            "Acid Magma", "Unmeltable Ice", "Broken Helmets", "Demonic Ashes", "Manis Carapaces",
            "Void Essences", "Silver Feathers", "Holy Powders", "Dragonling Scales"
    };

    /**
     * Index i holds the xp to go from level i to level i+1, and index 0 is 0, so level 1 starts at
     * zero; index 1, 110, is the cost of reaching level 2.
     */
    private static final long[] COMBAT_XP_VALUES = {0, 110, 190, 275, 385, 505, 645, 790, 940, 1_100,
            1_370, 1_570, 1_800, 2_090, 2_400, 2_720, 3_100, 3_600, 4_150, 4_800, // level 20
            5_300, 5_900, 6_750, 7_750, 8_900, 10_200, 11_650, 13_300, 15_200, 17_150,
            19_600, 22_100, 24_900, 28_000, 31_500, 35_500, 39_900, 44_700, 50_000, 55_800, // level 40
            62_000, 68_800, 76_400, 84_700, 93_800, 103_800, 114_800, 126_800, 140_000, 154_500,
            170_300, 187_600, 206_500, 227_000, 249_500, 274_000, 300_500, 329_500, 361_000, 395_000,
            432_200, 472_300, 515_800, 562_800, 613_700, 668_600, 728_000, 792_000, 860_000, 935_000,
            1_040_400, 1_154_400, 1_282_600, 1_414_800, 1_567_500, 1_730_400, 1_837_000, 1_954_800, 2_077_600, 2_194_400, // level 80
            2_325_600, 2_455_000, 2_645_000, 2_845_000, 3_141_100, 3_404_710, 3_782_160, 4_151_400, 4_604_100,
            5_057_300, 5_533_840, 6_087_120, 6_685_120, 7_352_800, 8_080_800, 8_725_600, 9_578_400, 10_545_600, 11_585_600,
            12_740_000, 14_418_250, 16_280_000, 21_196_500, 23_315_500, 25_649000, 249_232_940
    };

    /**
     * Builds a running total in which each slot holds the sum of all inputs up to and including
     * it, so {0, 110, 190} becomes {0, 110, 300}; an empty input gives an empty array, and the
     * input array is only read.
     */
    private static long[] calculateCumulativeArray(long[] values) {
        long[] cumulativeValues = new long[values.length];

        long totalValue = 0L;

        for (int i = 0; i < values.length; i++) {
            final long base = values[i];

            totalValue += base;

            cumulativeValues[i] = totalValue;
        }

        return cumulativeValues;
    }

    /**
     * CUMULATIVE_COMBAT_XP[i] holds the sum of all xp values up to and including the i(th) index.
     */
    private static final long[] CUMULATIVE_COMBAT_XP = calculateCumulativeArray(COMBAT_XP_VALUES);

    /**
     * Both arguments are whole levels of at least 1: combatXpBetween(1, 3) is CUMULATIVE[2] -
     * CUMULATIVE[0] = 300 - 0 = 300, and a b below a gives a negative result.
     */
    public static long combatXpBetween(int a, int b) {
        return CUMULATIVE_COMBAT_XP[b - 1] - CUMULATIVE_COMBAT_XP[a - 1];
    }

    /**
     * Both ends go through cumulativeCombatXp(double), so partial progress within a level counts
     * at each end.
     */
    public static long combatXpBetween(double a, double b) {
        return cumulativeCombatXp(b) - cumulativeCombatXp(a);
    }

    /**
     * The fraction counts as a whole percent of the next step: for 2.5, wholeLevel is 2 and
     * percent is 50, giving CUMULATIVE[1] + 50 * COMBAT_XP_VALUES[2] / 100 = 110 + 95 = 205. The
     * int cast truncates, so any part below one percent is dropped.
     */
    public static long cumulativeCombatXp(double level) {
        final int wholeLevel   = (int) Math.floor(level);
        final int percent     = (int) ((level - Math.floor(level)) * 100);

        return CUMULATIVE_COMBAT_XP[wholeLevel - 1] + ((percent * COMBAT_XP_VALUES[wholeLevel]) / 100);
    }

    /**
     * Total xp from level 1 up to this level, e.g. 300 for level 3.
     */
    public static long cumulativeCombatXp(int level) {
        return CUMULATIVE_COMBAT_XP[level - 1];
    }

    /**
     * The single step into this level from the level before it: level 3 gives 190, level 1 gives
     * 0.
     */
    public static long combatXp(int level) {
        return COMBAT_XP_VALUES[level - 1];
    }


    // Profession XP

    private static final long[] PROFESSION_XP_VALUES = {0, 30, 35, 42, 48, 56, 64, 74,
            84, 96, 109, 123, 140, 158, 178, 200, 225, 253, 284, 319,
            358, 401, 449, 502, 562, 629, 703, 786, 878, 981,
            1_096, 1_224, 1_367, 1_526, 1_704, 1_901, 2_122, 2_368, 2_643, 2_948,
            3_289, 3_670, 4_094, 4_567, 5_094, 5_682, 6_337, 7_068, 7_882, 8_791,
            9_804, 10_933, 12_193, 13_597, 15_162, 16_908, 18_855, 21_025, 23_445, 26_143,
            29_151, 32_506, 36_246, 40_416, 45_066, 50_250, 56_031, 62_477, 69_664, 77_677,
            86_612, 96_574, 107_682, 120_068, 133_877, 149_275, 166_444, 185_587, 206_932, 230_731,
            257_267, 286_855, 319_845, 356_629, 397_643, 443_374, 494_364, 551_218, 614_610, 685_292,
            764_103, 851_977, 949_956, 1_059_203, 1_181_014, 1_316_832, 1_468_270, 1_637_123, 1_825_394, 2_035_317,
            2_269_380, 2_530_361, 2_821_354, 3_145_812, 3_507_582, 3_910_956, 4_360_718, 4_862_203, 5_421_358, 6_044_816,
            6_739_972, 7_515_071, 8_379_306, 9_342_928, 10_417_367, 11_615_366, 12_951_135, 14_440_517, 16_101_179, 17_952_817,
            20_017_392, 22_319_395, 24_886_127, 27_748_034, 30_939_059, 34_497_053, 38_464_216, 42_887_603, 47_819_680, 53_318_945,
            59_450_625, 66_287_449, 66_287_449, // the last two entries are identical
    };

    /**
     * CUMULATIVE_PROFESSION_XP[i] holds the sum of all xp values up to and including the i(th) index.
     */
    private static final long[] CUMULATIVE_PROFESSION_XP = calculateCumulativeArray(PROFESSION_XP_VALUES);

    /**
     * Same scheme as combatXpBetween on the profession table: professionXpBetween(1, 3) is 0 + 30
     * + 35 = 65.
     */
    public static long professionXpBetween(int a, int b) {
        return CUMULATIVE_PROFESSION_XP[b - 1] - CUMULATIVE_PROFESSION_XP[a - 1];
    }

    public static long professionXpBetween(double a, double b) {
        return cumulativeProfessionXp(b) - cumulativeProfessionXp(a);
    }

    /**
     * The running total plus a percent of the next step: professionXp(3, 50) is CUMULATIVE[2] = 65
     * plus 50 * 42 / 100 = 21, so 86; the integer division rounds down.
     */
    public static long professionXp(int level, int percentage) {
        return CUMULATIVE_PROFESSION_XP[level - 1] + ((percentage * PROFESSION_XP_VALUES[level]) / 100);
    }

    public static long cumulativeProfessionXp(int level) {
        return CUMULATIVE_PROFESSION_XP[level - 1];
    }

    /**
     * Splits the level as cumulativeCombatXp(double) does, so 3.5 gives wholeLevel 3, percent 50
     * and the same 86 as professionXp(3, 50).
     */
    public static long cumulativeProfessionXp(double level) {
        final int wholeLevel   = (int) Math.floor(level);
        final int percent     = (int) ((level - Math.floor(level)) * 100);

        return CUMULATIVE_PROFESSION_XP[wholeLevel - 1] + ((percent * PROFESSION_XP_VALUES[wholeLevel]) / 100);
    }

    /**
     * Just the part professionXp adds on top of the running total: 50 percent at level 3 gives 21.
     */
    public static long professionOverflow(int level, int percentage) {
        return (percentage * PROFESSION_XP_VALUES[level]) / 100;
    }

    /**
     * Texture identifiers in the mod namespace; a nested class initializes when it is first used,
     * not together with Constants.
     */
    public static class Texture {
        public static final class_2960 WELRARO = class_2960.method_60655(MOD_ID, "icon.png");
        public static final class_2960 UNKNOWN_PLAYER = class_2960.method_60655(MOD_ID, "textures/player/unknown.png");
        public static final class_2960 CIRCLE_SHADE = class_2960.method_60655(MOD_ID, "textures/misc/circle_shade.png");
    }
}
