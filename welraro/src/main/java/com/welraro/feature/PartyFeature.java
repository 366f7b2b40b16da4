/*
 * Answers chat messages that ask for a party invite. A ChatEvent listener matches the flattened
 * chat string against DM_PATTERN, reads the sender's name from the text component's siblings and
 * hover text, and throttles through the shared nextAllowedTick. A request with a recognised prefix
 * from anyone other than the local player sends a party command when Config.publicParty is on, and
 * an error message otherwise.
 */
package com.welraro.feature;

import com.welraro.config.Config;
import com.welraro.event.events.ChatEvent;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.TickCounter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

@Environment(EnvType.CLIENT)
public class PartyFeature {
    private static final Pattern DM_PATTERN = Pattern.compile("");
    /**
     * Earliest tick at which another request is handled; the starting value of -1 lets the first
     * one through, and only the listener below writes it.
     */
    private static long nextAllowedTick = -1;

    public static void register() {
        ChatEvent.EVENT.register(text -> {
            String s = text.getString().replaceAll("", "");
            Matcher matcher = DM_PATTERN.matcher(s);
            // Needs a full match with a group named "message", because that group is read further
            // down.
            if (!matcher.matches() || !matcher.namedGroups().containsKey("message")) return;

            String senderName = findSenderName(text);
            if (senderName == null || !isWhitelisted(senderName)) return;

            long currentTick = TickCounter.getCurrentTick();
            if (currentTick < nextAllowedTick) return;
            // The limit is set before the prefix check, so any matching message uses up the tick,
            // e.g. one at tick 40 blocks every other until tick 41.
            nextAllowedTick = currentTick + 1;

            String message = matcher.group("message");
            if (!(message.startsWith("") || message.startsWith("!partyme") || message.startsWith("!party me"))) return;
            // Skips the player's own requests; names are compared case-insensitively.
            if (McUtils.getPlayerName().equalsIgnoreCase(senderName)) return;
            if (Config.publicParty) {
                McUtils.sendFeedback("§2Sent party invitation to §a" + senderName);
                McUtils.sendCommand("party %s", senderName);
            } else {
                McUtils.sendError("§cYour party is not public §f(§b/public_party§f)");
            }
        });
    }

    private static boolean isWhitelisted(String name) {
        return true;
    }

    /**
     * Finds the first sibling whose string equals a fixed marker and reads the name from the
     * component two places before it; returns null for null text or when no sibling matches.
     */
    private static String findSenderName(class_2561 message) {
        if (message == null) return null;
        List<class_2561> siblings = message.method_10855();
        for (int i = 0; i < siblings.size(); ++i) {
            if (siblings.get(i).getString().equals("")) {
                return PartyFeature.getRealNameFromTextComponent(siblings.get(i - 2));
            }
        }
        return null;
    }

    /**
     * Reads the real name from the component's hover text, falling back to the component's own
     * string when there is no hover event or no hover text.
     */
    public static String getRealNameFromTextComponent(class_2561 text) {
        class_2568 hoverEvent = text.method_10866().method_10969();
        if (hoverEvent == null) return text.getString();

        class_2561 value = hoverEvent.method_10891(class_2568.class_5247.field_24342);
        if (value == null) return text.getString();

        // Players with a nickname carry their real name in the hover text
        String content = value.getString();
        // "Alpha's nickname is Beta" gives "Alpha" (text before the first apostrophe); otherwise
        // the last space-separated word, so "Player Alpha" gives "Alpha".
        if (content.contains("nickname is")) {
            return content.substring(0, content.indexOf('\''));
        } else {
            return content.substring(content.lastIndexOf(' ') + 1);
        }
    }
}
