/*
 * Defines a child feature of the given parent whose display name and description are read from
 * GambitType.MYOPIC.
 */
package com.welraro.feature.legacy;

import com.welraro.feature.Feature;
import com.welraro.wynncraft.raid.GambitType;

public class MyopicGambitFeature extends Feature {
    public MyopicGambitFeature(Feature parent) {
        super(GambitType.MYOPIC.getName(), GambitType.MYOPIC.getDescription(), true, parent);
        addAuthors("Cobaltwren");
    }
}
