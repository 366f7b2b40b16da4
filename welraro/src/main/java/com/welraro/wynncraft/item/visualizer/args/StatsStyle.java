package com.welraro.wynncraft.item.visualizer.args;

/**
 * What the stat lines of a decorated tooltip show, and how far the user has scrolled through the
 * selectable choices of that view (amplifier tier for roll chances, scale for weights).
 */
public record StatsStyle(Type type, int scrollDepth) {

    /**
     * Each constant picks one branch of the tag switch in ItemStatsDecorator. That switch has no
     * default, so a new constant needs a case there before it compiles.
     */
    public enum Type {
        /**
         * Where each roll sits between the item's minimum and maximum, in percent.
         */
        PERCENTAGE,
        /**
         * The minimum and maximum each stat can roll.
         */
        ROLL_RANGE,
        /**
         * Chances for a reroll to raise or lower each stat, and to roll it perfect.
         */
        ROLL_CHANCE,
        /**
         * The range of internal rolls that give each shown value.
         */
        TRUE_ROLL_RANGE,
        /**
         * Each stat's part in the selected weight scale.
         */
        WEIGHT_DISTRIBUTION
    }
}
