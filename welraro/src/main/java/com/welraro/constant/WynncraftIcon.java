/*
 * Maps game symbols for professions, classes, ranks, health, spell elements and item markers to
 * glyph strings and, where one is given, a color. Entries built with only a glyph get -1 as their
 * color through the one-argument constructor. ofName turns a written name into an entry, and the
 * two text getters wrap the glyph as text, in white or in the entry's own color.
 */
package com.welraro.constant;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public enum WynncraftIcon {

    // Professions
    FISHING(Constants.FISHING_ICON),
    WOODCUTTING(Constants.WOODCUTTING_ICON),
    MINING(Constants.MINING_ICON),
    FARMING(Constants.FARMING_ICON),
    JEWELING(Constants.JEWELING_ICON),
    ARMOURING(Constants.ARMOURING_ICON),
    WEAPONSMITHING(Constants.WEAPONSMITHING_ICON),
    WOODWORKING(Constants.WOODWORKING_ICON),
    TAILORING(Constants.TAILORING_ICON),
    ALCHEMISM(Constants.ALCHEMISM_ICON),
    SCRIBING(Constants.SCRIBING_ICON),
    COOKING(Constants.COOKING_ICON),

    // Classes
    WARRIOR("\uE030"),
    SHAMAN("\uE02F"),
    MAGE("\uE02E"),
    ASSASSIN("\uE02D"),
    ARCHER("\uE02C"),
    SILVERBULL("\uE02B"),

    // Ranks
    NO_RANK("", ColorInteger.GRAY),
    VETERAN("\uE02A", ColorInteger.YELLOW),
    IRONMAN("\uE029", ColorInteger.GOLD),
    ULTIMATE_IRONMAN("\uE083", ColorInteger.AQUA),
    HUNTED("\uE028", ColorInteger.DARK_PURPLE),
    HARDCORE("\uE027", ColorInteger.RED),
    CRAFTSMAN("\uE026", ColorInteger.DARK_AQUA),

    WEBDEV("\uE025", ColorInteger.DARK_RED),
    /**
     * Unlike the ColorInteger values, these literal colors set FF in the top byte above the RGB
     * bytes.
     */
    VIPPLUS(Constants.VIP_PLUS_BADGE, 0xFF4C8DFC),
    VIP(Constants.VIP_BADGE, 0xFF5FBC12),
    QA("\uE022", ColorInteger.DARK_AQUA),
    OWNER("\uE021", ColorInteger.DARK_RED),
    MUSIC("\uE020", ColorInteger.DARK_AQUA),
    MODERATOR("\uE01F", ColorInteger.GOLD),
    MEDIA("\uE01E", ColorInteger.LIGHT_PURPLE),
    ITEM("\uE01D", ColorInteger.DARK_AQUA),
    HYBRID("\uE01C", ColorInteger.DARK_AQUA),
    HERO(Constants.HERO_BADGE, 0xFFD44FE0),
    GAME_MASTER("\uE01A", ColorInteger.DARK_AQUA),
    DEVELOPER("\uE019", ColorInteger.DARK_RED),
    CMD("\uE018", ColorInteger.DARK_AQUA),
    CHAMPION(Constants.CHAMPION_BADGE, 0xFFE8C00C),
    BUILDER("\uE016", ColorInteger.DARK_AQUA),
    ARTIST("\uE015", ColorInteger.DARK_AQUA),
    ADMINISTRATOR("\uE014", ColorInteger.DARK_RED),
    HEROPLUS("\uE08A", 0xFFD4448C),

    // Health
    HEALTH("❤", ColorInteger.DARK_RED),

    // Spell costs
    NEUTRAL("✣", ColorInteger.GOLD),
    EARTH("✤", ColorInteger.DARK_GREEN),
    THUNDER("✦", ColorInteger.YELLOW),
    WATER("❉", ColorInteger.AQUA),
    FIRE("✹", ColorInteger.RED),
    AIR("❋", ColorInteger.WHITE),

    // Item and lootrun markers
    SHINY("⬡"),
    VIBRANT(""),
    ;

    private final String icon;

    /**
     * The color of the rank icon & subsequent
     * color of the ranks name.
     */
    private final Integer nameColor;

    /**
     * Upper-cases the name and turns spaces into underscores, so "Ultimate Ironman" and
     * "ultimate_ironman" both give ULTIMATE_IRONMAN; null, or a name with no matching entry,
     * returns null instead of throwing, so callers must check for null.
     */
    public static WynncraftIcon ofName(String name) {
        if (name == null) {
            return null;
        }

        try {
            return WynncraftIcon.valueOf(name.toUpperCase().replace(" ", "_"));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    WynncraftIcon(String icon, int nameColor) {
        this.icon = icon;
        this.nameColor = nameColor;
    }

    /**
     * Entries with only a glyph store -1 as their color.
     */
    WynncraftIcon(String icon) {
        this(icon, -1);
    }

    public String getIcon() {
        return icon;
    }

    public int getNameColor() {
        return nameColor;
    }

    /**
     * Always white, whatever nameColor holds; getIconText is the version that uses the entry's own
     * color.
     */
    public class_2561 getRankIconText() {
        return class_2561.method_43470(this.icon)
                .method_54663(ColorInteger.WHITE);
    }

    public class_2561 getIconText() {
        return class_2561.method_43470(this.icon)
                .method_54663(this.nameColor);
    }
}
