/*
 * Lets party members share world positions. Pressing the Ping World key raytraces from the player,
 * encodes the target block's centre, and sends it encrypted through a chat command. Incoming PING
 * chat events are parsed back into a position paired with the sender's name. Accepted pings go
 * into a shared synchronized list, and a scheduled task removes each one after the configured
 * duration. Every post-phase main HUD render projects each listed position to the screen and draws
 * an icon with optional distance and sender labels. Incoming chat lines are replaced by a coloured
 * node whose hover block shows sender, location, duration, the encrypted text and any discard
 * reason.
 */
package com.welraro.feature.communication;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.screen.config.setting.IntegerSettingBuilder;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.service.welraro.CommunicationService;
import com.welraro.service.welraro.WelraroService;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.WorldStaticRender;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.welraro.Cipher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.class_10799;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_3965;

import org.joml.Matrix3x2fStack;
import org.slf4j.Logger;

public class PartyPingFeature extends Feature {
    /**
     * Icon drawn at each ping; renderPing samples it as a 16 by 16 image and draws it into an 11
     * pixel square.
     */
    private final class_2960 PING_TEXTURE = class_2960.method_60655("welraro", "textures/misc/ping.png");
    private final Logger LOGGER = LogUtils.getLogger("Party Ping");
    /**
     * Matched by equality in onPress; the 500L passed here is the binding's cooldown in
     * milliseconds.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public final CooldownKeyBinding pingWorldKeyBinding = new CooldownKeyBinding(500L, "Ping World");
    /**
     * Active pings as position and sender name pairs. The chat handler adds to it, executor
     * threads remove expired entries, and the HUD render reads it, so any iteration must hold the
     * list's lock.
     */
    private final List<Pair<class_243, String>> pingList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Caps how many pings may be active at once. process refuses a new ping once the list already
     * holds this many, so with 50 active pings the next one is discarded. Range 1 to 250, stepping
     * by 10 in the settings screen.
     */
    private final Config<Integer> maxPing = createConfig("maxPing", 50)
            .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(10.0D))
            .modify((Consumer<GenericDataField>) m -> m.min(1).max(250))
            .setDisplayName("Maximum Ping")
            .setDescription("Maximum of concurrent pings allowed");
    private final ColorConfigImpl pingColor = createColorConfig("pingColor", 11670548)
            .setDisplayName("Ping Color")
            .setDescription("Color of the ping");
    @SuppressWarnings("FieldCanBeLocal")
    public final Config<Boolean> hideChat = createConfig("hideChatMessage", false)
            .setDisplayName("Hide Chat Message")
            .setDescription("Hide ping chat callback");
    /**
     * Seconds each accepted ping stays in pingList before its scheduled removal, from 1 to 60; the
     * value is also shown in the hover block.
     */
    private final Config<Integer> pingDuration = createConfig("pingDuration", 10)
            .modify(m -> m.min(1).max(60))
            .setDisplayName("Duration")
            .setDescription("In seconds, duration of a ping");
    /**
     * Raytrace reach in blocks for outgoing pings, from 10 to 300; incoming pings are not compared
     * against it.
     */
    private final Config<Integer> maxDistance = createConfig("maxDistance", 100)
            .modifyBuilder(b -> ((IntegerSettingBuilder) b).setDelta(10.0D))
            .modify((Consumer<GenericDataField>) m -> m.min(10).max(300))
            .setDisplayName("Maximum Distance")
            .setDescription("Maximum distance for your output ping");
    private final Config<Boolean> showPinger = createConfig("showPinger", true)
            .setDisplayName("Pinger Indicator")
            .setDescription("Render a text above the ping indicating who it belongs to");
    public final Config<Boolean> distanceIndicator = createConfig("distanceIndicator", true)
            .setDisplayName("Distance Indicator")
            .setDescription("Render a text above the ping indicating its distance from you");
    private final ColorConfigImpl indicatorColor = createColorConfig("indicatorColor", ColorInteger.WHITE)
            .setDisplayName("Distance Indicator Color")
            .setDescription("Color of the distance indicator text");
    @SuppressWarnings("FieldCanBeLocal")
    public final Config<Boolean> playSound = createConfig("playSound", true)
            .setDisplayName("Sound Cue")
            .setDescription("Play a sound when receiving a ping");

    public PartyPingFeature() {
        super("Party Ping", "\u00a7e\ud83d\udd11 \u00a77Options \u00a78\u279c \u00a77Controls \u00a78\u279c \u00a77Key Binds \u00a78\u279c \u00a77wynnmod \u00a78\u279c \u00a77Ping World" +
                        "\n\u00a78 \u2022 \u00a77Enable to send or receive pings from other welraro users" +
                        "\n\u00a78 \u2022 \u00a77You must be in a party" +
                        "\n\u00a78 \u2022 \u00a77Pressing keybind will ping on where you're looking at"
                , true, ConfigCategories.COMMUNICATION);
        addAuthors("ExampleAuthor");
        // The inner handler object is registered on its own so chat and key events reach it; its
        // methods read this feature's configs and list directly.
        EventBus.getInstance().register(new Communication());
    }

    @EventHandler(phase = Phase.POST)
    public void onRenderMainHud(RenderMainHudEvent event) {
        List<Pair<class_243, String>> copy;
        synchronized (pingList) {
            copy = new ArrayList<>(pingList);  // Copy so the scheduled removals don't interfere while rendering
        }
        for(Pair<class_243, String> ping : copy) {
            // When showPinger is off, the sender name is replaced by an empty string, which
            // renderPing treats as no label.
            renderPing(
                    event.getContext(),
                    McUtils.getTextRenderer(),
                    ping.getLeft(),
                    pingColor.getColor(),
                    showPinger.get() ? ping.getRight() : "",
                    distanceIndicator.get(), indicatorColor.getColor()
            );
        }
    }

    /**
     * Event handlers for incoming ping messages and for the Ping World key, kept as an inner class
     * so they can use the feature's state.
     */
    public class Communication {
        @EventHandler(phase = Phase.PRE)
        @SuppressWarnings("unused")
        public void onComm(WelraroChatCommEvent event) {
            // Events of any other communication type return without being touched.
            if (event.getType() != CommunicationService.CommunicationType.PING) return;
            process(event);
        }

        private void process(WelraroChatCommEvent event) {
            // Messages without a context entry are ignored. A non-string value makes the cast
            // throw, and that message is likewise left as received.
            if (!event.getMap().containsKey("context")) return;
            String context;
            try {
                context = (String) event.getMap().get("context");
            }
            catch(Exception ignored) {
                return;
            }

            // Processing encrypted string
            String encryptedString = event.getEncryptedString();

            // Processing pinger
            String playerName = event.getSenderName();

            // Processing vector
            class_243 vec;
            try {
                // A context that does not split into three parts yields the origin rather than an
                // exception, so only unparsable numbers reach this catch and leave the chat line
                // unchanged.
                vec = getVecFromString(context);
            }
            catch(IllegalArgumentException e) {
                LOGGER.info("Skipping malformatted ping, raw: {}", event.getOriginalText().getString(), e);
                return;
            }

            // Creating a ping instance
            Pair<class_243, String> ping = Pair.of(vec, playerName);

            // Properties checking
            boolean overLimit = pingList.size() >= maxPing.get();
            // Pair equality compares both position and sender. The same spot pinged by two players
            // counts as two pings, while a repeat from one player within the duration is refused.
            boolean duplicated = pingList.contains(ping);

            // Sending ping when all criterias are met
            if (shouldFunction() && !overLimit && !duplicated) {
                // Adds the ping, plays the sound and schedules its expiry. The chat line is
                // rewritten below whether or not the ping was accepted here.
                pingWorld(ping);
            }

            // Hide chat text
            if (hideChat.get()) {
                // Applied whenever the option is on, regardless of whether the ping was accepted;
                // the replacement node is still set afterwards.
                event.setCancelMessage(true);
            }

            // Formatting string
            String finalEncryptedText = encryptedString.replaceAll("\\s|[^\\x00-\\x7F]", "");

            // Text block
            TextBlock block = new TextBlock()
                    .addTitle(class_2561.method_43470("Welraro Party Ping").method_27692(class_124.field_1076))
                    .addLine()
                    .addLine("\u00a78Pinger - \u00a7e" + playerName)
                    .addLine("\u00a78Location - \u00a77(\u00a73" + vec.field_1352 + "\u00a78, \u00a73" + vec.field_1351 + "\u00a78, \u00a73" + vec.field_1350 + "\u00a77)")
                    .addLine("\u00a78Duration - \u00a76" + pingDuration.get())
                    .addLine()
                    .addLine(class_2561.method_43470("\u00a78Identified - "));
            // The width is measured after the fixed lines above, so the encrypted text (whitespace
            // and non-ASCII characters already stripped) wraps into gray lines no wider than
            // those.
            int maxLength = block.getWidth();
            List<String> ls = TextUtils.wrapByWidth(McUtils.getTextRenderer(), finalEncryptedText, maxLength);
            for (String s : ls) {
                block.addLine(class_2561.method_43470(s).method_54663(ColorInteger.GRAY));
            }
            block.addLine().centralizeTitle();
            // Only the first matching reason is shown, checked in the order limit, duplicate,
            // disabled. A ping that is both over the limit and duplicated reports only the limit.
            if (overLimit) {
                block.addLine("\u00a7cPing discarded (Over limit)");
            }
            else if (duplicated) {
                block.addLine("\u00a7cPing discarded (Duplicated)");
            }
            else if (!shouldFunction()) {
                block.addLine("\u00a7cPing system is \u00a74disabled");
            }

            // Creating node
            class_2561 pingNode = class_2561.method_43470("Pinged")
                    .method_54663(shouldFunction() && !overLimit && !duplicated ? pingColor.getColor() : ColorInteger.DARK_GRAY)
                    .method_27693(shouldFunction() ? " \u00a77(\u00a73" + vec.field_1352 + "\u00a78, \u00a73" + vec.field_1351 + "\u00a78, \u00a73" + vec.field_1350 + "\u00a77)" : "")
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(block.toText())));

            // Set node to the chat
            event.setReplaceText(pingNode);
        }

        @EventHandler(phase = Phase.POST)
        @SuppressWarnings("unused")
        public void onPress(KeyBindPressedEvent event) {
            // This handler sees every key binding press, so the ping binding is matched first.
            // While the feature is off, the player gets an error instead of a ping being sent.
            if (event.getKeyBinding().equals(pingWorldKeyBinding)) {
                if (!shouldFunction()) {
                    McUtils.sendError("Cannot output ping: \u00a7fParty Ping \u00a7cis \u00a74disabled\u00a7c, you may enable it in config menu \u00a7f/wmcfg");
                    return;
                }
                outputPing();
            }
        }
    }

    private void renderPing(
            class_332 context, class_327 textRenderer,
            class_243 vec, int pingColor, String pinger,
            boolean distanceIndicator, int diColor
    ) {
        // Get client
        class_310 client = class_310.method_1551();

        // getRight of the projection tells whether the point is in front of the camera; left and
        // middle are the screen x and y that become the translation origin below.
        var screenCoords = WorldStaticRender.projectToPlayerView(vec);
        if (!screenCoords.getRight()) return;  // If point is behind the camera, return

        // Get matrix to push further matrix transformations
        Matrix3x2fStack matrices = context.method_51448();
        // With no player there is no distance to measure, so nothing is drawn; returning before
        // pushMatrix leaves no push unpopped.
        if (client.field_1724 == null) return;
        double distance = vec.method_1022(client.field_1724.method_73189());

        // Push
        matrices.pushMatrix();

        // Render part
        matrices.translate(screenCoords.getLeft(), screenCoords.getMiddle());  // Locate target
        // => Ping texture rendering start
        float textureSide = 11;
        // Centres the icon on the projected point. With a side of 11, half is -5.5, which
        // Math.round turns into -5, so the square spans -5 to 6; y keeps -5.5 as the base for
        // stacking labels above.
        float y = -textureSide / 2f;
        context.method_25293(class_10799.field_56883, PING_TEXTURE,
                Math.round(-textureSide / 2f), Math.round(y), 0, 0, Math.round(textureSide), Math.round(textureSide), 16, 16, 16, 16, pingColor);
        // => Ping texture rendering end
        // => Distance indicator rendering start
        float diScale = 0.8f;  // Distance indicator scale
        // This scale also affects the pinger label drawn later and is undone only by popMatrix.
        matrices.scale(diScale, diScale);
        if (distanceIndicator) {
            // Moves y up in scaled units by dividing the renderer's text height by 0.8. With a
            // height of 9, y goes from -5.5 to -5.5 - 11.25 - 2 = -18.75, and the text is drawn at
            // -19.
            y -= textRenderer.field_2000 / diScale + 2;
            class_2561 distanceText = class_2561.method_43470(Math.round(distance) + "m");
            int distanceTextWidth = textRenderer.method_27525(distanceText);
            context.method_51439(textRenderer, distanceText, -distanceTextWidth / 2, Math.round(y), diColor, true);
        }
        // => Distance indicator rendering end
        // => Pinger name indicator rendering start
        if (!pinger.isEmpty()) {
            // Pinger scale relative to the distance indicator scale
            float scalePinger = 0.7f;
            // This scale multiplies the 0.8 already applied, giving 0.56 overall. The text height
            // is therefore divided by 0.56, so a height of 9 moves y up by about 16.07 plus 2.
            matrices.scale(scalePinger, scalePinger);
            y -= textRenderer.field_2000 / (scalePinger * diScale) + 2;
            class_2561 text = class_2561.method_43470(pinger)
                    .method_54663(ColorUtils.fullAlpha(ColorInteger.YELLOW));
            int textWidth = textRenderer.method_27525(text);
            context.method_51439(textRenderer, text, -textWidth / 2, Math.round(y), diColor, true);
        }
        // => Pinger name indicator rendering end

        // Pop
        matrices.popMatrix();
    }

    private void outputPing() {
        class_310 client = class_310.method_1551();
        // Without a player there is nothing to raytrace from, so no ping is sent.
        if (client.field_1724 == null) return;

        // Raytrace to compute where the ping should be
        class_3965 hitResult = (class_3965) client.field_1724.method_5745(maxDistance.get(), 0, true);
        // Steps one block out through the hit face, so the ping marks the space beside the surface
        // being looked at. For example, the top face of the block at 10, 64, -3 gives 10, 65, -3.
        class_2338 blockPos = hitResult.method_17777().method_10093(hitResult.method_17780());
        // Adding 0.5 centres the position in that block, giving 10.5, 65.5, -3.5. This is sent as
        // the context 10.5|65.5|-3.5, which getVecFromString splits back on the pipes.
        class_243 vec = new class_243(blockPos.method_10263() + 0.5, blockPos.method_10264() + 0.5, blockPos.method_10260() + 0.5);
        String vecString = vec.field_1352 + "|" + vec.field_1351 + "|" + vec.field_1350;
        String finalString = "{wmcomms=true, function=ping, context=" + vecString + "}";
        // The cipher text is wrapped between the two markers and sent as the argument of the p
        // command.
        String encrypted = "wmcom'" + Cipher.encrypt(finalString, WelraroService.ENCRYPT_KEY) + " wmeoc'";
        McUtils.sendCommand("p " + encrypted);
    }

    private void pingWorld(Pair<class_243, String> ping) {
        // Reached only after process has passed the enabled, limit and duplicate checks.
        pingList.add(ping);
        if (playSound.get()) {
            McUtils.playSound(class_3417.field_14627, 1f, 1.8f);
        }
        // Each accepted ping gets its own single-thread executor whose one task removes exactly
        // this pair. pingDuration is read when scheduling, so changing the setting later does not
        // alter pending expiries.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(
                () -> pingList.remove(ping),
                pingDuration.get(), TimeUnit.SECONDS
        );
        // The already scheduled removal still runs; the thread ends afterwards
        executor.shutdown();
    }

    /**
     * Parses the x|y|z form built by outputPing; the pipe is escaped because split takes a regex.
     * A non-numeric part is rethrown as IllegalArgumentException, which process catches and logs.
     */
    public static class_243 getVecFromString(String vec) throws IllegalArgumentException {
        String[] vecList = vec.split("\\|");
        if (vecList.length != 3) return new class_243(0, 0, 0);  // If invalid length, return zero default position
        try {
            double vecX = Double.parseDouble(vecList[0]);
            double vecY = Double.parseDouble(vecList[1]);
            double vecZ = Double.parseDouble(vecList[2]);
            return new class_243(vecX, vecY, vecZ);
        }
        catch (NumberFormatException e) {
            throw new IllegalArgumentException("Incorrect ping format", e);
        }
    }
}
