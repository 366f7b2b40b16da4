/*
 * Hooks two raid events. On raid start it sends the scan-party command when Config.scanOnRaidEntry
 * is set. On buff-room entry, with GambitFeature.Glutton and Config.gluttonWarn both true, it runs
 * gluttonWarn asynchronously. gluttonWarn shows seven title frames with a sound on each and reads
 * the buff count from PlayerState.raid.
 */
package com.welraro.feature;

import com.welraro.config.Config;
import com.welraro.event.events.RaidEvents;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.status.PlayerState;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;

@Environment(EnvType.CLIENT)
public class RaidFeature {
    public static void register() {
        registerScanParty();
        registerBuffRoom();
    }

    public static void registerScanParty() {
        RaidEvents.Start.EVENT.register(() -> {
            if (Config.scanOnRaidEntry) McUtils.sendCommand("scan-party");
        });
    }

    public static void registerBuffRoom() {
        RaidEvents.BuffRoom.ENTRY.register(() -> {
            if (GambitFeature.Glutton && Config.gluttonWarn) {
                // supplyAsync with no executor runs on the common pool, which keeps the 300 ms
                // sleeps in gluttonWarn off the event's thread; the null return only satisfies the
                // supplier.
                CompletableFuture.supplyAsync(() -> {
                    gluttonWarn();
                    return null;
                });
            }
        });
    }

    private static void gluttonWarn() {
        // More than one buff counts as over the limit: two buffs give true, one gives false. With
        // Config.onlyWarn2Buff on, the warning shows only in that case.
        boolean overLimit = PlayerState.raid.getBuffTaken() > 1;
        if (!Config.onlyWarn2Buff || overLimit) {
            int fadeInTime = 0;
            int stayTime = 10;
            int fadeOutTime = 0;

            class_310 client = class_310.method_1551();
            // Seven frames, one for each letter of "Enabled". Frame i wraps the i-th character in
            // the fixed strings, so the mark moves across the word over about 2.1 s (7 × 300 ms).
            for (int i = 0; i < 7; i++) {
                StringBuilder builder = new StringBuilder();
                builder.append("");
                String enabled = "Enabled";
                int count = 0;
                for (char character : enabled.toCharArray()) {
                    if (count == i) {
                        builder.append("").append(character).append("");
                    } else {
                        builder.append(character);
                    }
                    count++;
                }
                // Timing is set again on every frame, before the title and subtitle.
                client.field_1705.method_34001(fadeInTime, stayTime, fadeOutTime);
                client.field_1705.method_34004(class_2561.method_43470("§cGlutton's Gambit " + builder));
                client.field_1705.method_34002(class_2561.method_43470("§fBuff Taken: " + (overLimit ? "" : "") + PlayerState.raid.getBuffTaken()));

                // overLimit and Config.gluttonWarnWithCow together choose one of four sounds, and
                // one plays on each frame.
                if (overLimit) {
                    if (Config.gluttonWarnWithCow)
                        McUtils.playSound(class_3417.field_14857, 1.0f, 0.7f);
                    else
                        McUtils.playSound(class_3417.field_14833, 1.0f, 1.0f);
                } else {
                    if (Config.gluttonWarnWithCow)
                        McUtils.playSound(class_3417.field_14780, 1.0f, 1.0f);
                    else
                        McUtils.playSound(class_3417.field_15224, 1.0f, 0.5f);
                }

                // An interrupt only cuts the current pause short; the remaining frames still run.
                try {
                    TimeUnit.MILLISECONDS.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }
}
