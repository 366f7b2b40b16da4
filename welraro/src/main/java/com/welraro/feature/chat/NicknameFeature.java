package com.welraro.feature.chat;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.text.ChatUtils;

import java.util.regex.Matcher;

import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

/**
 * Shows nicknamed players under their real username in received chat. The game names the real
 * username in the hover text of the nickname; the hover is kept, so the nickname stays readable.
 */
public class NicknameFeature extends Feature {

    public NicknameFeature() {
        super("Nickname", "Shows nicknamed players in chat under their real usernames\n", false, ConfigCategories.CHAT);
        addAuthors("AuthorOne");
    }

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        if (!shouldFunction()) return;
        class_2561 text = event.getText();
        class_5250 result = class_2561.method_43473();
        boolean replaced = false;
        // Every part is rebuilt from its string and style. Untouched parts are re-added too, so
        // their order is kept.
        for (class_2561 part : text.method_44746()) {
            class_2583 style = part.method_10866();
            String content = part.getString();
            class_2568 hover = style.method_10969();
            // A part without a hover, or with a hover that has no text, is copied unchanged.
            class_2561 hoverText = hover == null ? null : hover.method_10891(class_2568.class_5247.field_24342);
            if (hoverText != null) {
                Matcher matcher = ChatUtils.nickedHoverPattern.matcher(hoverText.getString());
                // The hover must match the pattern completely, and the part's text must contain
                // the nickname. Then every occurrence of the nickname in that part is replaced.
                if (matcher.matches() && content.contains(matcher.group("nickname"))) {
                    content = content.replace(matcher.group("nickname"), matcher.group("realName"));
                    replaced = true;
                }
            }
            result.method_10852(class_2561.method_43470(content).method_10862(style));
        }
        // Messages without a nicknamed player are left as they came.
        if (replaced) event.setText(result);
    }
}
