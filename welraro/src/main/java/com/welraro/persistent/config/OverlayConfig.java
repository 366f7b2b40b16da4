/*
 * Holds the saved settings of one on-screen overlay and draws its content on the main HUD and the
 * inventory screen. The settings are the enabled flag, relative position, scale, anchors, text
 * alignment and display layer. Every instance adds itself to a shared static set, and a renderer
 * is registered on the event bus when the class loads; after each HUD or inventory render event,
 * that renderer walks the set. Each overlay's content comes from a display function whose result
 * is cached. A separately held sample overlay supplies the size used for positioning and the
 * settings preview, and it is rebuilt from its supplier after resources finish loading.
 */
package com.welraro.persistent.config;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.config.setting.BooleanSettingBuilder;
import com.welraro.screen.config.setting.OverlaySettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.util.cache.LightCache;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_332;
import net.minecraft.class_490;

import org.slf4j.Logger;

public class OverlayConfig extends ConfigSettingImpl<OverlayConfig> {

    private static final Logger LOGGER = LogUtils.getLogger("Overlay");
    /**
     * Registry of every constructed overlay, read by the renderer on each frame; nothing here
     * removes entries, and because it is a hash set the second add made through the short
     * constructor still leaves a single entry.
     */
    private static final Set<OverlayConfig> overlays = new HashSet<>();

    private final Config<Boolean> enabledConfig;
    private final Config<Double> xConfig;
    private final Config<Double> yConfig;
    private final Config<Double> scaleConfig;
    private final FixedValueConfig<Alignment> xAlignmentConfig;
    private final FixedValueConfig<Alignment> yAlignmentConfig;
    private final FixedValueConfig<Alignment> textAlignmentConfig;
    private final FixedValueConfig<DisplayLayer> displayLayerConfig;
    private final SettingBuilder settingBuilder;

    /**
     * Content used only for measuring width and height and for the settings preview, not for the
     * live display; it starts as a new TextBlock until a supplier replaces it.
     */
    private Overlay sampleOverlay = new TextBlock();
    private Supplier<Overlay> sampleOverlayConstructor;

    private static final int MAX_FAILS = 3;
    /**
     * Counts caught render failures so that logging stops after MAX_FAILS; it is never reset, so
     * the limit covers the whole lifetime of the overlay.
     */
    private int fails = 0;

    private Function<OverlayConfig, Optional<Overlay>> displayFunction = _x -> Optional.empty();
    private boolean useCache = true;
    /**
     * The lambda reads the displayFunction field each time the cache recomputes, so a function set
     * after construction still takes effect; 500 is only the starting interval, and
     * setCacheInterval replaces it.
     */
    private final LightCache<Optional<Overlay>> cache = new LightCache<>(() -> displayFunction.apply(this), 500);

    public static Set<OverlayConfig> getOverlays() {
        // Read-only view of the live set, so callers see overlays created later but cannot add or
        // remove them.
        return Collections.unmodifiableSet(overlays);
    }

    public OverlayConfig(String id, boolean defaultEnabled) {
        // Defaults: top-left position (0, 0), scale 1, both anchors START, and centered text.
        this(id, defaultEnabled, 0, 0, 1, Alignment.START, Alignment.START, Alignment.CENTER);
        overlays.add(this);
    }

    public OverlayConfig(String id, boolean defaultEnabled, double defaultX, double defaultY, double defaultScale, Alignment alignmentX, Alignment alignmentY, Alignment alignmentText) {
        this.displayName = id;

        // Each setting key is the overlay id plus a suffix, so overlays with different ids keep
        // their settings apart.
        this.enabledConfig = new Config<>(id + "_enabled", defaultEnabled)
                .setDisplayName("Overlay")
                .modifyBuilder(b -> ((BooleanSettingBuilder) b).setToggleActionPhrase("this overlay"));
        this.xConfig = new Config<>(id + "_x", defaultX);
        this.yConfig = new Config<>(id + "_y", defaultY);
        // Scale is bounded to 0.2 through 5 on the setting itself.
        this.scaleConfig = new Config<Double>(id + "_scale", defaultScale).modify(c -> c.min(0.2d).max(5d))
                .setDisplayName("Content Scale");
        this.xAlignmentConfig = new FixedValueConfig<>(id + "_xAlign", alignmentX)
                .setDisplayName("Horizontal Anchor");
        this.yAlignmentConfig = new FixedValueConfig<>(id + "_yAlign", alignmentY)
                .setDisplayName("Vertical Anchor");
        this.textAlignmentConfig = new FixedValueConfig<>(id + "_textAlign", alignmentText)
                .setDisplayName("Text Alignment");
        // The display layer is not a constructor parameter; every overlay starts on MAIN_HUD.
        this.displayLayerConfig = new FixedValueConfig<>(id + "_display", DisplayLayer.MAIN_HUD)
                .setDisplayName("Display Layer");

        this.settingBuilder = new OverlaySettingBuilder(this);

        overlays.add(this);
    }

    static {
        // Runs once when the class initializes, so the renderer is in place before any overlay
        // could be drawn.
        EventBus.getInstance().register(new OverlayRenderer());
    }

    public static class OverlayRenderer {

        @EventHandler(phase = Phase.POST, alwaysInvoke = true)
        public void onRenderMainHud(RenderMainHudEvent event) {
            // Hash set iteration order decides draw order, so overlapping overlays are not drawn
            // in creation order; only the display layer is checked here, not the enabled flag.
            for (OverlayConfig oc : overlays) {
                if (oc.shouldDisplay(false)) {
                    oc.render(event.getContext());
                }
            }
        }

        @EventHandler(phase = Phase.POST, alwaysInvoke = true)
        public void onRenderInventory(ContainerEvents.Render event) {
            // Only this screen type gets inventory-layer overlays.
            if (event.getScreen() instanceof class_490) {
                for (OverlayConfig oc : overlays) {
                    if (oc.shouldDisplay(true)) {
                        oc.render(event.getContext());
                    }
                }
            }
        }

        /**
         * Same work as onResourcesLoaded but callable directly; overlays without a supplier keep
         * their current sample.
         */
        public static void reloadOverlayConstructors() {
            for (OverlayConfig oc : overlays) {
                if (oc.getSampleOverlayConstructor() != null) {
                    oc.setSampleOverlay(oc.getSampleOverlayConstructor().get());
                }
            }
        }

        @EventHandler(phase = Phase.POST, alwaysInvoke = true)
        public void onResourcesLoaded(FinishLoadingResourcesEvent event) {
            for (OverlayConfig oc : overlays) {
                if (oc.sampleOverlayConstructor != null) {
                    oc.sampleOverlay = oc.sampleOverlayConstructor.get();
                }
            }
        }

    }

    private void render(class_332 context) {
        try {
            // With caching on, the display function runs only when the cache recomputes; with it
            // off, it runs on every frame.
            if (useCache) {
                cache.get().ifPresent(ol -> ol.renderOverlay(context, McUtils.getTextRenderer(), this));
            } else {
                displayFunction.apply(this).ifPresent(o -> o.renderOverlay(context, McUtils.getTextRenderer(), this));
            }
        } catch (Throwable t) {
            if (fails < MAX_FAILS) {
                LOGGER.error("Failed to render overlay {}", displayName, t);
                fails++;
                if (fails == MAX_FAILS) {
                    LOGGER.info("Disabling error log for overlay {}", displayName);
                }
            }
        }
    }

    public void refresh(){
        cache.refresh();
    }

    public void setCacheInterval(long milli) {
        this.cache.setInterval(milli);
    }

    @Override
    public void toDefault() {
        enabledConfig.toDefault();
        xConfig.toDefault();
        yConfig.toDefault();
        xAlignmentConfig.toDefault();
        yAlignmentConfig.toDefault();
        textAlignmentConfig.toDefault();
        displayLayerConfig.toDefault();
        scaleConfig.toDefault();
    }

    public boolean isEnabled() {
        return enabledConfig.get();
    }

    public int getX(int screenWidth) {
        // Truncates toward zero, for example 200.9 becomes 200.
        return (int) preciseX(screenWidth);
    }

    public double preciseX(int screenWidth) {
        // The stored x is a fraction of screen width, for example 0.25 on an 800-wide screen gives
        // 200.0.
        return xConfig.get() * screenWidth;
    }

    public int getOverlayWidth() {
        // Scaled sample size plus 10 pixels of padding, for example width 100 at scale 1.5 gives
        // 160.
        return (int) (sampleOverlay.getWidth() * getScale()) + 10;
    }

    public int getOverlayHeight() {
        return (int) (sampleOverlay.getHeight() * getScale()) + 10;
    }

    public int getStartX(int screenWidth) {
        return getStart(getX(screenWidth), getOverlayWidth(), getXAlignment());
    }

    public int getStartY(int screenHeight) {
        return getStart(getY(screenHeight), getOverlayHeight(), getYAlignment());
    }

    /**
     * Turns an anchor point into the top or left edge: START keeps it, CENTER moves back half the
     * length, END moves back the full length. For example, anchor 200 with length 60 gives 170 for
     * CENTER and 140 for END; integer division drops the odd half pixel.
     */
    private static int getStart(int start, int length, Alignment alignment) {
        switch (alignment) {
            case CENTER -> start -= length / 2;
            case END -> start -= length;
        }
        return start;
    }

    public int getY(int screenHeight) {
        return (int) preciseY(screenHeight);
    }

    public double preciseY(int screenHeight) {
        return yConfig.get() * screenHeight;
    }

    public double getScale() {
        return scaleConfig.get();
    }

    public Alignment getXAlignment() {
        return xAlignmentConfig.get();
    }

    public Alignment getYAlignment() {
        return yAlignmentConfig.get();
    }

    public Alignment getTextAlignment() {
        return textAlignmentConfig.get();
    }

    /**
     * Chooses which flag of the display layer to consult, depending on whether the call comes from
     * the inventory render or the HUD render.
     */
    private boolean shouldDisplay(boolean inventory) {
        return inventory ?
                displayLayerConfig.get().inventory() :
                displayLayerConfig.get().mainHud();
    }

    public OverlayConfig setSampleOverlayConstructor(Supplier<Overlay> s) {
        sampleOverlayConstructor = s;
        return this;
    }

    public void renderSampleBlock(class_332 context) {
        // Always draws the sample overlay and bypasses both the cache and the display function.
        sampleOverlay.renderOverlay(context, McUtils.getTextRenderer(), this, -1, true);
    }

    public Config<Boolean> getEnabledConfig() {
        return enabledConfig;
    }

    public Config<Double> getXConfig() {
        return xConfig;
    }

    public Config<Double> getYConfig() {
        return yConfig;
    }

    public Config<Double> getScaleConfig() {
        return scaleConfig;
    }

    public FixedValueConfig<Alignment> getXAlignmentConfig() {
        return xAlignmentConfig;
    }

    public FixedValueConfig<Alignment> getYAlignmentConfig() {
        return yAlignmentConfig;
    }

    public FixedValueConfig<Alignment> getTextAlignmentConfig() {
        return textAlignmentConfig;
    }

    public FixedValueConfig<DisplayLayer> getDisplayLayerConfig() {
        return displayLayerConfig;
    }

    public Overlay getSampleOverlay() {
        return sampleOverlay;
    }

    public Supplier<Overlay> getSampleOverlayConstructor() {
        return sampleOverlayConstructor;
    }

    public int getFails() {
        return fails;
    }

    public Function<OverlayConfig, Optional<Overlay>> getDisplayFunction() {
        return displayFunction;
    }

    public boolean isUseCache() {
        return useCache;
    }

    public LightCache<Optional<Overlay>> getCache() {
        return cache;
    }

    @Override
    public SettingBuilder getSettingBuilder() {
        return settingBuilder;
    }

    public OverlayConfig setSampleOverlay(Overlay sampleOverlay) {
        this.sampleOverlay = sampleOverlay;
        return this;
    }

    public OverlayConfig setDisplayFunction(Function<OverlayConfig, Optional<Overlay>> displayFunction) {
        this.displayFunction = displayFunction;
        return this;
    }

    public OverlayConfig setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    /**
     * Each constant clamps a proposed anchor coordinate so that an object of the given length,
     * anchored that way, stays between 0 and screenMax.
     */
    public enum Alignment implements FixedValueConfig.FixedValueEnum<Alignment> {

        START("Start", "Anchors at starting point") {
            @Override
            public double accept(double attempt, double length, double screenMax) {
                // Example: attempt 780, length 60, screen 800 gives 740. If length exceeds
                // screenMax, the outer max wins and the result is 0.
                return Math.max(0 , Math.min(attempt, screenMax - length));
            }
        },
        CENTER("Center", "Anchors at center") {
            @Override
            public double accept(double attempt, double length, double screenMax) {
                // Example: attempt 10, length 60, screen 800 gives 30, so half the object is not
                // pushed past the left edge.
                return Math.max(0 + length / 2, Math.min(attempt, screenMax - length / 2));
            }
        },
        END("End", "Anchors at ending point") {
            @Override
            public double accept(double attempt, double length, double screenMax) {
                // Example: attempt 20, length 60 gives 60, so the end anchor sits at least one
                // full length from 0.
                return Math.max(0 + length, Math.min(attempt, screenMax));
            }
        };

        private final String name;
        private final String description;

        Alignment(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public abstract double accept(double attempt, double length, double screenMax);

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    /**
     * MAIN_HUD shows only on the HUD, INVENTORY_FOCUS on both, and INVENTORY_ONLY only in the
     * inventory, as encoded by mainHud and inventory below.
     */
    public enum DisplayLayer implements FixedValueConfig.FixedValueEnum<DisplayLayer> {
        MAIN_HUD("Normal", "Main HUD"),
        INVENTORY_FOCUS("Focused", "Main HUD and Inventory"),
        INVENTORY_ONLY("Inventory Only", "Inventory");

        private final String name;
        private final String description;

        DisplayLayer(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public boolean mainHud() {
            return switch (this) {
                case MAIN_HUD, INVENTORY_FOCUS -> true;
                default -> false;
            };
        }

        public boolean inventory() {
            return switch (this) {
                case INVENTORY_FOCUS, INVENTORY_ONLY -> true;
                default -> false;
            };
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
