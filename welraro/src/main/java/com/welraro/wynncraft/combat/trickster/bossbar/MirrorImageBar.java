/*
 * Tracks the Mirror Image boss bar and keeps its clone count, which each update rewrites from the
 * bar's name and removal resets.
 */
package com.welraro.wynncraft.combat.trickster.bossbar;

import com.welraro.util.math.BoundedValue;
import com.welraro.wynncraft.bossbar.BossBarState;
import com.welraro.wynncraft.combat.trickster.TricksterAbility;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

/**
 * The boss bar shown while Mirror Image clones are out: its name holds the ability's name and the
 * clone count ("n" or "n/max").
 */
public class MirrorImageBar extends BossBarState.TrackedBar {
    private static final Pattern COUNT_PATTERN = Pattern.compile("(\\d+)(?:/(\\d+))?");
    /**
     * (0, -1) is used both when no bar is shown and when the name holds no number.
     */
    private static final BoundedValue NONE = new BoundedValue(0, -1);

    private BoundedValue clones = NONE;

    @Override
    protected boolean matches(class_2561 name) {
        return name.getString().contains(TricksterAbility.MIRROR_IMAGE.getDisplayName());
    }

    @Override
    protected void update(class_2561 name, float percent) {
        Matcher m = COUNT_PATTERN.matcher(name.getString());
        // The first digit run wins: "3/5" gives (3, 5), "3" gives (3, -1), and a name without
        // digits gives NONE. The percent is not read.
        clones = !m.find() ? NONE
                : new BoundedValue(Integer.parseInt(m.group(1)), m.group(2) == null ? -1 : Integer.parseInt(m.group(2)));
    }

    @Override
    protected void remove() {
        clones = NONE;
    }

    public BoundedValue getClones() {
        return clones;
    }
}
