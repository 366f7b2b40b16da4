package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.GeneralUtils;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

/**
 * Makes received chat messages copyable: a trailing "✎" marker (or, embedded, the message's own
 * parts) copies the whole message to the clipboard when clicked.
 */
public class ChatCopyFeature extends Feature {
    /**
     * Shown as the hover text of every copyable part; any hover text that was there before stays
     * above it.
     */
    private static final String COPY_HINT = "\u00a77\u00a7nWelraro Chat Copy\n\u00a7eClick to copy!";

    /**
     * Migrated from the legacy key "avoidSpecialChar".
     */
    public final Config<Boolean> avoidSpecialChar = this.createConfig("avoidSpecialChar", true)
            .setDisplayName("No Special Char.")
            .setDescription("Avoid copying special characters");
    private final Config<Boolean> embedCopy = this.createConfig("embedCopy", false)
            .setDisplayName("Embed Copy")
            .setDescription("Click the message itself instead of a trailing \u270e marker to copy it");
    private final Config<Boolean> hoverOverride = this.createConfig("hoverOverride", false)
            .setMenuDisplayRequirement(v -> this.embedCopy.get())
            .setDisplayName("Hover Override")
            .setDescription("Also make parts that already show a hover text copyable, keeping that text above the copy hint");

    public ChatCopyFeature() {
        super("Chat Copy", "Click a chat message to copy it to your clipboard\n", true, ConfigCategories.CHAT);
        addAuthors("AuthorOne");
    }

    /**
     * Runs last so that the copy carries the text as the other features left it.
     */
    @EventHandler(phase = Phase.PRE, priority = EventPriority.LOWEST)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        if (!shouldFunction()) return;
        event.setText(copyChatModify(event.getText()));
    }

    private class_2561 copyChatModify(class_2561 message) {
        // The clipboard gets the message's plain string, taken before any copy styling is added.
        String copyMessage = message.getString();
        if (avoidSpecialChar.get()) {
            // Strips colour prefixes, then keeps only letters, digits, punctuation, spaces and
            // combining marks.
            copyMessage = GeneralUtils.removeColorPrefix(copyMessage).replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Zs}\\p{M}]", "");
        }
        if (!embedCopy.get()) {
            // copyMessage is reassigned above, so the lambda needs this separate final variable.
            String copy = copyMessage;
            // Default mode leaves the message's own parts untouched and appends one clickable
            // marker, which copies the whole message.
            return message.method_27661().method_10852(class_2561.method_43470(" \u00a77\u270e")
                    .method_27694(style -> style.method_10949(new class_2568.class_10613(class_2561.method_43470(COPY_HINT)))
                            .method_10958(new class_2558(class_2558.class_2559.field_21462, copy))));
        }
        // Embed mode gives every leaf part the same full-message copy, so clicking any part copies
        // all of it.
        return addCopyEvent(message, copyMessage);
    }

    /**
     * Only leaf parts are styled; a part with siblings is rebuilt from its own content and style,
     * handled like a leaf, followed by its processed children.
     */
    private class_2561 addCopyEvent(class_2561 message, String copyMessage) {
        if (!message.method_10855().isEmpty()) {
            class_5250 modified = addCopyEvent(message.method_27662().method_10862(message.method_10866()), copyMessage).method_27661();
            for (class_2561 sibling : message.method_10855()) {
                modified.method_10852(addCopyEvent(sibling, copyMessage));
            }
            return modified;
        }
        class_2583 style = message.method_10866();
        // Parts that already have a click event are left untouched
        if (style.method_10970() != null) return message;
        class_5250 hoverText = class_2561.method_43473();
        class_2568 hover = style.method_10969();
        if (hover != null) {
            // An existing hover blocks the copy event unless it may be overridden, in which case
            // the old hover text is kept above the copy hint.
            if (!hoverOverride.get()) return message;
            class_2561 previous = hover.method_10891(class_2568.class_5247.field_24342);
            // A blank line separates the old hover text from the copy hint.
            if (previous != null) hoverText.method_10852(previous).method_27693("\n\n");
        }
        return message.method_27661().method_10862(style
                .method_10949(new class_2568.class_10613(hoverText.method_27693(COPY_HINT)))
                .method_10958(new class_2558(class_2558.class_2559.field_21462, copyMessage)));
    }
}
