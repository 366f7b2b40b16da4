package com.welraro.wynncraft.professions.constant;

import com.welraro.constant.Constants;

/**
 * Profession levels and cumulative xp, on the profession xp table of {@link Constants}.
 */
public final class ProfessionConstants {
    public static final int MAX_LEVEL = 132;

    private ProfessionConstants() {}

    /**
     * Cumulative xp of a level plus the given percent of the xp to the next one; the level is
     * clamped to 1..MAX_LEVEL.
     */
    public static long professionXp(int level, int xpPercent) {
        // Clamping keeps the table lookup in range: level 0 becomes 1 and level 200 becomes 132.
        return Constants.professionXp(Math.clamp(level, 1, MAX_LEVEL), xpPercent);
    }

    /**
     * Fractional level of a cumulative xp total: 1.0 at 0 xp, 2.5 halfway from level 2 to 3, capped
     * at MAX_LEVEL. No xp (0 or less) gives 0.
     */
    public static double levelFromXP(long xp) {
        if (xp <= 0) return 0;
        int level = 1;
        while (level < MAX_LEVEL && Constants.cumulativeProfessionXp(level + 1) <= xp) level++;
        // At the cap there is no next level to interpolate toward.
        if (level == MAX_LEVEL) return MAX_LEVEL;
        long start = Constants.cumulativeProfessionXp(level);
        long span = Constants.cumulativeProfessionXp(level + 1) - start;
        // Example: start 100, next level at 300, xp 200 gives level plus 0.5.
        return level + (double) (xp - start) / span;
    }
}
