/*
 * Enumerates the five raids, each with a full name, short boss name, abbreviation, leaderboard
 * prefix and two colours. The abbreviation builds the icon texture path and the prefix builds the
 * leaderboard titles. The overlay name is not stored here but is asked of the raid stat tracker
 * feature.
 */
package com.welraro.wynncraft.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.raid.RaidStatTrackerFeature;
import com.welraro.util.enums.NameLinkedEnum;

import net.minecraft.class_2960;

public enum RaidType implements NameLinkedEnum<RaidType> {
    NOG("Nest of The Grootslangs", "Grootslangs", "", "grootslang", ColorInteger.NOG, ColorInteger.NOG),
    NOL("Orphion's Nexus of Light", "Orphion", "", "orphion", ColorInteger.NOL, ColorInteger.NOL),
    TCC("The Canyon Colossus", "Colossus", "", "colossus", ColorInteger.TCC, ColorInteger.TCC),
    TNA("The Nameless Anomaly", "Nameless", "", "nameless", ColorInteger.TNA, ColorInteger.BLUE),
    TWP("The Wartorn Palace", "Anathema", "", "anathema", ColorInteger.TWP, ColorInteger.TWP);

    private final String name;
    private final String shortBossName;
    private final String abbreviation;
    private final String leaderboardPrefix;
    /**
     * Colour is paired with a separate text colour; TNA is the only constant whose two differ,
     * using BLUE for its text.
     */
    private final int color;
    private final int textColor;

    RaidType(String name, String shortBossName, String abbreviation, String leaderboardPrefix, int color, int textColor) {
        this.name = name;
        this.shortBossName = shortBossName;
        // The abbreviations are blank in this copy; the constant's name (lower case) stands in.
        this.abbreviation = abbreviation.isEmpty() ? name().toLowerCase() : abbreviation;
        this.leaderboardPrefix = leaderboardPrefix;
        this.color = color;
        this.textColor = textColor;
    }

    /**
     * The result comes from RaidStatTrackerFeature for this constant, so it can differ from
     * getName.
     */
    public String getOverlayName() {
        return RaidStatTrackerFeature.getDisplayName(this);
    }

    /**
     * The stored prefix is joined directly with a fixed suffix, e.g. TCC gives
     * "colossusCompletion" here and "colossusSrPlayers" from getScoreLbTitle.
     */
    public String getCompletionLbTitle() {
        return leaderboardPrefix + "Completion";
    }

    public String getScoreLbTitle() {
        return leaderboardPrefix + "SrPlayers";
    }

    public class_2960 getIcon() {
        return class_2960.method_60655("", "textures/wynncraft/raid/" + abbreviation + ".png");
    }

    /**
     * Satisfies NameLinkedEnum with the full raid name, not the constant's name.
     */
    @Override
    public String getName() {
        return name;
    }

    public String getShortBossName() {
        return shortBossName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getLeaderboardPrefix() {
        return leaderboardPrefix;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }

}
