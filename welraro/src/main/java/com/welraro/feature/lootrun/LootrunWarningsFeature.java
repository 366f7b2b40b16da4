/*
 * Keeps the warning state for the current lootrun challenge on the Lootrun object, and the last
 * reported counts on this feature. A challenge warning stores completed/total, stamps the warning
 * time in seconds on its first arrival and plays the sound if none has played. A challenge start
 * clears those flags, and a challenge end marks an active warning finished. The overlay's display
 * function reads these flags on each evaluation and shows warningBlock with the stored counts, or
 * nothing.
 */
package com.welraro.feature.lootrun;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.Lootrun;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;

import java.util.Optional;

import net.minecraft.class_2561;

/**
 * When the game warns that the current lootrun challenge is running out, shows a centred warning
 * with the challenge's progress for up to 10 seconds and plays a warning sound once.
 */
public class LootrunWarningsFeature extends Feature {
    /**
     * The sample overlay is a fixed 3/5 block.
     */
    private final OverlayConfig warningOverlay = this.createOverlayConfig("warningOverlay", true, 0.5, 0.3, 2.5,
                    OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
            .setDisplayName("Challenge Warning Overlay")
            .setDescription("Overlay warning when the current challenge is about to fail")
            .setSampleOverlay(warningBlock(3, 5));
    private final Config<Boolean> playSound = this.createConfig("playSound", true)
            .setDisplayName("Play Sound")
            .setDescription("Play a warning sound when the current challenge is about to fail");

    /**
     * Counts from the latest warning event, read by the overlay; they stay until the next warning
     * overwrites them.
     */
    private int completed = 0;
    private int total = 0;

    public LootrunWarningsFeature() {
        super("Lootrun Warnings", "Warns you when your current lootrun challenge is about to fail\n", true, ConfigCategories.LOOTRUN);
        addAuthors("AuthorOne");
        // Returning an empty Optional hides the overlay for that evaluation.
        warningOverlay.setDisplayFunction(ignored -> {
            // Null outside a lootrun, inside a raid or with the feature off, which also hides the
            // overlay.
            Lootrun lootrun = currentLootrun();
            // Shown from the warning until the challenge ends, for at most 10 seconds.
            if (lootrun == null || !lootrun.isWarningActivated() || lootrun.isWarningFinished()
                    || lootrun.timeSinceWarningActivatedTime() < 0) return Optional.empty();
            return Optional.of(warningBlock(completed, total));
        });
    }

    @EventHandler(phase = Phase.POST)
    public void onChallengeWarning(LootrunEvents.ChallengeWarning event) {
        Lootrun lootrun = currentLootrun();
        if (lootrun == null) return;
        // Counts update on every warning, including repeats in the same challenge.
        this.completed = event.getCompleted();
        this.total = event.getTotal();
        // A repeated warning during one challenge keeps its first time and sound.
        if (!lootrun.isWarningActivated()) {
            // The time is stored in seconds as a double, from epoch milliseconds divided by 1000.
            lootrun.setWarningActivated(true).setWarningActivatedTime(System.currentTimeMillis() / 1000.0).setWarningFinished(false);
        }
        // Guarded by the sound-played flag, which onChallengeStarted clears for each new
        // challenge.
        if (playSound.get() && !lootrun.isWarningSoundPlayed()) {
            lootrun.playWarningSound();
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onChallengeStarted(LootrunEvents.ChallengeStarted event) {
        // Reads the lootrun directly rather than through currentLootrun, so the flags reset even
        // while the feature is off or in a raid.
        Lootrun lootrun = Wynncraft.lootrun.getCurrentLootrun();
        if (lootrun == null) return;
        lootrun.setWarningActivated(false).setWarningActivatedTime(-1).setWarningSoundPlayed(false).setWarningFinished(false);
    }

    @EventHandler(phase = Phase.POST)
    public void onChallengeFinished(LootrunEvents.ChallengeFinished event) {
        Lootrun lootrun = Wynncraft.lootrun.getCurrentLootrun();
        // An end is only recorded for a challenge whose warning fired.
        if (lootrun == null || !lootrun.isWarningActivated()) return;
        lootrun.setWarningFinished(true);
    }

    private Lootrun currentLootrun() {
        // Returning null makes the warning handler ignore the event and hides the overlay.
        if (!shouldFunction() || Wynncraft.raid.isInRaid() || !Wynncraft.lootrun.isInLootrun()) return null;
        return Wynncraft.lootrun.getCurrentLootrun();
    }

    /**
     * A bold red title over a white completed/total line, e.g. "3/5".
     */
    private static TextBlock warningBlock(int completed, int total) {
        return new TextBlock()
                .addTitle(class_2561.method_43470("CHALLENGE WARNING").method_54663(ColorInteger.PURE_RED)
                        .method_27694(s -> s.method_10982(true)))
                .addLine(class_2561.method_43470(completed + "/" + total).method_54663(ColorInteger.WHITE));
    }
}
