package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.concurrent.TimeUnit;

import net.minecraft.class_2561;
import net.minecraft.class_3417;

/**
 * After a completed raid, reminds the player to hold a shiny item (so the raid counts on its
 * tracker) with a sound and a chat block, and optionally a title a second later.
 */
public class ShinySwapReminderFeature extends Feature {

    /**
     * Off by default; when on, a second sound and a title follow one second after the chat
     * reminder.
     */
    private final Config<Boolean> title = this.createConfig("title", false)
            .setDisplayName("Title")
            .setDescription("Sends an additional title reminder");

    public ShinySwapReminderFeature() {
        super("Shiny Swap Reminder", "Sends a reminder to hold your shiny raid won item when a raid is completed\n", true, ConfigCategories.RAID);
        addAuthors("AuthorOne");
    }

    /**
     * Failed and disconnected raids end without a reminder.
     */
    @EventHandler(phase = Phase.POST)
    public void onRaidEnd(RaidEvents.End event) {
        if (!shouldFunction() || event.getReason() != RaidEndReason.COMPLETED) return;
        McUtils.playSound(class_3417.field_15224, 1.0f, 0.5f);
        McUtils.sendRaw(new TextBlock()
                .addLine()
                .addLine(class_2561.method_43470("Completed raid!").method_54663(ColorInteger.RAID))
                .addLine(class_2561.method_43470("Reminder: Hold a shiny raid won item").method_54663(ColorInteger.PURE_RED))
                .centralize().toText());
        // The sound and chat block are always sent for a completed raid; the title setting only
        // adds to them.
        if (!title.get()) return;
        Services.scheduler.schedule(() -> {
            McUtils.playSound(class_3417.field_15224, 1.0f, 0.5f);
            McUtils.setTitle(class_2561.method_43470("Swap to shiny item!").method_54663(ColorInteger.RAID), 3);
            // The scheduler takes a value-returning task, and this task has no result to give.
            return null;
        }, 1000, TimeUnit.MILLISECONDS);
    }
}
