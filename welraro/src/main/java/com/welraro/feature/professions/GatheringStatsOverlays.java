/*
 * Builds two HUD overlays from all-time gathering data: one for the gathering type used most
 * recently, and one for the material item gathered most recently. The constructor's register call
 * gives each overlay config a display function. That function returns an overlay only while the
 * feature is active and the gathering tracker allows rendering. Both overlays read the shared
 * state held in Wynncraft.gathering, and the overview overlay also reads the current character
 * cache for XP. Separate sample builders make fixed previews for the config screen. The
 * predictions setting rebuilds the overview preview each time it is set.
 */
package com.welraro.feature.professions;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts.BannerEnds;
import com.welraro.util.text.WynncraftFontTexts.OverlayTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.professions.constant.ProfessionConstants;
import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringState;

import java.util.Optional;

import net.minecraft.class_2561;

public class GatheringStatsOverlays extends Feature {

    /**
     * The constructor passes the name, the description, the default-enabled flag and the parent
     * feature to Feature, then adds authors and wires the overlays.
     */
    public GatheringStatsOverlays(Feature parent) {
        super(
                "Gathering Stats Overlays",
                """
                        Display various statistics about your all-time gathering data

                        §f⚠ Important Note
                        §7If character profession data is hidden on your Wynncraft API, you will need to
                        paste an API key into the §fAccess Token§7 field in the §fWynncraft API§7 feature config

                        If Welraro is unable to retrieve your character profession data,
                        the XP and Level lines in the Gathering Overview overlay will be omitted""",
                true,
                parent
        );
        addAuthors("ExampleAuthorA", "ExampleAuthorB");

        // This has to come after super. Field initializers run once super returns, so both
        // OverlayConfig fields already exist when register sets their display functions.
        register();
    }

    /**
     * The sample constructor lets the config screen preview the overview overlay without real
     * gathering data.
     */
    public final OverlayConfig allTimeGatheringOverviewOverlay = createOverlayConfig(
            "allTimeGatheringOverviewOverlay", true, 1.0, 0.0, 1.0,
            OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END
    ).setSampleOverlayConstructor(this::gatheringSampleBlock).setDisplayName("Gathering Overview Overlay");

    // Rebuild the sample overlay whenever the setting changes so the preview shows or hides the prediction lines
    private final Config<Boolean> predictions = createConfig("predictions", false).setDisplayName("Predictions")
            .setDescription("Display predictions in Gathering Overview Overlay")
            .modify(m -> m.onSuccessfulSet((v, p) -> allTimeGatheringOverviewOverlay.setSampleOverlay(gatheringSampleBlock())));

    /**
     * The same overlay settings as the overview overlay, but previewed with the fixed material
     * sample.
     */
    public final OverlayConfig allTimeMaterialOverlay = createOverlayConfig(
            "allTimeMaterialOverlay", true, 1.0, 0.0, 1.0,
            OverlayConfig.Alignment.END, OverlayConfig.Alignment.START, OverlayConfig.Alignment.END
    ).setSampleOverlayConstructor(this::materialSampleBlock).setDisplayName("Gathering Material Data Overlay");

    /**
     * Each display function ignores its argument and returns Optional.empty() when nothing should
     * be drawn, so the overlay is simply skipped.
     */
    private void register() {
        allTimeGatheringOverviewOverlay.setDisplayFunction(c -> {
            if (shouldRender()) return Optional.of(makeGatheringOverlay());
            return Optional.empty();
        });

        allTimeMaterialOverlay.setDisplayFunction(c -> {
            if (shouldRender()) return Optional.of(makeMaterialOverlay());
            return Optional.empty();
        });
    }

    /**
     * Both conditions must hold: the feature's own shouldFunction check and the gathering
     * tracker's render condition.
     */
    private boolean shouldRender() {
        return shouldFunction() && GatheringStatTrackerFeature.getRenderCondition();
    }

    /**
     * Lines are built in order: a header, then time, node count and material count, then optional
     * XP and level, then optional predictions. Each later group can be cut off by an early return
     * or a guard.
     */
    private Overlay makeGatheringOverlay() {
        TextBlock textBlock = new TextBlock();
        GatheringState profState = Wynncraft.gathering;

        GatheringType gatheringType = profState.getLatestGatheringType();

        // With no latest gathering type, only a white placeholder header is shown and no stats are
        // looked up.
        if (gatheringType == null) {
            textBlock.addLine(OverlayTexts.makeOverlayHeader("No Gathering Data Present!", 0xFFFFFF, 0, BannerEnds.RIBBON));
            return new RenderNodeBlock().appendBlock(textBlock);
        }

        int color = gatheringType.getColor();

        textBlock.addLine(OverlayTexts.makeOverlayHeader(TextUtils.toTitleCase(gatheringType.name()) + " Stats", color, 0, BannerEnds.RIBBON));

        long timeSpentGathering = profState.DATA.getTimeSpent(gatheringType);

        // The time spent is divided by 1000 before it is passed as seconds. For example, 3725000
        // becomes 3725 seconds. Integer division drops any leftover fraction.
        String formatted = TimeUtils.secondsToColonSeparator(timeSpentGathering / 1000);

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Time spent " + gatheringType.name().toLowerCase() + ": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(formatted, color)));

        int nodesDestroyed = profState.DATA.getTotalNodes(gatheringType);
        // The cast to int drops any fractional part of the material total.
        int materialsCollected = (int) profState.getTotalMaterial(gatheringType);

        // The label comes from the type's plural name and verb, so it reads correctly for every
        // gathering type.
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText(gatheringType.pluralName() + " " + gatheringType.getVerb() + ": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(nodesDestroyed), color)));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Materials Collected: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(materialsCollected), color)));

        CharacterCache cache = Wynncraft.character.getCurrentCharacterCache();
        // Without a character cache, the overlay stops after the three basic lines. No XP, level
        // or prediction lines are shown.
        if (cache == null) return textBlock;

        // A type missing from the cache counts as 0 XP. Zero XP hides both the XP and level lines
        // and also blocks the predictions below.
        long xp = cache.gathering.getOrDefault(gatheringType, 0L);
        double level = 0;

        if (xp != 0L) {
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total " + gatheringType.name() + " xp: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(TextUtils.formatBigNumber(xp), color)));

            level = ProfessionConstants.levelFromXP(xp);

            // The 1E-9 tolerance treats a computed level that is effectively zero as absent, so
            // the level line is left out.
            if (Math.abs(level) > 1E-9) textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText(gatheringType.name() + " level: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f", level), color)));
        }

        // Predictions need nonzero XP, the predictions setting turned on, and a level below
        // MAX_LEVEL. A character at the cap gets no level-up estimates.
        if (xp != 0L && predictions.get() && !(level >= ProfessionConstants.MAX_LEVEL)) {
            double avgXP = profState.getXpPerNodeStats().getAverage();
            // A NaN average, or a NaN node estimate, shows as "-" instead of "NaN".
            String avgXPStr = Double.isNaN(avgXP) ? "-" : String.format("%.2f", avgXP);
            double estNodes = profState.predictLvlUpNodesNeeded(gatheringType);
            String estNodesStr = Double.isNaN(estNodes) ? "-" : String.format("%.2f", estNodes);
            // Predicted minutes are turned into whole seconds by multiplying by 60 and truncating.
            // For example, 2.5 minutes gives 150 seconds. A value under one second, such as 0.01
            // minutes, becomes 0. A NaN value also casts to 0 in Java, and both show as "--:--".
            long estTime = (long) (profState.predictLvlUpMinsNeeded(gatheringType) * 60);
            String estTimeFormatted = estTime == 0 ? "--:--" : TimeUtils.secondsToColonSeparator(estTime);

            textBlock.addLine(class_2561.method_43473());
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Avg. XP per Node: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(avgXPStr, color)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Nodes to Lvl: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(estNodesStr, color)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Time to Lvl: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(estTimeFormatted, color)));
        }
        return new RenderNodeBlock().appendBlock(textBlock);
    }

    /**
     * Shows per-tier counts for the latest item's material and type. For the SPECIAL type it shows
     * only a combined total. With no item it returns an empty block with no header.
     */
    private Overlay makeMaterialOverlay() {
        TextBlock textBlock = new TextBlock();

        GatheringState profState = Wynncraft.gathering;

        GatheringMaterial.Item item = profState.getLatestItem();

        // With no recorded item, the block stays empty, so the overlay draws nothing visible.
        if (item == null) return textBlock;

        GatheringMaterial.Type type = item.getType();
        GatheringMaterial material = item.getMaterial();

        int color = material.getColor();

        String itemName = item.getName();

        textBlock.addLine(OverlayTexts.makeOverlayHeader(itemName + " Stats", color, 0, BannerEnds.RIBBON));

        int total = 0;
        // Non-special materials are tracked in tiers ONE to THREE. SPECIAL materials use tiers
        // NONE and ZERO instead, which are handled in the else branch.
        if (type != GatheringMaterial.Type.SPECIAL) {
            int t1 = profState.DATA.getMaterialGathered(material, type, GatheringMaterial.Tier.ONE);
            int t2 = profState.DATA.getMaterialGathered(material, type, GatheringMaterial.Tier.TWO);
            int t3 = profState.DATA.getMaterialGathered(material, type, GatheringMaterial.Tier.THREE);

            // The total stays 0 unless at least one tier count is positive.
            if (t1 > 0 || t2 > 0 || t3 > 0) total = t1 + t2 + t3;

            // The zero-total guard avoids dividing by zero. For example, t1=3, t2=1 and t3=0 give
            // a total of 4, so T1 shows "75.00%", T2 "25.00%" and T3 "0.00%".
            double t1pct = total == 0 ? 0 : 100 * (double) t1 / total;
            double t2pct = total == 0 ? 0 : 100 * (double) t2 / total;
            double t3pct = total == 0 ? 0 : 100 * (double) t3 / total;

            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total gathered: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(total), color)));

            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T1", GatheringMaterial.Tier.ONE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(t1 + " ", color)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f%%", t1pct), 0xAAAAAA)));

            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T2", GatheringMaterial.Tier.TWO.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(t2 + " ", color)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f%%", t2pct), 0xAAAAAA)));

            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T3", GatheringMaterial.Tier.THREE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(t3 + " ", color)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f%%", t3pct), 0xAAAAAA)));
        } else {
            // The special total adds the NONE-tier and ZERO-tier counts. Only this total line is
            // shown, with no per-tier breakdown.
            total += profState.DATA.getMaterialGathered(material, GatheringMaterial.Type.SPECIAL, GatheringMaterial.Tier.NONE);
            total += profState.DATA.getMaterialGathered(material, GatheringMaterial.Type.SPECIAL, GatheringMaterial.Tier.ZERO);

            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total gathered: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(String.valueOf(total), color)));
        }
        return textBlock;
    }

    /**
     * A fixed mining preview. Only the level is computed: it comes from
     * ProfessionConstants.levelFromXP, so it follows the real level formula.
     */
    private Overlay gatheringSampleBlock() {
        TextBlock textBlock = new TextBlock();
        int miningColor = GatheringType.MINING.getColor();

        textBlock.addLine(OverlayTexts.makeOverlayHeader("Mining Stats", miningColor, 0, BannerEnds.RIBBON));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Time Spent Mining: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("18.4h", miningColor)));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Ores Mined: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("26539", miningColor)));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Materials Collected: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("23089", miningColor)));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total Mining XP: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("279.51M", miningColor)));

        // Passing a literal XP amount through levelFromXP keeps the preview's level consistent
        // with how live levels are computed.
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Mining Level: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText(String.format("%.2f", ProfessionConstants.levelFromXP(279402592L)), miningColor)));

        // The preview reads the predictions setting each time it is rebuilt, so it matches
        // whatever the user last set.
        if (predictions.get()) {
            textBlock.addLine(class_2561.method_43473());
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Avg. XP per Node: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("10827.32", miningColor)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Nodes to Lvl: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("2102.83", miningColor)));
            textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Est. Time to Lvl: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("2:12:07", miningColor)));
        }
        return new RenderNodeBlock().appendBlock(textBlock);
    }

    /**
     * A fixed preview of the material overlay, using the dernic ore color and a non-special tier
     * breakdown.
     */
    private Overlay materialSampleBlock() {
        TextBlock textBlock = new TextBlock();

        int dernicIngotColor = GatheringMaterial.DERNIC_ORE.getColor();

        textBlock.addLine(OverlayTexts.makeOverlayHeader("Dernic Ingot Stats", dernicIngotColor, 0, BannerEnds.RIBBON));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("Total gathered: ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("22486", dernicIngotColor)));

        // The sample tiers add up to the sample total: 19882 + 2236 + 368 = 22486. Their
        // percentages match that total, for example 19882 / 22486 is about 88.42%.
        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T1", GatheringMaterial.Tier.ONE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("19882 ", dernicIngotColor)).method_10852(OverlayTexts.makeOverlayText("(88.42%)", 0xAAAAAA)));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T2", GatheringMaterial.Tier.TWO.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("2236 ", dernicIngotColor)).method_10852(OverlayTexts.makeOverlayText("(9.94%)", 0xAAAAAA)));

        textBlock.addLine(class_2561.method_43473().method_10852(OverlayTexts.makeOverlayText("T3", GatheringMaterial.Tier.THREE.getColor())).method_10852(OverlayTexts.makeOverlayText(": ", 0xAAAAAA)).method_10852(OverlayTexts.makeOverlayText("368 ", dernicIngotColor)).method_10852(OverlayTexts.makeOverlayText("(1.64%)", 0xAAAAAA)));
        return new RenderNodeBlock().appendBlock(textBlock);
    }
}
