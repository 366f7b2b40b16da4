package com.welraro.constant;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Values are 24-bit RGB with the alpha byte left at zero. The fields are not final, so reassigning
 * one only affects later reads. Copies already taken keep the old value, such as the name colors
 * captured when WynncraftIcon initializes.
 */
@Environment(EnvType.CLIENT)
public class ColorInteger {
    // Minecraft formatting code colors, as RGB integer values.

    /** [0,0,0] RGB Color code black. */
    public static int BLACK = 0x000000;
    /** [0,0,170] RGB Color code dark blue. */
    public static int DARK_BLUE = 0x0000AA;
    /** [0,170,0] RGB Color code dark green. */
    public static int DARK_GREEN = 0x00AA00;
    /** [0,170,170] RGB Color code dark aqua. */
    public static int DARK_AQUA = 0x00AAAA;
    /** [170,0,0] RGB Color code dark red. */
    public static int DARK_RED = 0xAA0000;
    /** [170,0,170] RGB Color code dark purple. */
    public static int DARK_PURPLE = 0xAA00AA;
    /** [255,170,0] RGB Color code gold. */
    public static int GOLD = 0xFFAA00;
    /** [170,170,170] RGB Color code gray. */
    public static int GRAY = 0xAAAAAA;
    /** [85,85,85] RGB Color code dark gray. */
    public static int DARK_GRAY = 0x555555;
    /** [85,85,255] RGB Color code blue. */
    public static int BLUE = 0x5555FF;
    /** [85,255,85] RGB Color code green. */
    public static int GREEN = 0x55FF55;
    /** [85,255,255] RGB Color code aqua. */
    public static int AQUA = 0x55FFFF;
    /** [255,85,85] RGB Color code red. */
    public static int RED = 0xFF5555;
    /** [255,85,255] RGB Color code light purple. */
    public static int LIGHT_PURPLE = 0xFF55FF;
    /** [255,255,85] RGB Color code yellow. */
    public static int YELLOW = 0xFFFF55;
    /** [255,255,255] RGB Color code white. */
    public static int WHITE = 0xFFFFFF;


    // Additional General Colors.

    /** [173,216,230] RGB Color code, pastel blue. */
    public static int LIGHT_BLUE = 0xADD8E6;
    /** [255,255,197] RGB Color code, pastel yellow. */
    public static int LIGHT_YELLOW = 0xFFFFC5;
    /** [51,204,51] RGB Color code, green. */
    public static int GREEN_2 = 0x33CC33;
    /** Pure red RGB Color code. */
    public static int PURE_RED = 0xFF0000;
    /** [255,127,127] RGB Color code, pastel red. */
    public static int LIGHT_RED = 0xFF7F7F;
    /** The mod's own green, as in its feedback messages. */
    public static int WELRARO = 0x00FF99;
    /** Discord's light and dark blurple. */
    public static int DISCORD_LIGHT = 0x5865F2;
    public static int DISCORD_DARK = 0x404EED;

    /** Leaderboard podium colors: first, second and third place. */
    public static int RANK_GOLD = 0xFFD700;
    public static int RANK_SILVER = 0xC0C0C0;
    public static int RANK_BRONZE = 0xCD7F32;

    /**
     * Marker colors rather than shown colors: the same values as the lootrun MarkerType RAINBOW
     * and CRIMSON. A perfect roll wheel in item lore carries RAINBOW.
     */
    public static int RAINBOW = 0x00F000;
    public static int RED_BLACK = 0x00F010;


    // Brown Hex RGB Color codes.

    /** Brown with "white noise." */
    public static int BROWN_WHITE = 0xAC8D68;
    /** Brighter Brown */
    public static int LIGHT_BROWN = 0x6F5535;
    /** Brown */
    public static int BROWN = 0x553E20;
    /** Darker Brown */
    public static int DARK_BROWN = 0x322310;


    // Content category color codes.

    public static int PROFESSION = 0xFF8C19;
    public static int DUNGEON = 0xCC6677;
    public static int RAID = 0xD6401E;
    public static int NOTG = 0xED8A26;
    /** Same raid as NOTG, under the abbreviation part 001 uses. */
    public static int NOG = NOTG;
    public static int NOL = 0xFFF533;
    public static int TCC = 0x2F9A9E;
    /**
     * TNA has the same value as DARK_BLUE, 0x0000AA.
     */
    public static int TNA = 0x0000AA;
    public static int TWP = 0x9B4DCA;
}
