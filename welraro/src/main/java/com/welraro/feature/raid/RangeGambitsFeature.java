/*
 * Holds the two gambit ranges and the predicates that the circle and shader features use to tell
 * whether each range gambit is in force. Each predicate is true only when its gambit is enabled,
 * the player is in a raid and the player is not in the buff room.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Feature;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.GambitType;

public class RangeGambitsFeature extends Feature {
    public static final double MYOPIC_RANGE = 12.5;
    public static final double FARSIGHTED_RANGE = 3.5;

    public RangeGambitsFeature(Feature feature) {
        super("Range Limit Gambits", "Farsighted's Gambit (>3 blocks) & Myopic's Gambit (<12 blocks)", true, feature);
        this.addAuthors("RaidAuthor");
    }

    public static boolean inRaidMyopic() {
        return Wynncraft.gambit.isEnabled(GambitType.MYOPIC) && Wynncraft.raid.isInRaid() && !Wynncraft.raid.isInBuffRoom();
    }

    public static boolean inRaidFarsighted() {
        return Wynncraft.gambit.isEnabled(GambitType.FARSIGHTED) && Wynncraft.raid.isInRaid() && !Wynncraft.raid.isInBuffRoom();
    }
}
