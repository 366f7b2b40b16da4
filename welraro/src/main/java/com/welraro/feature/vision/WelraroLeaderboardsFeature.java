/*
 * Adds a settings entry with no description whose only content is an "Open Menu" text button. Each
 * press switches the client to a newly created leaderboard screen.
 */
package com.welraro.feature.vision;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Configuration;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import net.minecraft.class_2561;

public class WelraroLeaderboardsFeature extends Configuration {
    public WelraroLeaderboardsFeature() {
        super("Welraro Leaderboards", "", ConfigCategories.UNCATEGORIZED);
        addAuthors("AuthorOne");

        this.createTextButton(
                class_2561.method_30163("Open Menu"),
                ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.WHITE, 0.5),
                ColorInteger.RAID, b -> McUtils.setScreen(new VisionLeaderboardScreen())
        ).setDisplayName("Welraro Leaderboards Menu");
    }
}
