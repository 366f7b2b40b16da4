/*
 * Shows a reminder when a chat line announces that radiance has been refreshed. Each matching
 * server chat message schedules a task that, after the configured delay, puts a red "RADIANCE"
 * title overlay on screen for the configured duration and plays a sound. The three settings feed
 * that path: the delay sets when the task runs, the duration sets how long the overlay stays, and
 * the overlay config sets where and whether it is drawn.
 */
package com.welraro.feature.uncategorized;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.service.Services;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2561;
import net.minecraft.class_3417;

public class RadianceReminderFeature extends Feature {

    public RadianceReminderFeature() {
        super("Radiance Reminder", "Reminds you to cast radiance whenever it's off cooldown\n", false, ConfigCategories.UNCATEGORIZED);
        addAuthors("AuthorTwo");
    }

    /**
     * Limited to 1 to 15 seconds in 0.5 s steps, with a default of 2 s. It is read only when the
     * reminder fires, so a change applies to the next reminder.
     */
    private final Config<Duration> overlayDuration = this.createConfig("overlayDuration", Duration.ofSeconds(2))
        .modify(m -> m.min(Duration.ofSeconds(1)).max(Duration.ofSeconds(15)))
        .<DurationSettingBuilder>modifyBuilder(b -> b.setDelta(Duration.ofMillis(500)))
        .setDisplayName("Overlay Duration")
        .setDescription("How long should the reminder be displayed on the screen");
    /**
     * Zero is allowed, which schedules the reminder with no wait. The value is read for each
     * matching message and converted to milliseconds, so 1.5 s becomes a 1500 ms delay.
     */
    private final Config<Duration> reminderDelay = this.createConfig("reminderDelay", Duration.ofSeconds(1))
        .modify(m -> m.min(Duration.ofSeconds(0)).max(Duration.ofSeconds(15)))
        .<DurationSettingBuilder>modifyBuilder(b -> b.setDelta(Duration.ofMillis(500)))
        .setDisplayName("Reminder Delay")
        .setDescription("How long should the feature wait to remind you after radiance is off cooldown");
    private final OverlayConfig reminderOverlay = this.createOverlayConfig("reminderOverlay", true, 0.5, .25, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
        .setDisplayName("Radiance Reminder Overlay")
        .setDescription("Overlay reminder for casting radiance, enabling this does not disable the chat message")
        .setSampleOverlay(new TextBlock()
            .addTitle(class_2561.method_43473()
                .method_10852(class_2561.method_43470("RADIANCE")
                    .method_54663(ColorInteger.PURE_RED)
                    .method_27694(s -> s.method_10982(true)))));

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        class_2561 text = event.getText();
        // The enabled check runs first. Colour prefixes are then stripped before an exact
        // comparison, so any extra text, trailing space or changed wording means no reminder is
        // scheduled.
        if(!shouldFunction() || !GeneralUtils.removeColorPrefix(text.getString()).equals("[\u2b24] Radiance has been refreshed!")) return;
        Services.scheduler.schedule(() -> {
            // The block is built inside the task, so each reminder gets its own TextBlock instead
            // of sharing one across overlapping reminders.
            TextBlock reminderBlock = new TextBlock()
                .addTitle(class_2561.method_43473()
                    .method_10852(class_2561.method_43470("RADIANCE")
                        .method_54663(ColorInteger.PURE_RED)
                        .method_27694(s -> s.method_10982(true))));
            OverlayHelper.registerOverlay(reminderBlock, reminderOverlay, overlayDuration.get());

            McUtils.playSound(class_3417.field_14833, 1.0f, 1.0f);
            return "authorone is handsome";
        }, reminderDelay.get().toMillis(), TimeUnit.MILLISECONDS);
    }
}
