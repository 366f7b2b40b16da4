/*
 * Holds the user settings that shape how Wynncraft items are drawn and turns them into an
 * ItemVisualsStyle. Every setting that affects the style calls onStyleChange when it is set
 * successfully. That call builds a fresh style from the registered instance through getStyle and
 * interpolate, then hands it to CachedWynnItem.newStyle. Percentage colors come from one of four
 * ColorStyle strategies, and the color setting's description is rebuilt as a live sample of eleven
 * tags. The class also listens for scroll events, to cycle item pages through a swap-click, and
 * for config initialization, to push the first style.
 */
package com.welraro.feature.item.wynn;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Configuration;
import com.welraro.mixin.events.MouseEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.CachedWynnItem;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.visualizer.PercentageTagDecorator;
import com.welraro.wynncraft.item.visualizer.StatOrder;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.Random;

import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;

public class WynnItemConfig extends Configuration {
    /**
     * Read only by onMouseScroll. It does not take part in the style, which is why it has no set
     * hook.
     */
    private final Config<Boolean> pageScroll;
    private final FixedValueConfig<StatOrderStyle> statOrder;
    private final Config<Integer> precision;
    private final FixedValueConfig<ColorStyle> colorStyle;
    private final SpectrumConfig customColor;
    private final Config<Boolean> perfect;
    private final Config<Boolean> defective;
    /**
     * nori, wynnpool and legacyTooltip are public, unlike the other settings, and like them they
     * are copied into the style by interpolate.
     */
    public final Config<Boolean> nori;
    public final Config<Boolean> wynnpool;
    public final Config<Boolean> legacyTooltip;
    private final Config<Boolean> overallTag;
    private final Config<Boolean> hideIcon;
    private final Config<Boolean> textRequirements;
    private final Config<Boolean> rerollIcon;
    private final Config<Boolean> percentageTag;
    private final Config<Boolean> stars;
    /**
     * Selects which StatsStyle types may truncate stat names; makeTruncate turns it into a
     * predicate.
     */
    private final FixedValueConfig<TruncateOverflow> truncateStatName ;

    public WynnItemConfig() {
        super("Wynncraft Item", """
                        Settings for Wynncraft items utilities and display style
                        Enable child feature "Item Statistic Tooltip" to modify in game item tooltips""",
                ConfigCategories.BUILD_GEAR
        );
        addAuthors("ExampleDev");

        createTitle("Utilities");

        // No onSuccessfulSet hook here, because page scrolling reads the value live on each scroll
        // event.
        pageScroll = createConfig("pageScroll", true)
                .setDisplayName("Item Page Scrolling")
                .setDescription("Using the scroll wheel will cycle through item tabs while hovering over a Wynncraft item");

        createTitle("Stats Style");

        // Like the settings below it, a successful set triggers onStyleChange, so the cached items
        // are rebuilt with the new style at once.
        statOrder = createFixedValueConfig("statOrder", StatOrderStyle.DEFAULT)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Stat Order")
                .setDescription("Style for the ordering of item stats and identifications");
        // Clamped to 0..10 decimal places for identification and overall percentages.
        precision = createConfig("statsPrecision", 1)
                .modify(m -> m.min(0).max(10).onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("ID Percentage Precision")
                .setDescription("Precision of identification and overall percentage (Decimal Places)");
        // Besides refreshing the style, a change rebuilds the sample description and repopulates
        // the settings screen, because customColor's display requirement depends on this value.
        colorStyle = createFixedValueConfig("colorStyle", ColorStyle.CUSTOM)
                .modify(m -> m.onSuccessfulSet((v, p) -> {onStyleChange(); updateSampleDescription(); ConfigScreen.repopulateSettings();}))
                .setDisplayName("ID Percentage Color Style");
        // Spectrum from RED at one end to AQUA at the other, with GOLD, YELLOW and GREEN nodes at
        // 0.40, 0.70 and 0.90. buildCustom samples it at percentage divided by 100.
        customColor = createSpectrumConfig("customColor", ColorInteger.RED, ColorInteger.AQUA,
                        new SpectrumConfig.Node(ColorInteger.GOLD, 255, 0.40d),
                        new SpectrumConfig.Node(ColorInteger.YELLOW, 255, 0.70d),
                        new SpectrumConfig.Node(ColorInteger.GREEN, 255, 0.90d))
                .setUpdateAction(c -> {
                    // Edits matter only while CUSTOM is selected, since no other color style reads
                    // this spectrum. That avoids needless style rebuilds.
                    if(colorStyle.is(ColorStyle.CUSTOM)) {
                        onStyleChange();
                        updateSampleDescription();
                    }
                })
                .setMenuDisplayRequirement(c -> colorStyle.is(ColorStyle.CUSTOM))
                .setDisplayName("Custom Color")
                .setDescription("Set \"ID Percentage Color Style\" to \"Custom\" to use this color");
        perfect = createConfig("perfect", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Perfect Item")
                .setDescription("Label item with 100% overall percentage as Perfect");
        defective = createConfig("defective", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Defective Item")
                .setDescription("Label item with 0% overall percentage as Defective");

        createTitle("Item Weights");

        nori = createConfig("noriWeights", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Nori")
                .setDescription("Display Nori weight info in tooltip");
        wynnpool = createConfig("wynnpoolWeights", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Wynnpool")
                .setDescription("Display Wynnpool weight info in tooltip");

        createTitle("Tooltip Style");

        legacyTooltip = createConfig("legacyTooltip", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Legacy Tooltip")
                .setDescription("Old item tooltip style");
        overallTag = createConfig("overallTag", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Overall Tag")
                .setDescription("Add an overall roll percentage tag next to the item name, color and precision configurable in \"Wynncraft Item\"");
        rerollIcon = createConfig("rerollIcon", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Alternate Reroll Icon")
                .setDescription("Use an alternate style for the ID and Shiny Tracker reroll icon");
        hideIcon = createConfig("hideIcon", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Hide Weapon Icon")
                .setDescription("Hide the weapon's icon in the item name");
        textRequirements = createConfig("textRequirements", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Text Line Requirements")
                .setDescription("Replace skill icon requirements to text lines");
        percentageTag = createConfig("percentageTag", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Stat Percentage Tags")
                .setDescription(
                            """
                            While displaying stat percentages
                            Replace stat wheels with roll percentage tags
                            Append percentage tags after stat name for Legacy Tooltip"""
                        );
        stars = createConfig("stars", false)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Show Stars")
                .setDescription(
                        "Display stars on beneficial stats, when applicable"
                );
        truncateStatName = createFixedValueConfig("truncateStatName", TruncateOverflow.PERCENTAGE)
                .modify(m -> m.onSuccessfulSet((v, p) -> onStyleChange()))
                .setDisplayName("Truncate Overflow")
                .setDescription(
                        "Truncate stat name if the stat line is too wide after modification"
                );

        // Registered last, after every config field is assigned, so neither event handler can see
        // an unassigned field.
        Welraro.EVENT_BUS.register(this);
    }

    /**
     * Static so the set hooks can call it without capturing anything. It reaches the settings
     * through getStyle rather than through this.
     */
    static void onStyleChange() {
        CachedWynnItem.newStyle(getStyle());
    }

    public static ItemVisualsStyle getStyle() {
        // Reads the registered instance, not a particular caller. Each call returns a new
        // ItemVisualsStyle rather than changing a shared one.
        WynnItemConfig wc = getInstance(WynnItemConfig.class);
        ItemVisualsStyle style = new ItemVisualsStyle();
        wc.interpolate(style);
        return style;
    }

    public void interpolate(ItemVisualsStyle style) {
        // An exhaustive switch over StatOrderStyle with no default, so adding a constant without a
        // matching case fails to compile.
        StatOrder order = switch (statOrder.get()) {
            case DEFAULT -> StatOrder.DEFAULT;
            case LEGACY -> StatOrder.LEGACY;
            case WYNNCRAFT -> StatOrder.WYNNCRAFT;
        };
        style.setStatOrder(order);
        style.setPrecision(precision.get());
        // Color and truncation are stored as functions built from the current settings, not as
        // fixed values.
        style.setColor(makeColor());
        style.setUsePerfect(perfect.get());
        style.setUseDefective(defective.get());
        style.setUseNori(nori.get());
        style.setUseWynnpool(wynnpool.get());
        style.setLegacyTooltip(legacyTooltip.get());
        style.setOverallTag(overallTag.get());
        style.setHideItemIcon(hideIcon.get());
        style.setTextReqs(textRequirements.get());
        style.setTextReroll(rerollIcon.get());
        style.setPercentageTag(percentageTag.get());
        style.setStars(stars.get());
        style.setTruncateStatName(makeTruncate());
    }

    @EventHandler(phase = Phase.POST)
    public void afterConfigInit(ConfigInitializeEvent event) {
        updateSampleDescription();
        onStyleChange();
    }

    @EventHandler(phase = Phase.PRE)
    public void onMouseScroll(MouseEvents.Scroll event) {
        // With page scrolling off, the wheel event is left untouched for other handlers.
        if (!pageScroll.get()) return;

        class_310 mc = McUtils.getMinecraft();

        class_1799 stack = null;
        class_1735 slot = null;

        if (mc.field_1755 instanceof class_465<?> screen) {
            slot = screen.field_2787;
            if (slot != null) stack = slot.method_7677();
        }

        // slot is non-null whenever stack is, because stack is only ever read from it.
        if (stack == null) return;

        // Needs a Wynn item plus non-null field_1724 and field_1761 on the client object. The
        // event is cancelled only when the click is actually sent.
        if (WynncraftItemUtils.isWynnItem(stack) && mc.field_1724 != null && mc.field_1761 != null) {
            // Swap-click with button 40 to cycle the item's page
            mc.field_1761.method_2906(mc.field_1724.field_7512.field_7763, slot.field_7874, 40, class_1713.field_7791, mc.field_1724);
            event.cancel();
        }
    }

    private ItemVisualsStyle.Truncate makeTruncate() {
        // The lambda reads truncateStatName again on every call and does a linear scan of its
        // list. With the default PERCENTAGE, the type PERCENTAGE gives true and ROLL_RANGE gives
        // false.
        return (type) -> {
            for (StatsStyle.Type t : truncateStatName.get().getTruncateList()) {
                if (type == t) return true;
            }
            return false;
        };
    }

    private ItemVisualsStyle.Color makeColor() {
        // Returns a function from percentage to color. FADED takes the Lerp color and blends it
        // with white (0xFFFFFF) at 0.5, and the default branch falls back to buildNormal.
        return switch (colorStyle.get()) {
            case HIERARCHY -> this::buildNormal;
            case LERP -> this::buildLerp;
            case FADED -> pc -> ColorUtils.colorGradient(buildLerp(pc), 0xFFFFFF, 0.5);
            case CUSTOM -> this::buildCustom;
            default -> this::buildNormal;
        };
    }

    private int buildNormal(Double percentage) {
        int color;

        // Fixed steps with inclusive lower bounds: 96 and above is AQUA, 80 GREEN, 50 YELLOW, 30
        // GOLD and anything lower RED. For example, 95.9 is GREEN and 96 is AQUA. Input is not
        // clamped here, so values over 100 stay AQUA and negative values stay RED.
        if (percentage >= 96) {
            color = ColorInteger.AQUA;
        } else if (percentage >= 80) {
            color = ColorInteger.GREEN;
        } else if (percentage >= 50) {
            color = ColorInteger.YELLOW;
        } else if (percentage >= 30) {
            color = ColorInteger.GOLD;
        } else {
            color = ColorInteger.RED;
        }

        return color;
    }

    private int buildLerp(Double percentage) {
        // Clamping to 0..100 keeps every gradient fraction below within 0..1.
        final double rounded = Math.min(100d, Math.max(0d, percentage));
        final int col1 = ColorInteger.RED;
        final int col2 = ColorInteger.GOLD;
        final int col3 = ColorInteger.YELLOW;
        final int col4 = ColorInteger.GREEN;
        final int col5 = ColorInteger.AQUA;

        final int firstThreshold = 90;
        final int secondThreshold = 70;
        final int thirdThreshold = 40;

        int color;
        // Four bands with strict lower bounds: (90,100] goes from GREEN to AQUA, (70,90] from
        // YELLOW to GREEN, (40,70] from GOLD to YELLOW, and [0,40] from RED to GOLD. For example,
        // 80 gives (80-70)/20 = 0.5, halfway from YELLOW to GREEN. Exactly 90 falls in the second
        // band with fraction 1, so the neighbouring bands meet at the same node color.
        if (rounded > firstThreshold) {
            color = ColorUtils.colorGradient(col4,col5, (rounded - firstThreshold)/(100 - firstThreshold));
        } else if (rounded > secondThreshold) {
            color = ColorUtils.colorGradient(col3, col4, (rounded - secondThreshold)/(firstThreshold - secondThreshold));
        } else if (rounded > thirdThreshold) {
            color = ColorUtils.colorGradient(col2, col3, (rounded - thirdThreshold)/(secondThreshold - thirdThreshold));
        } else {
            color = ColorUtils.colorGradient(col1, col2, rounded/thirdThreshold);
        }

        return color;
    }

    private int buildCustom(Double percentage) {
        // Clamped and then scaled to 0..1, so 150 becomes 1.0 and -5 becomes 0.0 before the
        // spectrum is sampled at full opacity.
        final double rounded = Math.min(100d, Math.max(0d, percentage));

        return customColor.getFullOpacity(rounded / 100.0d);
    }

    protected void updateSampleDescription() {
        // The description is stored on the config entry itself. An open ConfigScreen is refreshed
        // so the new sample shows without reopening it.
        colorStyle.setDescription(makeSampleDescription());
        if (McUtils.getMinecraft().field_1755 instanceof ConfigScreen cs) cs.refreshDescription();
    }

    protected class_2561 makeSampleDescription() {
        // Starts at 0 and rises by 10 per line, so the eleven sample tags cover 0, 10, ..., 100
        // percent.
        double percentage = 0;

        ColorStyle style = colorStyle.get();

        TextBlock block = new TextBlock()
                .addLine(class_2561.method_43470("Style for the identification percentage color").method_54663(ColorInteger.GRAY))
                .addLine()
                .addLine(class_2561.method_43470("Current Style: ").method_54663(ColorInteger.GRAY)
                        .method_10852(class_2561.method_43470(style.getName()).method_54663(ColorInteger.YELLOW)));
        // HIERARCHY and LERP have empty descriptions, so this line is skipped for them.
        if (!style.description.isEmpty())
            block.addLine(class_2561.method_43470(style.description).method_54663(ColorInteger.DARK_GRAY));


        // The random sign and the value from 10 to 99 vary only the sample text. Tag colors depend
        // on the percentage and the current style alone.
        Random r = new Random();
        ItemVisualsStyle vs = new ItemVisualsStyle();
        // Built from the current settings, so the sample shows the color style and precision that
        // are now selected.
        interpolate(vs);
        String str;
        for (int i = 0; i < 11; ++i) {
            str = (r.nextBoolean() ? "§a+" : "§c-") + r.nextInt(10, 100) + " §7Identification ";
            block.addLine(class_2561.method_43470(str).method_10852(PercentageTagDecorator.makeTag(percentage, vs)));
            percentage += 10;
        }

        return block.toText();
    }

    public enum ColorStyle implements FixedValueConfig.FixedValueEnum<ColorStyle> {
        /**
         * makeSampleDescription reads description directly as well as through getDescription, and
         * an empty string means no extra line.
         */
        HIERARCHY("Hierarchy", ""),
        LERP("Lerp", ""),
        FADED("Faded", "Faded version of Lerp"),
        CUSTOM("Custom", "Modify custom color via setting below");

        private final String name;
        private final String description;

        ColorStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getDescription() {
            return this.description;
        }
    }

    public enum StatOrderStyle implements FixedValueConfig.FixedValueEnum<StatOrderStyle> {
        /**
         * Each constant carries the StatOrder it stands for, the same one that interpolate's
         * switch maps it to.
         */
        DEFAULT("Default", "", StatOrder.DEFAULT),
        LEGACY("Legacy", "", StatOrder.LEGACY),
        WYNNCRAFT("Wynncraft", "", StatOrder.WYNNCRAFT);

        private final String name;
        private final String description;
        private final StatOrder order;

        StatOrderStyle(String name, String description, StatOrder order) {
            this.name = name;
            this.description = description;
            this.order = order;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getDescription() {
            return this.description;
        }

        public StatOrder getOrder() {
            return order;
        }
    }

    public enum TruncateOverflow implements FixedValueConfig.FixedValueEnum<TruncateOverflow> {
        /**
         * truncateList holds the StatsStyle types for which the makeTruncate predicate answers
         * true.
         */
        PERCENTAGE("Only Percentage", "Truncate overflow only when displaying stat percentage tags", new StatsStyle.Type[] {StatsStyle.Type.PERCENTAGE}),
        /**
         * ALL takes StatsStyle.Type.values() when the enum is initialized, so it covers every
         * type. DISABLED's empty array makes the predicate false for every type.
         */
        ALL("All", "Always truncate overflow", StatsStyle.Type.values()),
        DISABLED("Disabled", "", new StatsStyle.Type[] {});

        private final String name;
        private final String description;
        private final StatsStyle.Type[] truncateList;

        TruncateOverflow(String name, String description, StatsStyle.Type[] truncateList) {
            this.name = name;
            this.description = description;
            this.truncateList = truncateList;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getDescription() {
            return this.description;
        }

        public StatsStyle.Type[] getTruncateList() {
            return truncateList;
        }
    }
}
