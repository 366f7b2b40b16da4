/*
 * Warns that the next spell will misfire, with an overlay and a sound. The overlay shows the
 * configurable warning text in red while a raid is active and the misfire countdown equals 1. The
 * sound plays from the misfire-count update event when that count reaches 1. The config preview
 * shows the warning text and is rebuilt whenever that text is set successfully.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.GambitType;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_3417;

public class MaddeningMageGambitFeature extends Feature {
    public final OverlayConfig misfireWarn;
    private final Config<String> warnMessage;
    public final FeatureBooleanConfig playSound;

    public MaddeningMageGambitFeature(Feature parent) {
        super(GambitType.MADDENING_MAGE.getName(), GambitType.MADDENING_MAGE.getDescription(), true, parent);
        addAuthors("ExampleAuthor");
        // misfireWarn must be assigned before warnMessage, because updateSampleBlock writes into
        // it and runs both from warnMessage's set callback and directly below.
        misfireWarn = createOverlayConfig("misfireWarn", true, 0.5, 0.4, 3.5,
                OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Misfire Warn")
                .setDescription("If Maddening Mage's Gambit is enabled, warns you one spell before misfiring spell until it misfires");
        warnMessage = createConfig("warnMessage", "Misfires next Spell!")
                .modify(modifier -> modifier.onSuccessfulSet((message, previousValue) -> updateSampleBlock()))
                .setDisplayName("Warn Message")
                .setDescription("Text for Misfire Warn overlay");
        playSound = createBoolConfig("playSound", true)
                .setDisplayName("Play Sound")
                .setDescription("Warn with an anvil land sound one spell before misfiring");
        // The set callback only fires on later successful changes, so the preview is built once
        // here from the initial message.
        updateSampleBlock();

        misfireWarn.setDisplayFunction(ignored -> {
            if(!shouldFunction() || !Wynncraft.raid.isInRaid()) return Optional.empty();
            // The warning stays up only while the countdown is exactly 1 and disappears as soon as
            // the count changes.
            if(Wynncraft.raid.getNextMisfire() != 1) return Optional.empty();

            return Optional.of(new TextBlock().addLine(
                    class_2561.method_43470(warnMessage.get()).method_54663(ColorInteger.RED)
            ));
        });
    }

    /**
     * This handler checks only the sound option, not the overlay's in-raid condition, and it plays
     * once for each update that reports 1.
     */
    @EventHandler(phase = Phase.POST)
    public void onMisfireUpdate(RaidEvents.MisfireCountUpdate event) {
        if(event.getSpellsUntilMisfire() == 1 && playSound.shouldFunction()) {
            McUtils.playSound(class_3417.field_14833, 1f, 1f);
        }
    }

    private void updateSampleBlock() {
        misfireWarn.setSampleOverlay(new TextBlock().addLine(
                class_2561.method_43470(warnMessage.get()).method_54663(ColorInteger.RED)
        ));
    }

}
