/*
 * Shows the player's raid streaks as a HUD overlay and posts a chat summary of what changed
 * whenever a streak update event arrives. The constructor registers the settings, a leaderboard
 * button and the overlay's display function. That function asks the vision service for the
 * client's data on every call and builds a fresh text block from it. The chat path compares the
 * previous and updated streak data row by row: the overall total first, then each raid type.
 * Unchanged values are left out, so the message lists only what moved. Everything runs only while
 * raid telemetry is on, as checked in shouldFunction.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Configuration;
import com.welraro.feature.Feature;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.screen.leaderboard.LeaderboardType;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.RaidType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;

public class RaidStreakFeature extends Configuration {
    private final OverlayConfig streakOverlay;
    private final Config<Boolean> inRaidOnly;
    private final Config<Boolean> showHighest;
    private final Config<Boolean> feedback;

    public RaidStreakFeature(Feature parent) {
        super("Raid Streak", "Tracks your raid completing streak\n\n§f⚠ Dependency\nWelraro User Configuration ➜ Raid Telemetry\n\n§fStreak Rules\n§7There are two types of streaks: individual raid streaks and an overall streak\nSuccessfully completing a raid increases your streaks\nFailing a raid resets your streaks", parent);
        this.addAuthors("RaidAuthor");

        // The sample constructor builds the preview from raid data with an empty map and always
        // shows highest values, whatever the showHighest setting says, so the preview never needs
        // the service.
        this.streakOverlay = this.createOverlayConfig("raidStreakOverlay", false, 0, 0.4, 1, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START).setSampleOverlayConstructor(
                () -> makeOverlay(new VisionRaidData(Map.of()), true)
        ).setDisplayName("Raid Streak Overlay");

        this.inRaidOnly = this.createConfig("overlayInRaid", true).setDisplayName("Overlay In Raid Only").setDescription("Only render the overlay when in a raid");
        this.showHighest = this.createConfig("showHighest", false).setDisplayName("Show Highest Streaks").setDescription("Shows the highest streaks you're ever reached in the overlay");
        this.feedback = this.createConfig("feedback", true).setDisplayName("Streak Update Feedback").setDescription("Sends a chat feedback when your raid streak updates");

        this.createTitle("Leaderboard");
        this.createTextButton(class_2561.method_30163("Open Menu"), ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.WHITE, 0.5), ColorInteger.RAID, button -> McUtils.setScreen(new VisionLeaderboardScreen(LeaderboardType.OVERALL_HIGHEST_STREAK))).setDisplayName("Raid Streak Leaderboards");

        // Returning an empty Optional hides the overlay. It appears only when the feature can work
        // and the player is either in a raid or has turned off the in-raid-only setting.
        this.streakOverlay.setDisplayFunction(overlay -> {
            if (this.shouldFunction() && (Wynncraft.raid.isInRaid() || !this.inRaidOnly.get())) {
                return this.makeOverlay();
            }
            return Optional.empty();
        });
    }

    @Override
    public boolean shouldFunction() {
        // Needs both the normal feature check and raid telemetry, because streak data only arrives
        // through that telemetry.
        return super.shouldFunction() && WelraroUserConfiguration.usingRaidTelemetry();
    }

    @EventHandler
    public void onStreakUpdate(RaidStreakUpdateEvent event) { if (this.feedback.get()) McUtils.getMinecraft().execute(() -> this.diff(event.getPrevious(), event.getUpdated()).sendChat()); }

    private TextBlock diff(VisionRaidData previous, VisionRaidData updated) {
        // Each Processer adds two optional lines for one data row: one for the highest streak,
        // labelled with "HIGHEST " and the highest label, and one for the current streak. Either
        // line is empty when its value did not change.
        record Processer(String highest, int highestColor, String streak, int streakColor, VisionRaidData.Row prev, VisionRaidData.Row curr) {
            final void appendTo(List<Optional<class_2561>> list) {
                list.add(makeDiffText(WynncraftFontTexts.translateToFiveFont("HIGHEST " + highest, highestColor), prev.highestStreak(), curr.highestStreak()));
                list.add(makeDiffText(WynncraftFontTexts.translateToFiveFont(streak, streakColor), prev.streak(), curr.streak()));
            }
        }

        List<Optional<class_2561>> contentLines = new ArrayList<>();

        var prevTotal = previous.getTotalRaidData();
        var updateTotal = updated.getTotalRaidData();
        // The overall total always comes first and uses the fixed labels "HIGHEST streak" and
        // "current streak". After it come the raid types in enum order, each using its display
        // name for both labels.
        new Processer("streak", ColorInteger.PURE_RED, "current streak", ColorInteger.RAID, prevTotal, updateTotal).appendTo(contentLines);
        for (var raid: RaidType.values()) {
            var prev = previous.getRaidData(raid);
            var curr = updated.getRaidData(raid);
            var name = RaidStatTrackerFeature.getDisplayName(raid);
            new Processer(name, ColorUtils.colorGradient(raid.getTextColor(), 0, 0.2f), name, raid.getTextColor(), prev, curr).appendTo(contentLines);
        }

        // flatMap over Optional::stream drops the empty entries, so only changed values become
        // lines.
        TextBlock block = new TextBlock(contentLines.stream().flatMap(Optional::stream).toList());
        // If no row changed, a single red "No difference!" line is added, so the message is never
        // just a banner.
        if (block.isEmpty()) block.addLine(class_2561.method_43470("No difference!").method_54663(ColorInteger.RED));

        // The banner is added at the front after the content lines are collected, so it stays
        // above them. The whole block is then centred for chat.
        block.addFirst(WynncraftFontTexts.makeWynncraftBanner("Raid Streak Updated", ColorUtils.colorGradient(ColorInteger.RED, ColorInteger.RAID, 0.5), ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.BOX));

        return block.centralizeChat();
    }

    /**
     * Builds "old ➜ new" with an arrow and the size of the change, or returns empty when the
     * values are equal. For example, 3 to 5 gives a difference of 2, a green 5 and "▲2". A change
     * from 5 to 0 gives -5, a red 0 and "▼5", using Math.abs for the shown amount.
     */
    static Optional<class_2561> makeDiffText(class_2561 prefix, int oldV, int newV) {
        class_5250 text = class_2561.method_43473();

        int difference = newV - oldV;

        if (difference != 0) {
            boolean polarity = difference > 0;
            String colorPrefix = (polarity ? "§a" : "§c");

            text.method_27693("§7" + oldV + " §8➜ " + colorPrefix + newV).method_27693(" ").method_27693((polarity ? "§2▲" : "§4▼") + Math.abs(difference));

            return Optional.of(class_2561.method_43473().method_10852(prefix).method_27693(" ").method_10852(text));
        }
        return Optional.empty();
    }

    /**
     * Empty when the service has no client data or when the client's raid data is null. Otherwise
     * it builds the overlay using the current showHighest setting.
     */
    private Optional<Overlay> makeOverlay() {
        Optional<VisionUserData> clientData = Services.vision.getClientData();

        return clientData.flatMap(client -> {
            var raidData = client.getRaids();
            if (raidData == null) return Optional.empty();
            return Optional.of(this.makeOverlay(client.getRaids(), this.showHighest.get()));
        });
    }

    private TextBlock makeOverlay(@NotNull VisionRaidData raidData, boolean showHighest) {
        // One overlay line is the name, a space, then "highest/" in the highest colour when
        // showHighest is on, and then the current streak with a trailing space. For example,
        // highest 7 and current 3 gives "7/3 ".
        record Line(VisionRaidData.Row row, String name, int highestColor, int color) {
            public void appendTo(TextBlock block, boolean showHighest) {
                block.addLine(
                        class_2561.method_43473()
                                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(name, ColorInteger.WHITE))
                                .method_27693(" ")
                                .method_10852(showHighest ? class_2561.method_43473()
                                        .method_10852(class_2561.method_43470(row.highestStreak() + "").method_54663(highestColor))
                                        .method_10852(class_2561.method_43470("/").method_54663(ColorInteger.DARK_GRAY)) : class_2561.method_43473())
                                .method_10852(class_2561.method_43470(row.streak() + " ").method_54663(color))
                );
            }
        }

        // The ribbon header comes first, then the "Overall" row, then one row per raid type in
        // enum order.
        TextBlock block = new TextBlock().addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Raid Streak", ColorInteger.RAID, ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.RIBBON));

        var total = raidData.getTotalRaidData();
        new Line(total, "Overall", ColorInteger.PURE_RED, ColorInteger.RED).appendTo(block, showHighest);

        for (var raid: RaidType.values()) {
            VisionRaidData.Row data = raidData.getRaidData(raid);
            new Line(data, RaidStatTrackerFeature.getDisplayName(raid), ColorUtils.colorGradient(raid.getTextColor(), 0, 0.2f), raid.getTextColor()).appendTo(block, showHighest);
        }

        return block;
    }
}
