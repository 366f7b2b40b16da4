/*
 * Lists the container screens recognised by title, each holding a title string and an optional
 * regex. fromScreen returns the first constant in declaration order whose pattern matches the
 * whole title text.
 */
package com.welraro.wynncraft.screen;

import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.text.TextUtils;

import java.util.Optional;
import java.util.regex.Pattern;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public enum ScreenType implements NameLinkedEnum<ScreenType> {
    RAID_READY(""),
    ABILITY_TREE(""),
    ABILITY_ULTIMATE(""),
    ABILITY_RESET(""),
    ASPECT(""),
    TRADE_MARKET_SEARCH(""),
    TRADE_MARKET(""),
    BLACKSMITH_SELL(""),
    BLACKSMITH_REPAIR(""),
    LOOTRUN_START_MENU_TITLE(""),
    LOOTRUN_BOON_MENU_TITLE(""),
    LOOTRUN_MISSION_MENU_TITLE(""),
    LOOTRUN_TRIAL_MENU_TITLE("");

    private final String title;
    @Nullable
    private final Pattern pattern;

    /**
     * The title is compiled as a regex, so any metacharacters in it are interpreted rather than
     * matched literally.
     */
    ScreenType(String title) {
        this(title, Pattern.compile(title));
    }

    /**
     * A null pattern makes match return false, so such a constant is never returned by fromScreen.
     */
    ScreenType(String title, @Nullable Pattern pattern) {
        this.title = title;
        this.pattern = pattern;
    }

    @Override
    public String getName() {
        // Derived from the constant's name through TextUtils, not from the title field.
        return TextUtils.snakeToTitle(this.name());
    }

    private boolean match(class_2561 title) {
        if (pattern == null) return false;

        // matches() requires the entire title text to fit the pattern, not just a part of it.
        return pattern.matcher(title.getString()).matches();
    }

    public static Optional<ScreenType> fromScreen(class_2561 title) {
        // Declaration order decides the result when more than one pattern matches the same title.
        for (ScreenType type : values()) {
            if (type.match(title)) return Optional.of(type);
        }

        return Optional.empty();
    }

    public String getTitle() {
        return title;
    }
}
