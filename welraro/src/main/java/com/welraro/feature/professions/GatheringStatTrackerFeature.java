/*
 * Registers the settings for the gathering statistic overlays and decides whether those overlays
 * should render. The constructor creates a display-mode setting, an overlay duration, a tracker
 * timer strictness and one color setting per valid gathering type. Static accessors find the
 * registered instance through Feature.getInstance and read those settings, so they only work after
 * the feature has been constructed and registered. getRenderCondition switches on the chosen
 * display mode and checks one of four things: inventory tools, active bombs on the current world,
 * time since the last gathering activity, or nothing at all.
 */
package com.welraro.feature.professions;

import com.welraro.feature.Feature;
import com.welraro.feature.FeatureNotInitializedException;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.bomb.Bomb;
import com.welraro.wynncraft.bomb.BombType;
import com.welraro.wynncraft.item.type.other.GatheringTool;
import com.welraro.wynncraft.misc.WynncraftWorld;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_1661;
import net.minecraft.class_1799;

public class GatheringStatTrackerFeature extends Feature {

    private final FixedValueConfig<OverlayDisplay> profOverlayDisplay;
    public final Config<Duration> profOverlayDuration;
    public final Config<Duration> trackerTimerStrictness;

    /**
     * Filled once in the constructor with one entry per GatheringType.validValues(); any other
     * type has no entry.
     */
    private final EnumMap<GatheringType, ColorConfigImpl> gatheringColors = new EnumMap<>(GatheringType.class);

    public GatheringStatTrackerFeature() {
        super("Gathering Statistic Trackers", "Tracks your gathering statistics", true, ConfigCategories.PROF);
        addAuthors("AuthorOne","AuthorTwo");

        // Repopulating the config screen after a successful set is what makes the duration setting
        // below appear or disappear, because its display requirement is checked against this
        // value.
        profOverlayDisplay = createFixedValueConfig("profOverlayDisplay",OverlayDisplay.DURATION).modify(
                m -> m.onSuccessfulSet((v,p) -> ConfigScreen.repopulateSettings())
        ).setDisplayName("Gathering Overlay Display Type").setDescription("When to display the gathering overlays");
        // Defaults to 5 minutes, clamped to between 30 seconds and 1 hour, and shown only in
        // DURATION mode. The builder cast relies on a Duration config producing a
        // DurationSettingBuilder, which then steps in one-second increments.
        profOverlayDuration = createConfig("profOverlayDuration", Duration.ofMinutes(5)).modify(
                m -> m.min(Duration.ofSeconds(30)).max(Duration.ofHours(1))
        ).setMenuDisplayRequirement((Function<Config<Duration>,Boolean>) c -> profOverlayDisplay.is(OverlayDisplay.DURATION)).modifyBuilder(
                (Consumer<SettingBuilder<?,?,?,?,?,?>>) b -> ((DurationSettingBuilder)b).setDelta(Duration.ofSeconds(1))
        ).setDisplayName("Overlay Duration").setDescription("How long the gathering overlays should be displayed after gathering a node");
        // Defaults to 30 seconds, clamped to between 10 seconds and 5 minutes, and always shown
        // regardless of display mode.
        trackerTimerStrictness = createConfig("trackerTimerStrictness", Duration.ofSeconds(30)).modify(
                m -> m.min(Duration.ofSeconds(10)).max(Duration.ofMinutes(5))
        ).modifyBuilder(
                (Consumer<SettingBuilder<?,?,?,?,?,?>>) b -> ((DurationSettingBuilder)b).setDelta(Duration.ofSeconds(1))
        ).setDisplayName("Tracker Timer Strictness").setDescription("How long after you gather a node should that gathering type stop accumulating time spent gathering");

        createTitle("Display Colors");

        for (GatheringType type : GatheringType.validValues()) {
            // The key is the type's lowercase name plus "Color", so a type that prints as
            // "Woodcutting" gets the key "woodcuttingColor"; its default comes from the type's own
            // color.
            ColorConfigImpl c = createColorConfig(type.toString().toLowerCase() + "Color", type.getColor())
                    .setDisplayName(type.toString()).setDescription("Display color of " + type + " in overlays");

            gatheringColors.put(type, c);
        }
    }

    public static Duration getProfOverlaysDuration() {
        GatheringStatTrackerFeature statTracker = Feature.getInstance(GatheringStatTrackerFeature.class);
        return statTracker.profOverlayDuration.get();
    }

    public static Duration getTrackerTimerStrictness() {
        GatheringStatTrackerFeature statTracker = Feature.getInstance(GatheringStatTrackerFeature.class);
        return statTracker.trackerTimerStrictness.get();
    }

    /**
     * Returns the configured color as an int; a type with no map entry yields null and raises
     * FeatureNotInitializedException instead of a NullPointerException.
     */
    public int getTypeColor(GatheringType type) {
        ColorConfigImpl c = gatheringColors.get(type);
        if (c == null) {
            throw new FeatureNotInitializedException("Color enum map has not initialized yet!");
        }
        return gatheringColors.get(type).getColor();
    }

    /**
     * Reads the current display mode on every call, so a setting change takes effect on the next
     * render check without any cached state.
     */
    protected static boolean getRenderCondition() {
        GatheringStatTrackerFeature statTracker = Feature.getInstance(GatheringStatTrackerFeature.class);

        OverlayDisplay profOverlayDisplay = statTracker.profOverlayDisplay.get();
        boolean renderCondition = false;
        switch (profOverlayDisplay) {
            case ALWAYS:
                renderCondition = true;
                break;
            case TOOL:
                // Copies the player's inventory items and sets the flag if GatheringTool.fromItem
                // recognises any of them; the loop keeps scanning after the first match.
                class_1661 inventory = McUtils.getPlayer().method_31548();
                final List<class_1799> items = new ArrayList<>(inventory.field_7547);
                for(class_1799 item : items) {
                    Optional<GatheringTool> tool = GatheringTool.fromItem(item);
                    if(tool.isPresent()) renderCondition = true;
                }
                break;
            case BOMB:
                WynncraftWorld currentWorld = WynncraftWorld.getCurrentWorld();
                // Active bombs are looked up by the current world's string form, and the overlay
                // shows if either a SPEED or a PROFXP bomb is present.
                Set<Bomb> activeBombs = Wynncraft.bomb.getWorldBombMap().get(currentWorld.toString());
                if (activeBombs.contains(new Bomb(BombType.SPEED)) || activeBombs.contains(new Bomb(BombType.PROFXP))) {
                    renderCondition = true;
                }
                break;
            case DURATION:
                // With the default 5 minutes, maxDuration is 300000 ms, so activity 200000 ms ago
                // renders the overlay and activity 400000 ms ago does not.
                long maxDuration = GatheringStatTrackerFeature.getProfOverlaysDuration().toMillis();
                if ((System.currentTimeMillis() - Wynncraft.gathering.DATA.getLastActivity()) <= maxDuration) {
                    renderCondition = true;
                }
            default:
                break;
        }
        return renderCondition;
    }

    /**
     * The display modes offered by the fixed-value setting; each mode's name and description
     * supply the label and help text shown for that choice.
     */
    public enum OverlayDisplay implements FixedValueConfig.FixedValueEnum<OverlayDisplay> {
        ALWAYS("Always Active", "Gathering overlays are always displayed"),
        TOOL("Tool in Inventory","Gathering overlays only show when a tool is in your inventory"),
        BOMB("Bomb Active", "Gathering overlays only show when you're on a world with a Profession bomb active"),
        DURATION("Time since last node", "Gathering overlays only show for a configurable amount of time after gathering a node");

        private final String name;
        private final String description;

        OverlayDisplay(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

}
