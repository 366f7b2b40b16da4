/*
 * Reads and rewrites chat components of type class_2561. Two methods look for a nickname hover and
 * return the real name it gives. copyChatModify and addCopyEvent attach a click that copies the
 * message text, either as one appended marker or on every leaf part. welraroChatComms decrypts
 * text carried between the wmcom' and wmeoc' markers with the client key and turns it into a ping
 * entry. The Config flags are read on each call, so changing them affects the next message
 * handled.
 */
package com.welraro.util.text;

import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.feature.communication.functions.WorldPing;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.welraro.Cipher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5251;

@Environment(EnvType.CLIENT)
public class ChatUtils {
    /**
     * The reluctant first group stops at the first "'s real username is " and the greedy second
     * group keeps the rest, so "Bob's real username is Alice" gives nickname Bob and realName
     * Alice; matches() requires the whole hover string to fit.
     */
    public static Pattern nickedHoverPattern = Pattern.compile("(?<nickname>.+?)'s real username is (?<realName>.+)");

    /**
     * Walks the parts from method_44746 in order and returns realName from the first part whose
     * field_24342 hover value fully matches nickedHoverPattern; parts with no hover event or no
     * such value are skipped, and null means no part matched.
     */
    public static String getFirstRealName(class_2561 message) {
        for (class_2561 text : message.method_44746()) {
            class_2568 event = text.method_10866().method_10969();

            if (event == null) {
                continue;
            }

            class_2561 hover = event.method_10891(class_2568.class_5247.field_24342);

            if (hover == null) {
                continue;
            }

            Matcher matcher = nickedHoverPattern.matcher(hover.getString());

            if (!matcher.matches()) {
                continue;
            }

            return matcher.group("realName");
        }

        return null;
    }

    /**
     * The message's own hover is tried first: when it mentions "real username", the last
     * space-separated word is returned, so "Bob's real username is Alice" gives Alice. Otherwise
     * each sibling is searched with getFirstRealName and the first hit wins; null when nothing
     * matches.
     */
    public static String getRealNameOld(class_2561 message) {
        if (messageHasNickHover(message)) {
            class_2568 hover = message.method_10866().method_10969();

            if (hover == null) {
                return null;
            }

            if (hover.method_10891(hover.method_10892()) instanceof class_2561 hoverText) {
                return hoverText.getString().split(" ")[hoverText.getString().split(" ").length - 1];
            }
        }

        if (!message.method_10855().isEmpty()) {
            for (class_2561 messageSibling : message.method_10855()) {
                String realName = getFirstRealName(messageSibling);
                if (realName != null) {
                    return realName;
                }
            }
        }

        return null;
    }

    /**
     * Only the message's own style is examined, never its siblings, and only a hover value that is
     * a class_2561 can count.
     */
    public static boolean messageHasNickHover(class_2561 message) {
        class_2568 hover = message.method_10866().method_10969();

        if (hover != null && hover.method_10891(hover.method_10892()) instanceof class_2561 hoverText) {
            return hoverText.getString().contains("real username");
        }

        return false;
    }

    /**
     * Returns the message as given unless Config.copyChat is set; the copied text is built from
     * the message's own string.
     */
    public static class_2561 copyChatModify(class_2561 message, String messageContent) {
        if (Config.copyChat) {
            String copyMessage;

            // The color prefix is removed first, then every character that is not a letter, digit,
            // punctuation, space separator or mark is dropped, so symbol icons do not end up in
            // the copied text.
            if (Config.avoidSpecialChar) {
                copyMessage = GeneralUtils.removeColorPrefix(message.getString()).replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Zs}\\p{M}]", "");
            } else {
                copyMessage = message.getString();
            }

            // Without embedCopy, one gray pencil marker is appended to a copy of the message and
            // carries both the hint and the copy click, so the original parts keep their own
            // events.
            if (!Config.embedCopy) {
                message = message.method_27661().method_10852(class_2561.method_43470(" §7✎").method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("§7§nWelraro Chat Copy\n§eClick to copy!")))).method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_21462, copyMessage))));
            } else {
                // addCopyEvent returns null only for a null message, and in that case the message
                // is kept as it was.
                class_2561 addedActionText = addCopyEvent(message, copyMessage);

                if (addedActionText != null) {
                    message = addedActionText;
                }
            }
        }

        return message;
    }

    /**
     * Builds a styled copy of the tree in which each leaf gets the copy click and a hover hint. A
     * leaf that already has a click event is returned as it is. A leaf with its own hover is also
     * returned as it is, unless Config.hoverOverride is set; then the old hover text stays above
     * the hint, separated by a blank line. Returns null only for a null message.
     */
    public static class_2561 addCopyEvent(class_2561 message, String copyMessage) {
        if (message == null) {
            return null;
        }

        // Only leaf parts are styled; a part with siblings is rebuilt from its own content and
        // style, handled like a leaf, followed by its processed children.
        if (message.method_10855().isEmpty()) {
            class_2583 style = message.method_10866();

            // Parts that already have a click event are left untouched
            if (style.method_10970() != null) {
                return message;
            }

            // Starts empty, and the old hover text, if any, goes in before the hint.
            class_5250 originalHover = class_2561.method_43473();

            if (style.method_10969() != null) {
                if (!Config.hoverOverride) {
                    return message;
                }

                class_2568 hover = message.method_10866().method_10969();

                // Only a hover value that is a class_2561 is carried over; any other kind is
                // replaced by the hint alone.
                if (hover != null && hover.method_10891(hover.method_10892()) instanceof class_2561 hoverText) {
                    originalHover.method_10852(hoverText).method_27693("\n\n");
                }
            }
            class_2583 newStyle = style.method_10949(new class_2568(class_2568.class_5247.field_24342, originalHover.method_27693("§7§nWelraro Chat Copy\n§eClick to copy!"))).method_10958(new class_2558(class_2558.class_2559.field_21462, copyMessage));
            message = message.method_27661().method_10862(newStyle);
            return message;

        } else  {
            // The rebuilt parent is the parent's own content and style, handled like a leaf; its
            // children are processed and appended.
            class_5250 modifiedMessage = addCopyEvent(message.method_27662().method_10862(message.method_10866()), copyMessage).method_27661();

            // Siblings are handled recursively and in order, so nested parts get the click at any
            // depth.
            for (class_2561 sibling : message.method_10855()) {
                class_2561 modifiedSibling = addCopyEvent(sibling, copyMessage);

                if (modifiedSibling != null) {
                    modifiedMessage.method_10852(modifiedSibling);
                }
            }

            return modifiedMessage;
        }
    }

    /**
     * Takes the text after the first wmcom' up to the next wmeoc', removes whitespace and
     * non-ASCII characters, decrypts it with WelraroClient.key and parses it into a map. Only a
     * map whose function is "ping" and that has a context gives a new message. In every other case
     * the message comes back unchanged: a key equal to "not_found" in any case, blank cipher text,
     * or any exception while decrypting or parsing.
     */
    public static class_2561 welraroChatComms(class_2561 message, String messageContent) {
        if (messageContent.contains("wmcom'") && messageContent.contains("wmeoc'")) {
            if (!WelraroClient.key.equalsIgnoreCase("not_found")) {
                String[] splitted = messageContent.split("wmcom'");
                String encryptedText = "";
                // With nothing after the first wmcom', encryptedText stays empty and the blank
                // check below skips decryption.
                if (splitted.length > 1) {
                    String[] splitted2 = splitted[1].split("wmeoc'");
                    encryptedText = splitted2[0];
                }

                if (!encryptedText.isBlank()) {
                    try {
                        String decryptedText = Cipher.decrypt(encryptedText.replaceAll("[\\s]|[^\\x00-\\x7F]", ""), WelraroClient.key);

                        HashMap<String, Object> map = GeneralUtils.parseStringToHashMap(decryptedText);
                        if (map.containsKey("function") && map.containsKey("context")) {
                            String function = (String) map.get("function");
                            String context = (String) map.get("context");

                            if (function.equalsIgnoreCase("ping")) {
                                // The three components of the returned vector are shown both in
                                // the label and under Location in the hover.
                                class_243 vec = WorldPing.getVecFromString(context);

                                // Kept in its own variable because encryptedText is assigned more
                                // than once, and only an unchanging local can be used inside the
                                // hover lambda below.
                                String finalEncryptedText = encryptedText.replaceAll("[\\s]|[^\\x00-\\x7F]", "");
                                // Colored from Config.pingChatColor; the last three style calls
                                // take Config.receivePing or its negation, so the node looks
                                // different when receiving is off, and the hover then adds a line
                                // saying the ping was not rendered.
                                class_2561 pingNode = class_2561.method_43470("Pinged " + vec.field_1352 + ", " + vec.field_1351 + ", " + vec.field_1350).method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(
                                        "§7Ping Information:" +
                                        "\n§8Location: §d" + vec.field_1352 + ", " + vec.field_1351 + ", " + vec.field_1350 +
                                        "\n§8Duration: §3" + Config.pingDuration +
                                        "\n§8Distance Indicator: " + (Config.pingDistanceIndicator ? "§aRendered" : "§cNot rendered") +
                                        "\n§8Play Sound: " + (Config.pingPlaySound ? "§aPlayed" : "§cNot played") +
                                        "\n§7Identified:\n§8" + finalEncryptedText + "\n" +
                                        (Config.receivePing ? "" : "\n§cPing system is §4disabled§c, this ping was not rendered §f/ping") +
                                        "\n§7Welraro Ping System"
                                )))).method_54663(class_5251.method_27717(GeneralUtils.convertToRGBInt(Config.pingChatColor)).method_27716()).method_27694(style -> style.method_30938(Config.receivePing)).method_27694(style -> style.method_10978(!Config.receivePing)).method_27694(style -> style.method_36140(!Config.receivePing));

                                // The root's own text and the siblings are walked in order; parts
                                // from the start marker through the end marker are replaced by one
                                // ping node; others are copied.
                                class_5250 finalText = class_2561.method_43473().method_27696(message.method_10866());
                                // True while the walk is between the markers. A part containing
                                // wmcom' opens the span, and a part containing wmeoc' closes it
                                // and appends the ping node once; a part holding both does both.
                                // Parts inside the span or holding a marker are dropped, so ["Hi
                                // ", "wmcom'", "abc", "wmeoc'", " bye"] becomes ["Hi ", ping, "
                                // bye"].
                                boolean encryption = false;
                                List<class_2561> parts = new ArrayList<>();
                                parts.add(message.method_27662());
                                parts.addAll(message.method_10855());
                                for (class_2561 sibling : parts) {
                                    String siblingContent = sibling.getString();

                                    if (siblingContent.contains("wmcom'") && !encryption) {
                                        encryption = true;
                                    }

                                    if (siblingContent.contains("wmeoc'") && encryption) {
                                        finalText.method_10852(pingNode);
                                        encryption = false;
                                    }

                                    if (!siblingContent.contains("wmcom'") && !siblingContent.contains("wmeoc'") && !encryption) {
                                        finalText.method_10852(sibling);
                                    }
                                }

                                return finalText;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        return message;
    }
}
