/*
 * Starts every client feature by calling each one's register method in a fixed order; the blank
 * lines between calls change nothing.
 */
package com.welraro.feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class FeatureRegistry {
    public static void register() {
        ItemCopyFeature.register();

        PartyFeature.register();

        RaidFeature.register();
        GambitFeature.register();
        RaidCompletedFeatures.register();
        ItemOverlayFeature.register();

        TradeMarketFeature.register();
    }
}
