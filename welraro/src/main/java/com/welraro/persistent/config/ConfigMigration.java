/*
 * Runs one-off migrations after ConfigManager has loaded, chosen by the version string that was
 * stored before this run. Only a previous version of "1.13.5" does anything. In that case it reads
 * the legacy wmcfg.json through a throwaway DataManager and copies its boolean flags onto the
 * matching current feature configs. Values are applied through each config's own set method, and
 * an announcement is queued once the copy loop ends.
 */
package com.welraro.persistent.config;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.feature.Feature;
import com.welraro.feature.chat.ChatCopyFeature;
import com.welraro.feature.chat.EmojiFeature;
import com.welraro.feature.chat.NicknameFeature;
import com.welraro.feature.command.StatisticCommandConfiguration;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.feature.item.TradeMarketPriceOverlayFeature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.feature.raid.GluttonGambitFeature;
import com.welraro.feature.raid.MaddeningMageGambitFeature;
import com.welraro.feature.raid.RaidPartyScanFeature;
import com.welraro.feature.raid.ShinySwapReminderFeature;
import com.welraro.service.Services;
import com.welraro.service.announcement.AnnouncementService;
import com.welraro.util.general.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

public class ConfigMigration {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * currentVersion is accepted alongside previousVersion, but the switch decides on
     * previousVersion alone.
     */
    public static void afterInitialized(String currentVersion, String previousVersion) {
        // Any other previous version, such as the one stamped by an earlier start, falls through
        // with no migration.
        switch (previousVersion) {
            case "1.13.5":
                pre1_14_0Migration();
                break;
        }
    }

    /**
     * Copies boolean values from the legacy wmcfg.json into the current config fields; the file
     * stays, as part 002 still reads it.
     */
    private static void pre1_14_0Migration() {
        // Resolved relative to the working directory, in the same welraro folder that holds
        // config.json.
        Path path = Path.of("welraro", "wmcfg.json");
        if (!Files.exists(path)) {
            return;
        }
        LOGGER.info("Previous version lower than 1.14.0, attempting configuration migration!");
        // Overrides onInitialize with nothing, so this manager serves only as a holder for the
        // legacy fields and for load() below.
        DataManager manager = new DataManager(path) {
            @Override
            protected void onInitialize() {}
        };
        // Maps each legacy key to the current boolean config that receives its value; the wildcard
        // lets Config and other GenericConfig subclasses share one list.
        List<Pair<String, GenericConfig<Boolean, GenericDataField<Boolean>, ?>>> list = new ArrayList<>();
        list.add(Pair.of("scanOnRaidEntry", Feature.getInstance(RaidPartyScanFeature.class).getFeatureToggle()));
        list.add(Pair.of("hideDisguisedTag", Feature.getInstance(DisguisedTagFeature.class).hideDisguisedTag));
        list.add(Pair.of("receivePing", Feature.getInstance(PartyPingFeature.class).getFeatureToggle()));
        list.add(Pair.of("pingDistanceIndicator", Feature.getInstance(PartyPingFeature.class).distanceIndicator));
        list.add(Pair.of("pingHideChat", Feature.getInstance(PartyPingFeature.class).hideChat));
        list.add(Pair.of("pingPlaySound", Feature.getInstance(PartyPingFeature.class).playSound));
        list.add(Pair.of("renderEnabledGambits",
                Feature.getInstance(GambitFeature.class).gambitOverlay.getEnabledConfig()));
        list.add(Pair.of("gambitInRaidsOnly", Feature.getInstance(GambitFeature.class).gambitOverlayInRaidsOnly));
        list.add(Pair.of("gluttonWarn",
                Feature.getInstance(GluttonGambitFeature.class).buffRoomOverlay.getEnabledConfig()));
        list.add(Pair.of("copyChat", Feature.getInstance(ChatCopyFeature.class).getFeatureToggle()));
        list.add(Pair.of("avoidSpecialChar", Feature.getInstance(ChatCopyFeature.class).avoidSpecialChar));
        list.add(Pair.of("onlyWarn2Buff", Feature.getInstance(GluttonGambitFeature.class).onlyOverLimit));
        list.add(Pair.of("nameTagRank", Feature.getInstance(PlayerNametagFeature.class).nametagRank));
        list.add(Pair.of("statsNumberInstead", Feature.getInstance(StatisticCommandConfiguration.class).previewNumber));
        list.add(Pair.of("partyScanAlwaysFetch", Feature.getInstance(RaidPartyScanFeature.class).fetchEveryTime));
        list.add(Pair.of("shinySwapReminder", Feature.getInstance(ShinySwapReminderFeature.class).getFeatureToggle()));
        list.add(Pair.of("useEmoji", Feature.getInstance(EmojiFeature.class).getFeatureToggle()));
        list.add(Pair.of("itemNameOverlay", Feature.getInstance(ItemOverlayFeature.class).itemName));
        list.add(Pair.of("itemOaTextOverlay", Feature.getInstance(ItemOverlayFeature.class).oaText));
        list.add(Pair.of("itemOaBackgroundOverlay", Feature.getInstance(ItemOverlayFeature.class).oaBackground));
        list.add(Pair.of("itemOaLabelOverlay", Feature.getInstance(ItemOverlayFeature.class).oaLabel));
        list.add(Pair.of("tmPriceOverlay",
                Feature.getInstance(TradeMarketPriceOverlayFeature.class).getFeatureToggle()));
        list.add(Pair.of("tmPriceOlOverride", Feature.getInstance(TradeMarketPriceOverlayFeature.class).override));
        list.add(Pair.of("reverseNicked", Feature.getInstance(NicknameFeature.class).getFeatureToggle()));
        list.add(Pair.of("maddeningMageWarn",
                Feature.getInstance(MaddeningMageGambitFeature.class).misfireWarn.getEnabledConfig()));
        list.add(Pair.of("itemOverlayTmOnly", Feature.getInstance(ItemOverlayFeature.class).tmOnly));
        list.add(Pair.of("maddeningMageWarnSound",
                Feature.getInstance(MaddeningMageGambitFeature.class).playSound));
        // register the legacy keys on the temporary manager
        for (Pair<String, GenericConfig<Boolean, GenericDataField<Boolean>, ?>> p : list) {
            // Each legacy field is created with the target config's default as its own default, so
            // the manager knows every key and its type before load().
            new DataField<>(p.getLeft(), p.getRight().getDefault(), manager);
        }
        // Reads wmcfg.json into the fields registered just above, so it must come after the
        // registration loop.
        manager.load();
        for (Pair<String, GenericConfig<Boolean, GenericDataField<Boolean>, ?>> p : list) {
            try {
                Optional<GenericDataField<?>> o = manager.getFromKey(p.getLeft());
                // If a key cannot be found, the whole method returns here: later keys are not
                // copied and nothing is announced.
                if (!o.isEmpty()) {
                    // The cast assumes a Boolean. A non-boolean value throws ClassCastException,
                    // which the empty catch swallows, so only that key is skipped.
                    Boolean oldValue = (Boolean) o.get().get();
                    p.getRight().set(oldValue);
                } else {
                    return;
                }
            } catch (Exception ignored) {}
        }
        // Queued as FEEDBACK after the loop; exceptions swallowed for single keys do not prevent
        // it.
        Services.announcement.addAnnouncement(
                class_2561.method_43470("§4[1.14.0+] §cAttempted to migrate old config to new system"), AnnouncementService.Type.FEEDBACK);
        LOGGER.info("Finished config migration attempt");
    }
}
