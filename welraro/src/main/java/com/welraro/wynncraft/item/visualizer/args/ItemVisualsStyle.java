package com.welraro.wynncraft.item.visualizer.args;

import com.welraro.wynncraft.item.visualizer.StatOrder;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Chained setters return this, so a style can be built in one expression; unset fields keep the
 * defaults below.
 */
@Data
@Accessors(chain = true)
public class ItemVisualsStyle {

    /**
     * Default: {@link StatOrder#DEFAULT}
     */
    private StatOrder statOrder = StatOrder.DEFAULT;

    /**
     * Default: 1
     */
    private int precision = 1;

    /**
     * Default: To white
     */
    private Color color = pc -> 0xFFFFFFFF;

    /**
     * Default: true
     */
    private boolean usePerfect = true;

    /**
     * Default: true
     */
    private boolean useDefective = true;

    /**
     * Default: false
     */
    private boolean legacyTooltip = false;

    /**
     * Default: true
     */
    private boolean overallTag = true;

    /**
     * Default: false - if true, the item icon will not be shown
     */
    private boolean hideItemIcon = false;

    /**
     * Default: false
     */
    private boolean textReqs = false;

    /**
     * Default: true
     */
    private boolean textReroll = true;

    /**
     * Default: true
     */
    private boolean percentageTag = true;

    /**
     * Default: false
     */
    private boolean stars = false;

    /**
     * Default: Show all - if specified Type applies, the textual stat name will be truncated
     */
    private Truncate truncateStatName = type -> false;

    /**
     * Default: false
     */
    private boolean useNori = false;

    /**
     * Default: false
     */
    private boolean useWynnpool = false;

    /**
     * Maps a roll percentage to an ARGB colour; the default returns opaque white for every input.
     */
    @FunctionalInterface
    public interface Color {
        int get(double percentage);
    }

    /**
     * Decides per stat type whether the stat name is shortened; the default never truncates.
     */
    @FunctionalInterface
    public interface Truncate {
        boolean shouldTruncate(StatsStyle.Type type);
    }
}
