/*
 * Lists the leaderboard kinds: an overall highest raid streak plus one highest streak per raid
 * type. Each has the name it is looked up by, a title built on demand, a label for the ranked
 * value and an icon. The per-raid constants take all four from RaidType, joining the raid's
 * abbreviation with HighestStreak for the name and using that raid's colour and icon. The overall
 * constant uses fixed text, the raid colour constant and its own texture.
 */
package com.welraro.screen.leaderboard;

import com.welraro.constant.ColorInteger;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.wynncraft.raid.RaidType;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public enum LeaderboardType implements NameLinkedEnum<LeaderboardType> {
    /**
     * Titles come from suppliers, so each getTitle().get() call builds a new text component.
     */
    OVERALL_HIGHEST_STREAK("raidHighestStreak", () -> class_2561.method_43470("Highest Streak").method_54663(ColorInteger.RAID), "Highest Streak", class_2960.method_60655("welraro", "textures/misc/raid_streak.png")),
    /**
     * The label places the raid's string form between Highest and Streak, and the title appends it
     * after a dash.
     */
    NOG_HIGHEST_STREAK(RaidType.NOG.getAbbreviation() + "HighestStreak", () -> class_2561.method_43470("Highest Streak - " + RaidType.NOG).method_54663(RaidType.NOG.getTextColor()), "Highest " + RaidType.NOG + " Streak", RaidType.NOG.getIcon()),
    NOL_HIGHEST_STREAK(RaidType.NOL.getAbbreviation() + "HighestStreak", () -> class_2561.method_43470("Highest Streak - " + RaidType.NOL).method_54663(RaidType.NOL.getTextColor()), "Highest " + RaidType.NOL + " Streak", RaidType.NOL.getIcon()),
    TCC_HIGHEST_STREAK(RaidType.TCC.getAbbreviation() + "HighestStreak", () -> class_2561.method_43470("Highest Streak - " + RaidType.TCC).method_54663(RaidType.TCC.getTextColor()), "Highest " + RaidType.TCC + " Streak", RaidType.TCC.getIcon()),
    TNA_HIGHEST_STREAK(RaidType.TNA.getAbbreviation() + "HighestStreak", () -> class_2561.method_43470("Highest Streak - " + RaidType.TNA).method_54663(RaidType.TNA.getTextColor()), "Highest " + RaidType.TNA + " Streak", RaidType.TNA.getIcon()),
    TWP_HIGHEST_STREAK(RaidType.TWP.getAbbreviation() + "HighestStreak", () -> class_2561.method_43470("Highest Streak - " + RaidType.TWP).method_54663(RaidType.TWP.getTextColor()), "Highest " + RaidType.TWP + " Streak", RaidType.TWP.getIcon());

    private final String apiName;
    private final Supplier<class_2561> title;
    private final String valueName;
    private final class_2960 icon;

    LeaderboardType(String apiName, Supplier<class_2561> title, String valueName, class_2960 icon) {
        this.apiName = apiName;
        this.title = title;
        this.valueName = valueName;
        this.icon = icon;
    }

    @Override
    public String getName() {
        return apiName;
    }

    public String getApiName() {
        return apiName;
    }

    public Supplier<class_2561> getTitle() {
        return title;
    }

    public String getValueName() {
        return valueName;
    }

    public class_2960 getIcon() {
        return icon;
    }
}
