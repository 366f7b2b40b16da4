/*
 * Reminds the player after a completed raid to hold a shiny raid-won item. On a RaidEnd.COMPLETED
 * event with Config.shinySwapReminder on, it plays a sound and prints a centred chat block. With
 * Config.shinySwapTitle also on, a task delayed by one second repeats the sound and shows a title.
 */
package com.welraro.feature;

import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.event.events.RaidEnd;
import com.welraro.event.events.RaidEvents;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_3417;

@Environment(EnvType.CLIENT)
public class RaidCompletedFeatures {
    public static void register() {
        registerShinySwapReminder();
    }

    private static void registerShinySwapReminder() {
        RaidEvents.End.EVENT.register(reason -> {
            // Any other end reason, or the setting being off, does nothing.
            if (reason == RaidEnd.COMPLETED && Config.shinySwapReminder) {
                // Volume 1.0 and pitch 0.5; the delayed task plays the same sound again.
                McUtils.playSound(class_3417.field_15224, 1.0f, 0.5f);
                McUtils.sendRaw(new TextBlock()
                        .addLine()
                        .addLine(class_2561.method_43470("Completed raid!").method_54663(ColorInteger.RAID))
                        .addLine(class_2561.method_43470("Reminder: Hold a shiny raid won item")
                                .method_54663(ColorInteger.PURE_RED))
                        .centralize().toText());

                if (Config.shinySwapTitle) {
                    // Each completion creates its own single-thread scheduler, so the title shows
                    // on that scheduler's thread 1000 ms after the chat block.
                    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
                    scheduler.schedule(() -> {
                        McUtils.playSound(class_3417.field_15224, 1.0f, 0.5f);
                        McUtils.setTitle(class_2561.method_43470("Swap to shiny item!")
                                .method_54663(ColorInteger.RAID), 3);
                    }, 1000, TimeUnit.MILLISECONDS);
                }

            }
        });
    }
}
