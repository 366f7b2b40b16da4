package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.component.ConfigCategories;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Shows ":name:" tokens of received chat messages as the registered emoji of that name (see
 * /wmemoji for the list). Unknown names stay as typed.
 */
public class EmojiFeature extends Feature {
    private static final Pattern EMOJI_TOKEN = Pattern.compile(":([a-zA-Z0-9_]+):");

    public EmojiFeature() {
        super("Emoji", "Displays welraro emojis in chat\n" +
                "\u00a78 \u2022 \u00a77Type \u00a7f:name: \u00a77to use an emoji, \u00a7f/wmemoji \u00a77lists them", true, ConfigCategories.CHAT);
        addAuthors("AuthorOne");
    }

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        if (!shouldFunction()) return;
        replaceEmojis(event.getText()).ifPresent(event::setText);
    }

    /**
     * Rebuilds the message part by part, each keeping its own style; empty when no token named a
     * known emoji, so the message is left as it came.
     */
    static Optional<class_2561> replaceEmojis(class_2561 text) {
        // Without a colon no token can match, so the message is skipped without being rebuilt.
        if (!text.getString().contains(":")) return Optional.empty();
        class_5250 result = class_2561.method_43473();
        boolean replaced = false;
        // Tokens are matched inside each part separately, so a token split across two parts is not
        // replaced.
        for (class_2561 part : text.method_44746()) {
            String content = part.getString();
            Matcher matcher = EMOJI_TOKEN.matcher(content);
            int last = 0;
            while (matcher.find()) {
                Optional<class_2561> emoji = Managers.emoji.emojiOf(matcher.group(1), true);
                // An unknown name leaves last unchanged, so its ":name:" text is kept in the next
                // literal chunk.
                if (emoji.isEmpty()) continue;
                if (matcher.start() > last) {
                    // Text before the token keeps the part's style; the emoji is added as the
                    // manager returns it, without that style.
                    result.method_10852(class_2561.method_43470(content.substring(last, matcher.start())).method_10862(part.method_10866()));
                }
                result.method_10852(emoji.get());
                last = matcher.end();
                replaced = true;
            }
            // "hi :smile: x" becomes "hi ", the emoji, and " x".
            if (last < content.length()) {
                result.method_10852(class_2561.method_43470(content.substring(last)).method_10862(part.method_10866()));
            }
        }
        return replaced ? Optional.of(result) : Optional.empty();
    }
}
