/*
 * Builds every feature instance once by calling its constructor; constructing a feature registers
 * it with the feature manager, and each child constructor attaches it to the parent passed in. The
 * indentation mirrors that parent-child tree. After all features exist, postRegister orders and
 * populates every config category. A second call to register would build new instances that
 * replace the earlier ones in the manager's class-keyed map.
 */
package com.welraro.feature;

import com.welraro.core.manager.Managers;
import com.welraro.feature.accessibility.OverlaysConfiguration;
import com.welraro.feature.archetype.TrickOverlayFeature;
import com.welraro.feature.chat.ChatCopyFeature;
import com.welraro.feature.chat.EmojiFeature;
import com.welraro.feature.chat.HotkeyFeature;
import com.welraro.feature.chat.NicknameFeature;
import com.welraro.feature.command.StatisticCommandConfiguration;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.feature.communication.PublicPartyFeature;
import com.welraro.feature.item.BlacksmithItemOverlayFeature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.feature.item.RepairNotificationFeature;
import com.welraro.feature.item.TradeMarketPriceOverlayFeature;
import com.welraro.feature.item.wynn.StatsTooltipFeature;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.feature.lootrun.LootrunBeaconsOverlayFeature;
import com.welraro.feature.lootrun.LootrunOverlaysFeature;
import com.welraro.feature.lootrun.LootrunWarningsFeature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.feature.professions.GatheringStatTrackerFeature;
import com.welraro.feature.professions.GatheringStatsOverlays;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.feature.raid.GluttonGambitFeature;
import com.welraro.feature.raid.MaddeningMageGambitFeature;
import com.welraro.feature.raid.RaidPartyScanFeature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.feature.raid.RaidStatTrackerFeature;
import com.welraro.feature.raid.RaidStreakFeature;
import com.welraro.feature.raid.RangeGambitsCircleFeature;
import com.welraro.feature.raid.RangeGambitsFeature;
import com.welraro.feature.raid.RangedGambitsShaderFeature;
import com.welraro.feature.raid.ShinySwapReminderFeature;
import com.welraro.feature.tree.AbilityScreenExtensionFeature;
import com.welraro.feature.tree.BuildLoadoutConfiguration;
import com.welraro.feature.uncategorized.RadianceReminderFeature;
import com.welraro.feature.uncategorized.WynncraftAPIConfiguration;
import com.welraro.feature.vision.WelraroLeaderboardsFeature;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.component.ConfigCategory;

public class FeatureRegistry {
    public static void register() {
        // Features must all be constructed first, so that each category sees its complete set when
        // it is ordered and populated.
        registerFeatures();
        postRegister();
    }

    private static void registerFeatures() {
        // register features here

        Feature abilityTreeManagement = new BuildLoadoutConfiguration();
            new AbilityScreenExtensionFeature(abilityTreeManagement);

        new HotkeyFeature();

        new PublicPartyFeature();
        new EmojiFeature();
        new PartyPingFeature();
        new ChatCopyFeature();
        new NicknameFeature();

        new RaidPartyScanFeature();
        Feature raidStatistic = new RaidStatTrackerFeature();
            new RaidSessionFeature(raidStatistic);
            new RaidStreakFeature(raidStatistic);
        // Kept as a GambitFeature variable; the two features built under RangeGambitsFeature sit
        // at depth 2, below a child of this feature.
        GambitFeature gambitFeature = new GambitFeature();
            new GluttonGambitFeature(gambitFeature);
            new MaddeningMageGambitFeature(gambitFeature);
            Feature rangedGambitsFeature = new RangeGambitsFeature(gambitFeature);
                new RangeGambitsCircleFeature(rangedGambitsFeature);
                new RangedGambitsShaderFeature(rangedGambitsFeature);

        new RadianceReminderFeature();
        new ShinySwapReminderFeature();

        Feature itemOverlayFeature = new ItemOverlayFeature();
            new TradeMarketPriceOverlayFeature(itemOverlayFeature);
            new BlacksmithItemOverlayFeature();

        Feature wynnItemFeature = new WynnItemConfig();
            new StatsTooltipFeature(wynnItemFeature);

        new WynncraftAPIConfiguration();
        new StatisticCommandConfiguration();

        new OverlaysConfiguration();

        // The profession statistics tracker is the parent of the gathering overlays and the
        // session feature, so they follow its enabled state.
        Feature profStatistic = new GatheringStatTrackerFeature();
            new GatheringStatsOverlays(profStatistic);
            new GatheringSessionFeature(profStatistic);

        // The disguise tag is a child of the nametag feature, so turning the nametag feature off
        // also turns it off.
        Feature playerNametagFeature = new PlayerNametagFeature();
            new DisguisedTagFeature(playerNametagFeature);

        new TrickOverlayFeature();

        new LootrunWarningsFeature();
        new LootrunOverlaysFeature();
        new LootrunBeaconsOverlayFeature();

        new RepairNotificationFeature();

        new WelraroUserConfiguration();
        new WelraroLeaderboardsFeature();
    }

    /**
     * Runs only after every feature constructor has finished, so the categories are ordered and
     * populated with everything that was registered.
     */
    private static void postRegister() {
        // order every category and populate it with its registered features
        Managers.configCategory.getCategories().forEach(ConfigCategory::orderAndPopulateChildren);
    }
}
