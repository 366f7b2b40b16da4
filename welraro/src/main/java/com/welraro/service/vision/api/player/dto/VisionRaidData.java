/*
 * Read-only view of per-raid statistics, keyed by raid abbreviation plus a "total" key, where any
 * absent key reads as an all-zero Row. Row derives a win rate: 3 completions and 1 fail give 0.75,
 * formatted as "75.00%".
 */
package com.welraro.service.vision.api.player.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.wynncraft.raid.RaidType;

import java.util.Map;

public class VisionRaidData {
    private final Map<String, Row> raids;

    @JsonCreator
    public VisionRaidData(Map<String, Row> raids) {
        this.raids = raids;
    }

    public Row getTotalRaidData() {
        return raids.getOrDefault("total", Row.empty());
    }

    public Row getRaidData(RaidType raid) {
        return raids.getOrDefault(raid.getAbbreviation(), Row.empty());
    }

    public record Row(int completions, int fails, int streak, int highestStreak) {
        public static Row empty() {
            return new Row(0, 0, 0, 0);
        }

        public float winRate() {
            int attempts = completions + fails;
            // With no attempts the rate is 0 instead of a division by zero, which formats as
            // "0.00%".
            if (attempts == 0) {
                return 0;
            }
            return completions / (float) attempts;
        }

        public String formatWinRate() {
            // String.format uses the default locale, so the decimal separator may be a comma.
            return String.format("%.2f", winRate() * 100) + "%";
        }
    }
}
