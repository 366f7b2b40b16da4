/*
 * Defines a child feature of the given parent whose display name and description are read from
 * GambitType.FARSIGHTED.
 */
package com.welraro.feature.legacy;

import com.welraro.feature.Feature;
import com.welraro.wynncraft.raid.GambitType;

public class FarsightedGambitFeature extends Feature {
    public FarsightedGambitFeature(Feature parent) {
        super(GambitType.FARSIGHTED.getName(), GambitType.FARSIGHTED.getDescription(), true, parent);
        addAuthors("Cobaltwren");
    }
}
