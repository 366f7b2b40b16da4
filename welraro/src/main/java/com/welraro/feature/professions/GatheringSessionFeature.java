/*
 * Defines a feature that shows a gathering session overlay and decides when the session resets
 * automatically. The constructor creates the settings and wires change callbacks. Some of these
 * reschedule the reset in Wynncraft.gathering.SESSIONS, and others rebuild the preview overlay.
 * register() then attaches makeOverlay as the live display function. Each call to makeOverlay
 * reads the current session and character cache and builds lines for session time, the reset
 * countdown, and per-type materials, XP and levels, honouring hideZeros. The AutoReset enum turns
 * last activity, last reset and the current time into the milliseconds left until the next reset,
 * reading its settings through the static accessors on the registered instance.
 */
package com.welraro.feature.professions;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.config.setting.LocalTimeSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.session.GatheringSession;

import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class GatheringSessionFeature extends Feature {

    /**
     * Chosen reset mode; its value decides which of inactiveThreshold or dailyResetTime is shown
     * in the menu and used by nextReset.
     */
    public FixedValueConfig<AutoReset> autoReset;
    public Config<Duration> inactiveThreshold;
    public Config<LocalTime> dailyResetTime;
    public OverlayConfig sessionOverlay;
    public Config<Boolean> showNextReset;
    public Config<Boolean> hideZeros;
    /**
     * Kept private and read through getColor() when the live and sample overlays are built.
     */
    private final ColorConfigImpl overlayColor;

    public GatheringSessionFeature(Feature parent) {
        super("Gathering Session",
                """
                        Display various gathering statistics for your current session
                                                
                        §f⚠ Important Note
                        §7If character profession data is hidden on your Wynncraft API, you will need to
                        paste an API key into the §fAccess Token§7 field in the §fWynncraft API§7 feature config
                                                
                        If Welraro is unable to retrieve your character profession data,
                        the XP and Level lines in the Session overlay will be omitted""", true, parent);

        // The title, button and configs are created in this order, which is presumably the order
        // they appear on the config screen.
        createTitle("Gathering Session Data");

        // Resetting only clears the session through SESSIONS.resetSessions(); per its description
        // it leaves overall gathering data untouched.
        createTextButton(
                class_2561.method_30163("Reset Session"),
                ColorInteger.LIGHT_RED,
                ColorInteger.RED,
                tb -> Wynncraft.gathering.SESSIONS.resetSessions()
        )
                .setDisplayName("Reset Gathering Session")
                .setDescription("""
                        Click the button to reset your gathering session
                        Resetting gathering session does not affect overall data""");

        autoReset = createFixedValueConfig("autoReset", AutoReset.MINECRAFT_SESSION)
                .modify(m -> m.onSuccessfulSet((v, p) -> {
                    // The reset schedule depends on the mode, so it is recomputed whenever the
                    // mode changes.
                    Wynncraft.gathering.SESSIONS.scheduleReset();
                    // The settings list is rebuilt so the display requirements on
                    // inactiveThreshold and dailyResetTime are re-evaluated and the matching field
                    // appears.
                    ConfigScreen.repopulateSettings();
                }))
                .setDisplayName("Auto Reset")
                .setDescription("When should the session data reset");

        // Changing the threshold reschedules the reset. The minimum of one second keeps the value
        // positive, and the setting steps by one hour.
        inactiveThreshold = createConfig("inactiveThreshold", Duration.ofHours(4))
                .modify(m -> m.onSuccessfulSet((v, p) -> Wynncraft.gathering.SESSIONS.scheduleReset()))
                .setMenuDisplayRequirement((Function<Config, Boolean>) c -> autoReset.is(AutoReset.INACTIVITY))
                .modify((Consumer<GenericDataField>) m -> m.min(Duration.ofSeconds(1)))
                .modifyBuilder((Consumer<SettingBuilder>) b -> ((DurationSettingBuilder) b).setDelta(Duration.ofHours(1)))
                .setDisplayName("Inactive Threshold")
                .setDescription("Duration without gathering nodes collected required to reset your session");

        // Only visible in DAILY mode; the picker steps in 30 minute increments, and a change
        // reschedules the reset.
        dailyResetTime = createConfig("dailyResetTime", LocalTime.of(0, 0))
                .modify(m -> m.onSuccessfulSet((v, p) -> Wynncraft.gathering.SESSIONS.scheduleReset()))
                .setMenuDisplayRequirement((Function<Config, Boolean>) c -> autoReset.is(AutoReset.DAILY))
                .modifyBuilder((Consumer<SettingBuilder>) b -> ((LocalTimeSettingBuilder) b).setDelta(Duration.ofMinutes(30)))
                .setDisplayName("Daily Time")
                .setDescription("Which time of the day should the session reset");
        createTitle("Overlay");

        // The sample constructor supplies the preview shown while no live data is rendered.
        sessionOverlay = createOverlayConfig(
                        "sessionOverlay",
                        true,
                        1.0, 0.0, 1.0,
                        OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END
                )
                .setSampleOverlayConstructor(this::overlaySampleBlock)
                .setDisplayName("Gathering Session Overlay");

        showNextReset = createConfig("showNextReset", false)
                .setDisplayName("Show Reset Timer")
                .setDescription("Displays how long until next reset");

        // The preview is rebuilt on change because overlaySampleBlock drops its zero entries when
        // this is on.
        hideZeros = createConfig("hideZeros", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> sessionOverlay.setSampleOverlay(overlaySampleBlock())))
                .setDisplayName("Hide Zeros")
                .setDescription("Hide values in session overlay that are zero");

        overlayColor = createColorConfig("overlayColor", 0xFFFFFF, 0xFF)
                .setDisplayName("Overlay Color")
                .setDescription("Color theme of the Session overlay")
                .modify((c, a) -> {
                    // Both the color and the alpha part rebuild the preview, so the sample always
                    // reflects the current color.
                    c.onSuccessfulSet((v, p) -> sessionOverlay.setSampleOverlay(this.overlaySampleBlock()));
                    a.onSuccessfulSet((v, p) -> sessionOverlay.setSampleOverlay(this.overlaySampleBlock()));
                });

        addAuthors("Marlowe", "Quillfeather");

        // Must run after sessionOverlay is assigned, since register() sets the display function on
        // that object.
        register();
    }

    private void register() {
        // Returning Optional.empty() lets the overlay hide itself; otherwise a fresh overlay is
        // built on every display call, so it always shows current session values.
        sessionOverlay.setDisplayFunction(c -> shouldRender() ? Optional.of(makeOverlay()) : Optional.empty());
    }

    protected boolean shouldRender() {
        // Both this feature's own enable check and the shared render condition of
        // GatheringStatTrackerFeature must pass.
        return shouldFunction() && GatheringStatTrackerFeature.getRenderCondition();
    }

    private Overlay makeOverlay() {
        // A separator is a small offset, a grey bar and another offset; it goes between per-type
        // values on one line.
        class_2561 separator = class_2561.method_43473()
                .method_10852(WynncraftFontTexts.getOffsetChar(3))
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("|", 0xAAAAAA))
                .method_10852(WynncraftFontTexts.getOffsetChar(3));

        int color = overlayColor.getColor();

        // Prepare blocks
        TextBlock textBlock = new TextBlock();

        // Get data
        GatheringSession session = Wynncraft.gathering.SESSIONS.getCurrentSession();
        // With no current session the block is returned with no lines, so the overlay still exists
        // but draws nothing.
        if (session == null) return textBlock;

        // The session time is divided by 1000 before formatting, so sessionTime() is taken as
        // milliseconds.
        String sessionTime = TimeUtils.secondsToColonSeparator(session.sessionTime() / 1000);

        // Session time
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Gathering Session", color, 0, WynncraftFontTexts.BannerEnds.RIBBON));
        textBlock.addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Time in session: ", 0xAAAAAA)).method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(sessionTime, color)));

        // This is null in MINECRAFT_SESSION and DISABLED modes, and it can be negative in
        // INACTIVITY mode once the threshold has passed. Both cases skip the countdown line below.
        Long nextReset = getNextReset();
        
        // Time until next reset
        if (nextReset != null && nextReset >= 0 && showNextReset.get()) {
            textBlock.addLine(
                    WynncraftFontTexts.OverlayTexts.makeOverlayText("Resets In: ", 0xAAAAAA)
                            .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(TimeUtils.secondsToColonSeparator(nextReset / 1000), color))
            );
        }

        // Gathered
        class_5250 materialsGatheredText = class_2561.method_43473().method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Materials gathered: ", 0xAAAAAA));
        // With hideZeros off these three flags start true and stay true. With it on they start
        // false and are raised in the loop only when some type has a nonzero value.
        boolean showMatText = !hideZeros.get();
        class_5250 xpGainedText = class_2561.method_43473().method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("XP gained: ", 0xAAAAAA));
        boolean showXpText = !hideZeros.get();
        class_5250 levelsIncreasedText = class_2561.method_43473().method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Levels increased: ", 0xAAAAAA));
        boolean showLevelText = !hideZeros.get();

        GatheringType[] types = GatheringType.validValues();

        // XP and level lines are only added when the character cache holds a nonzero gathering
        // total across all valid types. With no cache, or a zero sum, both lines are omitted even
        // if the session has recorded XP.
        boolean xpDataExists = false;
        CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
        if (cache != null) {
            long xp = Arrays.stream(types).mapToLong(t -> cache.gathering.getOrDefault(t, 0L)).sum();
            if (xp != 0) {
                xpDataExists = true;
            }
        }

        // Appends one value per type to each of the three lines. A value is skipped when hideZeros
        // is on and it is zero. A separator follows a shown value only if some later type will
        // also be shown. Example with hideZeros on and materials 5, 0, 3: the first value gets a
        // separator because the third is nonzero, the second is hidden, and the third is last, so
        // the line reads 5 | 3.
        for (int i = 0; i < types.length; i++) {
            GatheringType type = types[i];

            boolean hideZeros = this.hideZeros.get();
            // These are the types after the current one; scanning them tells whether anything
            // further right on the line will be printed.
            List<GatheringType> nexts = Arrays.stream(types).skip(i + 1).toList();
            boolean nextMaterialsGatheredNonzero = false;
            boolean nextXPGainedNonzero = false;
            boolean nextLevelsIncreasedNonzero = false;
            for (GatheringType nextType : nexts) {
                if (session.matsGathered.getOrDefault(nextType, 0) != 0) {
                    nextMaterialsGatheredNonzero = true;
                }
                if (session.xpGained.getOrDefault(nextType, 0L) != 0) {
                    nextXPGainedNonzero = true;
                }
                // Level increases are doubles, so a tiny epsilon rather than exact zero decides
                // whether a later value counts as nonzero.
                if (session.getLevelIncrease(nextType) > 1e-9) {
                    nextLevelsIncreasedNonzero = true;
                }
            }

            int materialsGathered = session.matsGathered.getOrDefault(type, 0);
            boolean showMaterials = materialsGathered != 0 || !hideZeros;
            boolean showLaterMat = !hideZeros || nextMaterialsGatheredNonzero;

            long xpGained = session.xpGained.getOrDefault(type, 0L);
            boolean showXP = xpGained != 0 || !hideZeros;
            boolean showLaterXP = !hideZeros || nextXPGainedNonzero;

            double levelIncrease = session.getLevelIncrease(type);
            boolean showLevels = !(levelIncrease < 1e-9) || !hideZeros;
            boolean showLaterLvl = !hideZeros || nextLevelsIncreasedNonzero;

            if (showMaterials) {
                materialsGatheredText.method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.valueOf(materialsGathered), type.getColor()));
            }
            if (showXP) {
                xpGainedText.method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(TextUtils.formatBigNumber(xpGained), type.getColor()));
            }
            if (showLevels) {
                levelsIncreasedText.method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("%.2f", levelIncrease), type.getColor()));
            }

            // The last type never gets a trailing separator, because its list of later types is
            // empty.
            if (!nexts.isEmpty()) {
                if (showMaterials && showLaterMat) materialsGatheredText.method_10852(separator);
                if (showXP && showLaterXP) xpGainedText.method_10852(separator);
                if (showLevels && showLaterLvl) levelsIncreasedText.method_10852(separator);
            }

            if (hideZeros) {
                if (materialsGathered != 0) showMatText = true;
                if (xpGained != 0) showXpText = true;
                if (levelIncrease != 0) showLevelText = true;
            }
        }

        // The materials line needs no character cache, unlike the XP and level lines below.
        if (showMatText) textBlock.addLine(materialsGatheredText);
        if (showXpText && xpDataExists) textBlock.addLine(xpGainedText);
        if (showLevelText && xpDataExists) textBlock.addLine(levelsIncreasedText);

        return textBlock;
    }

    /**
     * Builds a fixed preview with made-up numbers in the same layout as makeOverlay. When
     * hideZeros is on, the second entry and its separator are left out to imitate a hidden zero.
     */
    private Overlay overlaySampleBlock() {
        class_2561 separator = class_2561.method_43473()
                .method_10852(WynncraftFontTexts.getOffsetChar(3))
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("|", 0xAAAAAA))
                .method_10852(WynncraftFontTexts.getOffsetChar(3));

        // Prepare blocks
        TextBlock textBlock = new TextBlock();

        // The current overlay color is read here so the preview header and session time match the
        // chosen theme.
        int color = overlayColor.getColor();

        // Session time
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Gathering Session", color, 0, WynncraftFontTexts.BannerEnds.RIBBON));
        textBlock.addLine(class_2561.method_43473().method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Time in session: ", 0xAAAAAA)).method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("1:24:32", color)));

        // Gathering
        textBlock.addLine(
                class_2561.method_43473()
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Materials gathered: ", 0xAAAAAA))
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("614", ColorInteger.WHITE))
                        .method_10852(separator)
                        .method_10852(
                                hideZeros.get() ? class_2561.method_30163("") : class_2561.method_43473()
                                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("0", ColorInteger.GOLD))
                                        .method_10852(separator))
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("5", ColorInteger.YELLOW))
                        .method_10852(separator)
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("225", ColorInteger.AQUA))
        );

        textBlock.addLine(
                class_2561.method_43473()
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("XP gained: ", 0xAAAAAA))
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("12.20M", ColorInteger.WHITE))
                        .method_10852(separator)
                        .method_10852(
                                hideZeros.get() ? class_2561.method_30163("") : class_2561.method_43473()
                                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("0", ColorInteger.GOLD))
                                        .method_10852(separator)
                        )
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("97.73K", ColorInteger.YELLOW))
                        .method_10852(separator)
                        .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("4.83M", ColorInteger.AQUA))
        );

        textBlock.addLine(class_2561.method_43473()
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Levels increased: ", 0xAAAAAA))
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("1.56", ColorInteger.WHITE))
                .method_10852(separator)
                .method_10852(
                        hideZeros.get() ? class_2561.method_30163("") : class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("0.00", ColorInteger.GOLD))
                                .method_10852(separator)
                )
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("0.01", ColorInteger.YELLOW))
                .method_10852(separator)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("0.64", ColorInteger.AQUA))
        );

        // Unlike makeOverlay, the sample is wrapped in a RenderNodeBlock before being returned.
        return new RenderNodeBlock().appendBlock(textBlock);
    }

    public static GatheringSessionFeature getInstance() {
        // Looks up the registered instance of this feature; the static accessors below rely on it.
        return Feature.getInstance(GatheringSessionFeature.class);
    }

    /**
     * These accessors let the AutoReset constants, which have no reference to the feature, read
     * the current settings.
     */
    private static Duration getInactiveThreshold() { return getInstance().inactiveThreshold.get(); }
    private static LocalTime getDailyResetTime() { return getInstance().dailyResetTime.get(); }

    public static AutoReset getAutoReset() {
        return getInstance().autoReset.get();
    }

    /**
     * Returns milliseconds until the next automatic reset as computed by the selected mode, or
     * null when that mode has no scheduled reset.
     */
    @Nullable
    public Long getNextReset() {
        // Passes the last gathering activity, the last session reset and the current wall-clock
        // time in that order, matching nextReset's parameters.
        return autoReset.get().nextReset(
                Wynncraft.gathering.DATA.getLastActivity(),
                Wynncraft.gathering.SESSIONS.lastReset.get(),
                System.currentTimeMillis()
        );
    }

    /**
     * Each constant gives its own nextReset rule; the name and description serve the fixed-value
     * config's menu.
     */
    public enum AutoReset implements FixedValueConfig.FixedValueEnum<AutoReset> {

        MINECRAFT_SESSION(
                "Minecraft Session",
                "Resets on minecraft launch"
        ) {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                // This mode resets on launch rather than at a time, so there is no countdown.
                return null;
            }
        },
        INACTIVITY(
                "Inactivity",
                "Resets after a configurable amount of time of not gathering a node"
        ) {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                long threshold = getInactiveThreshold().toMillis();
                // Time left equals last activity plus threshold minus now. Example: with activity
                // at 1,000,000 ms, the default 4 hour threshold of 14,400,000 ms and now at
                // 10,000,000 ms, this gives 5,400,000 ms, shown as a countdown of 1:30:00. The
                // result goes negative once the threshold has passed.
                return lastModify + threshold - current;
            }
        },
        DAILY(
                "Daily",
                "Resets at a configurable time daily"
        ) {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                // The daily calculation is delegated to the raid feature's helper, using the
                // configured time of day and the system time zone.
                return RaidSessionFeature.AutoReset.getNextReset(lastReset, current, getDailyResetTime(), ZoneId.systemDefault());
            }
        },
        DISABLED(
                 "Disabled",
                "Do not reset automatically"
        ) {
            @Override
            public Long nextReset(long lastModify, long lastReset, long current) {
                return null;
            }
        };

        private final String name;
        private final String description;

        AutoReset(String name, String description) {
            this.name = name;
            this.description = description;
        }

        /**
         * Arguments are epoch milliseconds. Implementations may return null, which makeOverlay
         * treats as no countdown.
         */
        public abstract Long nextReset(long lastModify, long lastReset, long current);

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
