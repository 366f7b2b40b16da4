/*
 * Defines a settings page in the ACCESS category with a button that opens the overlay management
 * screen, a font-style choice for overlays, and a titled list of every overlay setting. The
 * constructor builds the button, the font setting and the title, then registers the instance on
 * the event bus so its two post-phase handlers run. When configs finish initializing, all overlays
 * from OverlayConfig are appended in display-name order. Each font style holds a supplier for a
 * preview text block, and its description stays null until resources finish loading.
 */
package com.welraro.feature.accessibility;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Configuration;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.screen.config.OverlayManagementScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;

import java.util.Comparator;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public class OverlaysConfiguration extends Configuration {
    /**
     * Public so other code can read it directly; getFontStyle reads it through the registered
     * instance.
     */
    public final FixedValueConfig<OverlayFont> overlayFont;
    
    public OverlaysConfiguration() {
        super(
                "Overlays Configuration",
                "Find all available overlays and modify them to your liking",
                ConfigCategories.ACCESS
        );

        // The button's first colour is a 0.5 blend of aqua and white and its second is plain aqua;
        // each click sets a newly built management screen.
        this.createTextButton(
                class_2561.method_30163("Open Menu"),
                ColorUtils.colorGradient(ColorInteger.AQUA, ColorInteger.WHITE, 0.5),
                ColorInteger.AQUA,
                button -> McUtils.setScreen(new OverlayManagementScreen())
        ).setDisplayName("Overlay Management").setDescription("Select and configure overlays");
    
        // Defaults to FANCY. Only a successful set reaches the callback, which reloads the overlay
        // constructors so overlays pick up the new style.
        this.overlayFont = this.createFixedValueConfig("overlayFont", OverlayFont.FANCY)
                .setDisplayName("Overlay Font Style")
                .setDescription("Change what style text on applicable overlays should be")
                .modify(dataField -> dataField.onSuccessfulSet((oldValue, newValue) -> OverlayConfig.OverlayRenderer.reloadOverlayConstructors()));
    
        // Created before onConfigInit runs, so the overlay settings are added after this title.
        this.createTitle("Overlays");
        // Without this registration neither handler below is invoked, which leaves the font
        // descriptions null and the overlay list empty.
        Welraro.EVENT_BUS.register(this);
    }
    
    /**
     * Each load rebuilds every constant's description from its supplier, so a later resource load
     * replaces the earlier blocks.
     */
    @EventHandler(phase = Phase.POST)
    public void onResourcesLoaded(FinishLoadingResourcesEvent event) {
        // Builds the description texts for each overlay font
        for (OverlayFont v : OverlayFont.values()) v.textDescription = v.descriptionConstructor.get();
    }

    @EventHandler(phase = Phase.POST)
    public void onConfigInit(ConfigInitializeEvent event) {
        // Overlays are added in ascending order of their display names, whatever order
        // OverlayConfig returns them in.
        OverlayConfig.getOverlays().stream()
                .sorted(Comparator.comparing(ConfigSettingImpl::getDisplayName))
                .forEach(this::addSetting);
    }

    /**
     * Looks up the shared instance on every call instead of caching it, then returns the current
     * font value.
     */
    public static OverlayFont getFontStyle() {
        OverlaysConfiguration fontStyleConfig = Configuration.getInstance(OverlaysConfiguration.class);
        return fontStyleConfig.overlayFont.get();
    }

    /**
     * Each constant pairs a display label with a supplier for a three-line preview: an offset
     * header, an offset sample text, and a trailing empty line.
     */
    public enum OverlayFont implements FixedValueConfig.FixedValueEnum<OverlayFont> {
        /**
         * Styles both lines with formatting codes embedded in the plain strings rather than
         * through style objects.
         */
        DEFAULT(
                "Default",
                () -> new TextBlock()
                        .addLine(class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.getOffsetChar(10))
                                .method_27693("\u00a77\u00a7lExample Header")
                        ).addLine(class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.getOffsetChar(10))
                                .method_27693("\u00a78Example Text")
                        ).addLine(class_2561.method_43473()))
        ,
        /**
         * Converts both lines with translateToFiveFont and makes the header line bold through its
         * style.
         */
        WYNNCRAFT(
                "Wynncraft",
                () -> new TextBlock()
                        .addLine(class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.getOffsetChar(10))
                                .method_10852(WynncraftFontTexts.translateToFiveFont("Example Header", ColorInteger.GRAY))
                                .method_27694(style -> style.method_10982(true))
                        ).addLine(class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.getOffsetChar(10))
                                .method_10852(WynncraftFontTexts.translateToFiveFont("Example Text", ColorInteger.DARK_GRAY))
                        ).addLine(class_2561.method_43473())),
        /**
         * The default choice; its header is drawn as a banner with ribbon ends on black instead of
         * as converted text.
         */
        FANCY(
                "Fancy Wynncraft",
                () -> new TextBlock()
                        .addLine(class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.getOffsetChar(10))
                                .method_10852(WynncraftFontTexts.makeWynncraftBanner(
                                        "Example Header", ColorInteger.GRAY,
                                        ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.RIBBON
                                ))
                        ).addLine(class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.getOffsetChar(10))
                                .method_10852(WynncraftFontTexts.translateToFiveFont("Example Text", ColorInteger.DARK_GRAY))
                        ).addLine(class_2561.method_43473()));

        private final String name;
        private final Supplier<TextBlock> descriptionConstructor;
        /**
         * Not final: onResourcesLoaded sets it, it is null until then, and getTextDescription
         * returns it as it is.
         */
        private TextBlock textDescription;

        OverlayFont(String name, Supplier<TextBlock> descriptionConstructor) {
            this.name = name;
            this.descriptionConstructor = descriptionConstructor;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public TextBlock getTextDescription() {
            return this.textDescription;
        }

    }

}
