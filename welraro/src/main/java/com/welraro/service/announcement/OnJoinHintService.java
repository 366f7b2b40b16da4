/*
 * Queues two hint messages into AnnouncementService so they show after the server's welcome
 * message, and lets the player dismiss them from chat. Whether each hint is sent is kept in a
 * persisted boolean in the COMMON data manager; both default to true and the clickable actions set
 * them to false. The invite-link hint is queued as a normal entry on the first NewSessionEvent of
 * this run. The item tooltip hint is queued as a prioritized entry whenever persistent data
 * finishes initializing, so it is sent after the normal ones. Each clickable part registers a
 * runnable through ClickAction and puts the returned value into its click event.
 */
package com.welraro.service.announcement;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.Feature;
import com.welraro.feature.item.wynn.StatsTooltipFeature;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.welraro.ClickAction;

import java.net.URI;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class OnJoinHintService extends Service {
    /**
     * Persisted, so a dismissed invite hint stays off across restarts. It is read once per run in
     * onNewSession.
     */
    private final DataField<Boolean> sendDiscordHint = new DataField<>("sendDiscordLinkOnJoin", true, DataManagers.COMMON);
    private final DataField<Boolean> itemTooltipHint = new DataField<>("itemTooltipHint", true, DataManagers.COMMON);

    /**
     * In-memory guard that is never set back to true, so later sessions in the same run skip the
     * invite hint.
     */
    private boolean sendOnce = true;

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        // The guard is cleared before the persisted setting is checked, so a disabled hint still
        // uses up the one chance for this run.
        if (sendOnce) {
            sendOnce = false;
            if (sendDiscordHint.get()) {
                Services.announcement.addAnnouncement(getDiscordMessage(), AnnouncementService.Type.NORMAL);
            }
        }
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onConfigInit(PersistentInitializeEvent event) {
        // Unlike the invite hint, there is no in-memory guard here. The hint is queued each time
        // this event fires while the setting is still true.
        if (itemTooltipHint.get()) {
            Services.announcement.addPrioritizedAnnouncement(getItemTooltipMessage(), AnnouncementService.Type.NORMAL);
        }
    }

    private TextBlock getDiscordMessage() {
        TextBlock block = new TextBlock();
        block.addTitle(class_2561.method_43470("Join welraro discord to report bugs and suggest changes!").method_54663(ColorInteger.LIGHT_BLUE));
        // The link text is shown even when it cannot be parsed; only the click action depends on
        // the URI.
        String url = Services.welraro.getDiscordLink();
        URI uri = null;
        try {
            // URI.create throws IllegalArgumentException on bad syntax and NullPointerException on
            // a null link. Both are caught here, which leaves uri null.
            uri = URI.create(url);
        } catch (Exception ignore) {
            // an invalid link leaves the text without a click action
        }
        // Copied into a local that is never reassigned, because the style lambda below can only
        // capture effectively final variables.
        URI finalUri = uri;
        // The second title holds the gradient link text, with a hover repeating the link, followed
        // by the dismiss button. When finalUri is null, the click event is set to null, so the
        // link text has no open action.
        block.addTitle(
                class_2561.method_43473().method_10852(
                        WynncraftFontTexts.makeWynncraftFiveFontGradient(url, ColorInteger.DISCORD_LIGHT, ColorInteger.DISCORD_DARK)
                                .method_27694(
                                        stl -> stl.method_10958(finalUri == null ? null : new class_2558.class_10608(finalUri))
                                                .method_10949(new class_2568.class_10613(
                                                        class_2561.method_43470("§7Click to open ")
                                                                .method_27693(url)
                                                                .method_54663(ColorInteger.DISCORD_LIGHT))
                                                ).method_30938(true)
                                                .method_36139(ColorInteger.GREEN)))
                        .method_27693(" ")
                        .method_10852(class_2561.method_43470("[Don't show again]").method_54663(ColorInteger.RED).method_27694(stl -> stl.method_10958(
                                new class_2558.class_10609(ClickAction.of(() -> {
                                    // Guarded so that repeated clicks on an old message change the
                                    // flag and send the feedback only once. The feedback points at
                                    // the command that still gives the invite link.
                                    if (sendDiscordHint.get()) {
                                        sendDiscordHint.set(false);
                                        McUtils.sendFeedback(new TextBlock()
                                                .addLine("§cTurned off discord invitation on join")
                                                .addLine("§fUse §b/welraro discord §ffor welraro discord invite link"));
                                    }
                                }).registerAndGetCommand()))
                                .method_10949(new class_2568.class_10613(class_2561.method_30163("§cClick to never show this message again!")))))
        );
        return block;
    }

    /**
     * Builds the item tooltip hint. Every clickable action in it sets itemTooltipHint to false, so
     * using any of the buttons stops the hint from being queued on later initializations.
     */
    private TextBlock getItemTooltipMessage() {
        TextBlock block = new TextBlock();
        block.addLine();
        block.addLine(class_2561.method_43470("§aWelraro's Item Tooltip feature is now default §2enabled"));
        block.addLine(class_2561.method_43470("§athis §2§lOVERWRITES §r§aWynntils' Item Statistic Info"));
        block.addLine();
        block.addLine(class_2561.method_43470("We offer these features:").method_54663(ColorInteger.LIGHT_BLUE));
        block.addLine(class_2561.method_43470("- Item roll & overall percentage").method_54663(ColorInteger.LIGHT_BLUE));
        block.addLine(class_2561.method_43470("- Roll range, chance, true value & weight distribution ")
                .method_54663(ColorInteger.LIGHT_BLUE)
                .method_10852(class_2561.method_43470("[Config]").method_54663(ColorInteger.WELRARO)
                        .method_27694(style -> style.method_10958(
                                new class_2558.class_10609(ClickAction.of(() -> {
                                    // Opens the config screen for StatsTooltipFeature and clears
                                    // the hint without sending any feedback.
                                    McUtils.setScreen(new ConfigScreen(StatsTooltipFeature.class));
                                    itemTooltipHint.set(false);
                                }).registerAndGetCommand())))));
        // Only the two bracketed names are clickable; the preceding Enable text carries no click
        // event. Each one sets its own WynnItemConfig option to true, so clicking both turns both
        // weight sources on.
        block.addLine(class_2561.method_43470("- Weight info (default disabled)")
                .method_54663(ColorInteger.LIGHT_BLUE)
                .method_10852(class_2561.method_43470(" Enable").method_54663(ColorInteger.GREEN))
                .method_10852(class_2561.method_43470(" [Nori]")
                        .method_54663(ColorInteger.AQUA)
                        .method_27694(style -> style.method_10958(
                                new class_2558.class_10609(ClickAction.of(() -> {
                                    Feature.getInstance(WynnItemConfig.class).nori.set(true);
                                    itemTooltipHint.set(false);
                                    McUtils.sendFeedback("Enabled Nori weight");
                                }).registerAndGetCommand()))))
                .method_10852(class_2561.method_43470(" [Wynnpool]")
                        .method_54663(ColorInteger.AQUA)
                        .method_27694(style -> style.method_10958(
                                new class_2558.class_10609(ClickAction.of(() -> {
                                    Feature.getInstance(WynnItemConfig.class).wynnpool.set(true);
                                    itemTooltipHint.set(false);
                                    McUtils.sendFeedback("Enabled Wynnpool weight");
                                }).registerAndGetCommand())))));
        block.addLine(class_2561.method_43470("- Legacy Tooltip (default disabled) ")
                .method_54663(ColorInteger.LIGHT_BLUE)
                .method_10852(class_2561.method_43470("[Enable]").method_54663(ColorInteger.GREEN)
                        .method_27694(style -> style.method_10958(
                                new class_2558.class_10609(ClickAction.of(() -> {
                                    // Sets the legacy tooltip option of WynnItemConfig without
                                    // checking its current value, as the other option buttons also
                                    // do.
                                    Feature.getInstance(WynnItemConfig.class).legacyTooltip.set(true);
                                    itemTooltipHint.set(false);
                                    McUtils.sendFeedback("Enabled Legacy Tooltip");
                                }).registerAndGetCommand()))))
        );
        block.addLine(class_2561.method_43470("- & much more! ")
                .method_54663(ColorInteger.LIGHT_BLUE)
                .method_10852(class_2561.method_43470("[Check them out!]").method_54663(ColorInteger.WELRARO)
                        .method_27694(style -> style.method_10958(
                                new class_2558.class_10609(ClickAction.of(() -> {
                                    // Opens the config screen for WynnItemConfig as a whole rather
                                    // than a single feature.
                                    McUtils.setScreen(new ConfigScreen(WynnItemConfig.class));
                                    itemTooltipHint.set(false);
                                }).registerAndGetCommand())))));
        block.addLine();
        block.addLine(class_2561.method_43473()
                .method_10852(class_2561.method_43470("Turn off Welraro's item tooltip :( ")
                                .method_54663(ColorInteger.RED))
                        .method_10852(class_2561.method_43470("[Click Me]")
                                        .method_54663(ColorInteger.DARK_RED)
                                        .method_27694(style -> style.method_10958(
                                                new class_2558.class_10609(ClickAction.of(() -> {
                                                    // Turns off the feature through its instance rather
                                                    // than through a field of this service. The feedback
                                                    // tells the player it can be turned back on from the
                                                    // config menu.
                                                    Feature.getInstance(StatsTooltipFeature.class).disable(true);
                                                    itemTooltipHint.set(false);
                                                    McUtils.sendFeedback("Disabled Decorate Item Tooltip feature, you may enable it in config menu");
                                                }).registerAndGetCommand())))
                        )
        );
        block.addLine(class_2561.method_43473()
                .method_10852(class_2561.method_43470("[Understood, don't show this message again]")
                                .method_54663(ColorInteger.GRAY)
                                .method_27694(style -> style.method_10958(new class_2558.class_10609(ClickAction.of(() -> {
                                    // Plain dismissal: only the hint flag changes and no feature
                                    // setting is touched.
                                    itemTooltipHint.set(false);
                                    McUtils.sendFeedback("Disabled item tooltip hint message");
                                }).registerAndGetCommand())))
                )
        );
        return block;
    }
}
