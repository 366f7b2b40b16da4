/*
 * One static entry point to the client instance and values read from it: the session name, player,
 * network handler, keyboard state, chat, sounds and on-screen titles. It also serializes item
 * stacks to NBT and JSON, sends raw packets and slot clicks, and builds the badge prefixes for
 * feedback, success, error and warning messages. setScreen, addChatMessage and playSound post
 * their work to the client thread and return at once, while execute posts and then blocks for the
 * result. Methods that use the player or the connection do nothing when it is absent, except
 * getPlayerName.
 */
package com.welraro.util.general;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.LegacyBadge;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2596;
import net.minecraft.class_2813;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3414;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5628;
import net.minecraft.class_634;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class McUtils {
    /**
     * Two Gson instances are kept so getItemAsJsonString can pick indented or compact output
     * without building a Gson on each call.
     */
    private static final Gson PRETTY_GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson GSON = new Gson();
    /**
     * Read once when McUtils is initialized; every later getMinecraft call returns this same
     * instance.
     */
    private static final class_310 MINECRAFT = class_310.method_1551();

    public static class_310 getMinecraft() {
        return MINECRAFT;
    }

    public static class_327 getTextRenderer() {
        return getMinecraft().field_1772;
    }

    /**
     * The account's name from the session, known before any world is joined.
     */
    public static String getUsername() {
        return getMinecraft().method_1548().method_1676();
    }

    /**
     * Opens the screen on the client thread, so callers on other threads may use it.
     */
    public static void setScreen(class_437 screen) {
        getMinecraft().execute(() -> getMinecraft().method_1507(screen));
    }

    public static boolean hasShiftDown() {
        return isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    public static boolean hasControlDown() {
        return isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /**
     * Tests one GLFW key code against the window handle read from the client. hasShiftDown and
     * hasControlDown call it for the left and right keys and accept either.
     */
    private static boolean isKeyDown(int key) {
        return class_3675.method_15987(getMinecraft().method_22683().method_4490(), key);
    }

    /**
     * Runs the supplier on the client thread and waits for its value; on the client thread it runs
     * at once. What the supplier throws comes back wrapped in a CompletionException.
     */
    public static <T> T execute(Supplier<T> supplier) {
        CompletableFuture<T> future = new CompletableFuture<>();
        getMinecraft().execute(() -> {
            try {
                // Failures are routed into the future so that join rethrows them on the waiting
                // thread.
                future.complete(supplier.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future.join();
    }

    public static String getPlayerName() {
        // Reads the name from the current player object, so unlike getUsername it needs a player
        // to be present; getPlayer's result is used without a null check.
        return getPlayer().method_7334().getName();
    }

    public static class_634 getNetworkHandler() {
        return getMinecraft().method_1562();
    }

    public static class_746 getPlayer() {
        return getMinecraft().field_1724;
    }

    public static void setClipboard(String content) {
        try {
            // Fetches the instance afresh instead of using MINECRAFT; any exception is printed and
            // not rethrown.
            class_310.method_1551().field_1774.method_1455(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static class_2487 getItemAsNbtCompound(class_1799 item) {
        if (item == null) return null;
        try {
            // Encodes with the class_1799.field_24671 codec into class_2509.field_11560 and casts
            // the result to class_2487. An encoding error from getOrThrow and a failed cast both
            // end in null.
            return (class_2487) class_1799.field_24671.encodeStart(class_2509.field_11560, item).getOrThrow();
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getItemAsNbtString(class_1799 item, boolean format) {
        if (item == null) return null;
        class_2487 compound = getItemAsNbtCompound(item);
        if (compound == null) return null;
        if (format) {
            // Formatted output uses class_5628 with a two-space indent; unformatted output is the
            // compound's own toString.
            return new class_5628("  ").method_32305(compound).getString();
        } else {
            return compound.toString();
        }
    }

    public static JsonElement getItemAsJsonElement(class_1799 item) {
        if (item == null) return null;
        class_2487 compound = getItemAsNbtCompound(item);
        if (compound == null) return null;
        // Converts the already-encoded compound to a Gson tree through JsonOps, so it returns null
        // in the same cases as getItemAsNbtCompound.
        return class_2509.field_11560.method_29146(JsonOps.INSTANCE, compound);
    }

    public static String getItemAsJsonString(class_1799 item, boolean format) {
        if (item == null) return null;
        // Only a null item is checked here; a stack that fails to encode reaches Gson as a null
        // element.
        if (format) {
            return PRETTY_GSON.toJson(getItemAsJsonElement(item));
        } else {
            return GSON.toJson(getItemAsJsonElement(item));
        }
    }

    public static void sendPacket(class_2596<?> packet) {
        class_634 networkHandler = getNetworkHandler();
        // With no network handler, the packet is dropped without notice.
        if (networkHandler != null) {
            networkHandler.method_52787(packet);
        }
    }

    /**
     * Builds the click packet from the current state: the sync id and revision of
     * player.field_7512, button 0, and a changed-slot map holding only the clicked slot with the
     * stack it holds now. Only the packet is sent; this method changes no local slot.
     */
    public static void clickSlot(int slotId) {
        class_746 player = getPlayer();
        if (player == null) {
            return;
        }

        class_1799 stack = player.field_7512.method_7611(slotId).method_7677();

        Int2ObjectOpenHashMap<class_1799> changedSlots = new Int2ObjectOpenHashMap<>();
        changedSlots.put(slotId, stack);

        class_2813 packet = new class_2813(
                player.field_7512.field_7763,
                player.field_7512.method_37421(),
                slotId,
                0,
                // Left click
                class_1713.field_7790,
                stack,
                changedSlots
        );
        McUtils.sendPacket(packet);
    }

    public static void addChatMessage(String text) {
        addChatMessage(class_2561.method_43470(text));
    }

    public static void addChatMessage(TextBlock block) {
        addChatMessage(block.toText());
    }

    public static void addChatMessage(class_2561 text) {
        addChatMessage(text, false);
    }

    /**
     * The String and class_2561 overloads end here with overlay false. The player is read on the
     * calling thread, and with no player the message is dropped.
     */
    public static void addChatMessage(class_2561 text, boolean overlay) {
        class_746 player = getPlayer();

        // Handed to the client thread, since commands also print from worker threads.
        if (player != null) getMinecraft().execute(() -> player.method_7353(text, overlay));
    }

    /**
     * message is a String.format pattern filled from objects, so a literal '%' must be written
     * "%%". Without a network handler, nothing is sent.
     */
    public static void sendCommand(String message, Object... objects) {
        class_634 networkHandler = getNetworkHandler();
        if (networkHandler != null) {
            networkHandler.method_45731(String.format(message, objects));
        }
    }

    /**
     * Behaves exactly like addChatMessage with the same argument.
     */
    public static void sendRaw(String text) {
        addChatMessage(text);
    }

    public static void sendRaw(class_2561 text) {
        addChatMessage(text);
    }

    /**
     * The String form colors its text before the shared prefix is added.
     */
    public static void sendFeedback(String feedback) {
        int textColor = 0x00FF99;
        sendFeedback(class_2561.method_43470(feedback).method_54663(textColor));
    }

    /**
     * Puts a LegacyBadge badge, then a space, before the message. The badge's style gets a
     * class_2568 built from a label in the message color. sendSuccess, sendError and sendWarning
     * repeat this shape with other text and colors.
     */
    public static void sendFeedback(class_2561 feedback) {
        int textColor = 0x00FF99;
        int backgroundColor1 = 506016;
        int backgroundColor2 = 0x00FF99;

        // The badge text and hover label are fixed for each message kind; between the four
        // senders, only the colors and the last two badge arguments differ.
        class_5250 prefix = LegacyBadge.gradientBadgeGenerate("WMD >>", backgroundColor1, backgroundColor2, 0, 0)
                .method_27661()
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Feedback from welraro").method_54663(textColor))));

        McUtils.addChatMessage(prefix.method_27693(" ").method_10852(feedback));
    }

    public static void sendFeedback(TextBlock feedback) {
        sendFeedback(feedback.toText());
    }

    public static void sendSuccess(class_2561 success) {
        int textColor = 0x55FF55;
        int backgroundColor1 = 0x00AA00;
        int backgroundColor2 = 0x55FF55;

        class_5250 prefix = LegacyBadge.gradientBadgeGenerate("WMD | OK >", backgroundColor1, backgroundColor2, 0, 0)
                .method_27661()
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Success from welraro").method_54663(textColor))));

        McUtils.addChatMessage(prefix.method_27693(" ").method_10852(success));
    }

    public static void sendError() {
        sendError("Error");
    }

    public static void sendError(String error) {
        int textColor = 0xFF5555;
        sendError(class_2561.method_43470(error).method_54663(textColor));
    }

    public static void sendError(class_2561 error) {
        int textColor = 0xFF5555;
        int backgroundColor1 = 0xAB0000;
        int backgroundColor2 = 0xFF5555;

        class_5250 prefix = LegacyBadge.gradientBadgeGenerate("WMD | ERR >", backgroundColor1, backgroundColor2, 0, 0)
                .method_27661()
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Error from welraro").method_54663(textColor))));

        McUtils.addChatMessage(prefix.method_27693(" ").method_10852(error));
    }

    public static void sendWarning(String warning) {
        int textColor = 0xFF0000;
        sendWarning(class_2561.method_43470(warning).method_54663(textColor));
    }

    public static void sendWarning(class_2561 warn) {
        int textColor = 0xFF0000;
        int backgroundColor1 = 0x380000;
        int backgroundColor2 = 0xFF0000;

        // Unlike the other badges, this one passes backgroundColor2 and 0xFFFFFF as the last two
        // arguments instead of 0 and 0.
        class_5250 prefix = LegacyBadge.gradientBadgeGenerate("WMD | WRN >", backgroundColor1, backgroundColor2, backgroundColor2, 0xFFFFFF)
                .method_27661()
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("Warning from welraro").method_54663(textColor))));

        McUtils.addChatMessage(prefix.method_27693(" ").method_10852(warn));
    }

    public static void playSound(class_3414 sound, float volume, float pitch) {
        class_746 player = getPlayer();
        // The player is captured before the sound is handed to the client thread; with no player,
        // nothing plays.
        if (player != null) {
            class_310.method_1551().execute(() -> player.method_5783(sound, volume, pitch));
        }
    }

    public static void playSound(class_2960 sound, float volume, float pitch) {
        // Turns the identifier into a sound through class_3414.method_47908 before playing it.
        playSound(class_3414.method_47908(sound), volume, pitch);
    }

    public static void setTitle(class_2561 title, int stayTime) {
        // Fade-in and fade-out are both 0.
        setTitle(title, 0, stayTime, 0);
    }

    public static void setTitle(class_2561 title, int fadeInTime, int stayTime, int fadeOutTime) {
        // The timings are applied before the title text is set.
        getMinecraft().field_1705.method_34001(fadeInTime, stayTime, fadeOutTime);
        getMinecraft().field_1705.method_34004(title);
    }

    public static void setSubtitle(class_2561 title, int stayTime) {
        // Fade-in and fade-out are both 0, as in setTitle.
        setSubtitle(title, 0, stayTime, 0);
    }

    public static void setSubtitle(class_2561 title, int fadeInTime, int stayTime, int fadeOutTime) {
        getMinecraft().field_1705.method_34001(fadeInTime, stayTime, fadeOutTime);
        getMinecraft().field_1705.method_34002(title);
    }
}
