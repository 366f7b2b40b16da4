/*
 * Sets up the lootrun HUD overlays: a choice between one combined overlay and five separate ones,
 * five section toggles, a curse detail style, and the six overlay configs themselves. Each
 * overlay's display function, attached in register at the end of the constructor, returns content
 * only while shouldRender holds and the chosen layout matches, building it through
 * Lootrun.toOverlayTextBlock with flags that pick the sections. Preview samples come from
 * sampleBlock, which fills a new Lootrun from sample JSON plus four fixed beacon offers.
 * setOverlaySamples rebuilds those previews whenever the layout, a toggle or the style is set
 * successfully.
 */
package com.welraro.feature.lootrun;

import com.google.gson.JsonObject;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.Lootrun;
import com.welraro.wynncraft.lootrun.LootrunChallenge;
import com.welraro.wynncraft.lootrun.MarkerType;

import java.util.HashMap;
import java.util.Optional;

import net.minecraft.class_1299;
import net.minecraft.class_310;
import net.minecraft.class_8113;

import org.apache.commons.lang3.tuple.Pair;

public class LootrunOverlaysFeature extends Feature {
    /**
     * Left non-final but only assigned in the constructor; every menu requirement and display
     * function reads it at call time.
     */
    public FixedValueConfig<OverlayType> overlayType;
    public final FeatureBooleanConfig overallLines;
    public final FeatureBooleanConfig takenLines;
    public final FeatureBooleanConfig offerLines;
    public final FeatureBooleanConfig missionLines;
    public final FeatureBooleanConfig cursesLines;
    public final FixedValueConfig<CurseOverlayStyle> curseOverlayStyle;

    // combined overlay
    public final OverlayConfig lootrunOverlay;

    // separate overlays
    public final OverlayConfig lootrunInfoOverlay;
    public final OverlayConfig lootrunBeaconOverlay;
    public final OverlayConfig lootrunOfferOverlay;
    public final OverlayConfig lootrunMissionTrialOverlay;
    public final OverlayConfig lootrunCurseOverlay;

    public LootrunOverlaysFeature() {
        super("Lootrun Overlays", """
                HUD Overlays that display various statistics during a lootrun
                
                §f⚠ Important Note
                §7Make sure /toggle beacon is §f§n§lON""", true, ConfigCategories.LOOTRUN);

        createTitle("Overlay Configuration");

        // Changing layout also repopulates the config screen, because each menu display
        // requirement below shows either only the combined or only the separate settings and must
        // be re-evaluated.
        overlayType = createFixedValueConfig("overlayType", OverlayType.COMBINED)
                .modify(m -> m.onSuccessfulSet((v, p) -> {
                    setOverlaySamples();
                    ConfigScreen.repopulateSettings();
                })).setDisplayName("Lootrun Overlay Type")
                .setDescription("How to organize the lootrun overlay");

        // Each section toggle is visible in the menu only in combined mode and rebuilds samples
        // when set. In separate mode the live overlays pass true for their own section regardless
        // of these toggles, while their samples still read them.
        overallLines = createBoolConfig("overallLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples())).setDisplayName("Display Overall Info")
                .setDescription("Display overall information about the lootrun in the overlay")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));

        takenLines = createBoolConfig("takenLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples())).setDisplayName("Display Taken Beacons")
                .setDescription("Display what beacons you've taken, and relevant info about them")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));

        offerLines = createBoolConfig("offerLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples())).setDisplayName("Display Beacon Offers")
                .setDescription("Display what beacons you're currently being offered")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));

        missionLines = createBoolConfig("missionLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples())).setDisplayName("Display Missions and Trials")
                .setDescription("Display your current and completed missions and trials")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));

        cursesLines = createBoolConfig("cursesLines", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples())).setDisplayName("Display Curse Info")
                .setDescription("Display information about active curses and enemy modifiers")
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED));

        // No menu requirement, so the style shows in both layouts; ADVANCED turns on the
        // advancedCurses flag and BASIC leaves it false.
        curseOverlayStyle = createFixedValueConfig("curseOverlayStyle", CurseOverlayStyle.BASIC)
                .modify(m -> m.onSuccessfulSet((v, p) -> setOverlaySamples())).setDisplayName("Curse Overlay Style")
                .setDescription("Amount of info in the curse overlay");

        createTitle("Overlay Management");

        // All six overlay configs take the same enabled flag, numbers and alignments. The combined
        // sample reads every toggle each time it is built, so it matches what the live combined
        // overlay would request.
        lootrunOverlay = createOverlayConfig("lootrunOverlay", true, 1.0, 0.0, 1.0,
                OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.COMBINED))
                .setSampleOverlayConstructor(() -> sampleBlock(overallLines.get(), takenLines.get(), offerLines.get(), missionLines.get(), cursesLines.get(), curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED))
                .setDisplayName("Lootrun Overlay")
                .setDescription("Lootrun Overlay");

        // Each separate overlay's sample isolates one section: its own toggle goes in that
        // section's slot and every other flag is false, so with the toggle off the sample requests
        // no section at all.
        lootrunInfoOverlay = createOverlayConfig("lootrunInfoOverlay", true, 1.0, 0.0, 1.0,
                OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Info Overlay")
                .setDescription("Display overall information about your active lootrun")
                .setSampleOverlayConstructor(() -> sampleBlock(overallLines.get(), false, false, false, false, false));

        lootrunBeaconOverlay = createOverlayConfig("lootrunBeaconOverlay", true, 1.0, 0.0, 1.0,
                OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Beacon Overlay")
                .setDescription("Display what beacons you've taken, and relevant information about them")
                .setSampleOverlayConstructor(() -> sampleBlock(false, takenLines.get(), false, false, false, false));

        lootrunOfferOverlay = createOverlayConfig("lootrunOfferOverlay", true, 1.0, 0.0, 1.0,
                OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Beacon Offer Overlay")
                .setDescription("Display your current beacon offers")
                .setSampleOverlayConstructor(() -> sampleBlock(false, false, offerLines.get(), false, false, false));

        lootrunMissionTrialOverlay = createOverlayConfig("lootrunMissionTrialOverlay", true, 1.0, 0.0, 1.0,
                OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Mission/Trial Overlay")
                .setDescription("Display your current and completed missions and trials")
                .setSampleOverlayConstructor(() -> sampleBlock(false, false, false, missionLines.get(), false, false));

        lootrunCurseOverlay = createOverlayConfig("lootrunCurseOverlay", true, 1.0, 0.0, 1.0,
                OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END)
                .setMenuDisplayRequirement(c -> overlayType.is(OverlayType.SEPARATE))
                .setDisplayName("Lootrun Curse Overlay")
                .setDescription("Display information about active curses and enemy modifiers")
                .setSampleOverlayConstructor(() -> sampleBlock(false, false, false, false, cursesLines.get(), curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED));

        addAuthors("Fernhollow");

        // Must stay after every overlay config is assigned, since register calls
        // setDisplayFunction on each of those fields directly and would hit null if run earlier.
        register();
    }

    /**
     * The name and description given to each constant are what the FixedValueEnum getters return
     * for this setting's choices.
     */
    public enum OverlayType implements FixedValueConfig.FixedValueEnum<OverlayType> {
        COMBINED("Combined", "Have all lootrun information combined into one overlay"),
        SEPARATE("Separate", "Separate lootrun information into several smaller overlays");

        private final String name, description;

        OverlayType(String name, String description) {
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
    /**
     * Only a comparison with ADVANCED is made in this class; it becomes the advancedCurses flag.
     */
    public enum CurseOverlayStyle implements FixedValueConfig.FixedValueEnum<CurseOverlayStyle> {
        ADVANCED("Advanced", "Show the active curse count and all enemy modifiers"),
        BASIC("Basic", "Show the active curse count and enemy EHP modifier");

        private final String name, description;

        CurseOverlayStyle(String name, String description) {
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

    private void register() {
        // The combined overlay also needs at least one section toggle on; with all five off it
        // returns empty instead of a block with no sections. It wraps with Optional.of, while the
        // separate overlays use Optional.ofNullable, which turns a null block into empty.
        lootrunOverlay.setDisplayFunction(c -> {
            if (shouldRender() && overlayType.get() == OverlayType.COMBINED &&
                    (overallLines.get() || takenLines.get() || offerLines.get() || missionLines.get() || cursesLines.get()))
                return Optional.of(getOverlay(Wynncraft.lootrun.getCurrentLootrun(),
                        overallLines.get(), takenLines.get(), offerLines.get(), missionLines.get(), cursesLines.get(), curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED));
            return Optional.empty();
        });

        lootrunInfoOverlay.setDisplayFunction(c -> {
            // Each separate overlay requests a single section hard-coded to true, so only the
            // layout and shouldRender decide whether it appears.
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), true, false, false, false, false, false));
            return Optional.empty();
        });
        lootrunBeaconOverlay.setDisplayFunction(c -> {
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), false, true, false, false, false, false));
            return Optional.empty();
        });
        lootrunOfferOverlay.setDisplayFunction(c -> {
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), false, false, true, false, false, false));
            return Optional.empty();
        });
        lootrunMissionTrialOverlay.setDisplayFunction(c -> {
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), false, false, false, true, false, false));
            return Optional.empty();
        });
        lootrunCurseOverlay.setDisplayFunction(c -> {
            // The curse overlay still honours the style setting through the last flag.
            if (shouldRender() && overlayType.get() == OverlayType.SEPARATE) return Optional.ofNullable(getOverlay(Wynncraft.lootrun.getCurrentLootrun(), false, false, false, false, true, curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED));
            return Optional.empty();
        });
    }

    /**
     * All four checks must pass: the feature is active, the player is not in a raid, the lootrun
     * tracker reports a lootrun, and a current Lootrun object exists. The null check is what lets
     * getOverlay dereference its argument.
     */
    private boolean shouldRender() {
        return this.shouldFunction() &&
                !Wynncraft.raid.isInRaid() &&
                Wynncraft.lootrun.isInLootrun() &&
                Wynncraft.lootrun.getCurrentLootrun() != null;
    }

    // Only call after shouldRender() has confirmed a lootrun is present
    private Overlay getOverlay(Lootrun lootrun, boolean overall, boolean taken, boolean offers, boolean missions, boolean curses, boolean advancedCurses) {
        // Flags pass straight through in the same order: overall, taken, offers, missions, curses,
        // advancedCurses.
        return lootrun.toOverlayTextBlock(overall, taken, offers, missions, curses, advancedCurses);
    }

    /**
     * Builds a new preview Lootrun on every call, so samples share no state with the live lootrun
     * or with each other.
     */
    private Overlay sampleBlock(boolean overall, boolean taken, boolean offers, boolean missions, boolean curses, boolean advancedCurses) {
        JsonObject sampleJson = Lootrun.sampleLootrunJson();
        Lootrun lootrun = new Lootrun();
        HashMap<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> map = new HashMap<>();
        // One placeholder entity and one empty JsonObject are reused in all four keys; the keys
        // still differ by MarkerType, so the map ends with four entries, one per marker colour,
        // each with its own SEChallenge.
        class_8113.class_8123 entity = new class_8113.class_8123(class_1299.field_42457, class_310.method_1551().field_1687);
        JsonObject json = new JsonObject();
        map.put(Pair.of(MarkerType.PURPLE, Pair.of(entity, json)), LootrunChallenge.SEChallenge.GROVE);
        map.put(Pair.of(MarkerType.AQUA, Pair.of(entity, json)), LootrunChallenge.SEChallenge.GAUNTLET);
        map.put(Pair.of(MarkerType.GREEN, Pair.of(entity, json)), LootrunChallenge.SEChallenge.RESPITE);
        map.put(Pair.of(MarkerType.BLUE, Pair.of(entity, json)), LootrunChallenge.SEChallenge.PASSAGE);
        lootrun.importLootrunFromJsonData(sampleJson);
        lootrun.setBeaconOffersMap(map);
        return lootrun.toOverlayTextBlock(overall, taken, offers, missions, curses, advancedCurses);
    }

    /**
     * Rebuilds samples only for the active layout; the other layout's samples keep their last
     * value until the layout changes, which calls this again. For example, in separate mode with
     * takenLines off, the beacon overlay's sample is built with every flag false.
     */
    public void setOverlaySamples() {
        if (overlayType.get() == OverlayType.COMBINED) {
            lootrunOverlay.setSampleOverlay(sampleBlock(overallLines.get(), takenLines.get(), offerLines.get(), missionLines.get(), cursesLines.get(), curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED));
        } else {
            lootrunInfoOverlay.setSampleOverlay(sampleBlock(overallLines.get(), false, false, false, false, false));
            lootrunBeaconOverlay.setSampleOverlay(sampleBlock(false, takenLines.get(), false, false, false, false));
            lootrunOfferOverlay.setSampleOverlay(sampleBlock(false, false, offerLines.get(), false, false, false));
            lootrunMissionTrialOverlay.setSampleOverlay(sampleBlock(false, false, false, missionLines.get(), false, false));
            lootrunCurseOverlay.setSampleOverlay(sampleBlock(false, false, false, false, cursesLines.get(), curseOverlayStyle.get() == CurseOverlayStyle.ADVANCED));
        }
    }
}
