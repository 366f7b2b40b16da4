package com.welraro.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.util.text.render.HybridTextLine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Chat copy (right click on a chat line) and emoji tokens in drawn text. */
class ChatCopyAndEmojiTest {
    @Test
    void rightClickOnAChatLineCopiesItAndTheLineCarriesTheCopyButton() throws Exception {
        HostSession session = HostSession.get();
        WelraroClient.permitted = true;
        try {
            // The re-join registers the gated chat hook.
            session.run("join play.wynncraft.com");
            // the copy button is added by the woven chat hook (behind the gate)
            assertTrue(session.await("hello world", "chat hello world").contains("[chat] hello world §7✎"));
            // the newest chat line is 9 px above the chat's bottom edge (40 px up)
            assertFalse(session.run("chatscreen", "click 10 195 0").contains("[clipboard]"), "a left click on plain text copies nothing");

            // Button 1 is the right click, at the same point on the newest line.
            String feedback = session.run("click 10 195 1");
            assertTrue(feedback.contains("[clipboard] hello world \n"), "the button's ✎ is a special character: " + feedback);
            // the feedback is a registered render line shown by its :token:
            Matcher token = Pattern.compile("\\[chat] +>> :([\\w-]+):").matcher(feedback);
            // The token is the short id of the registered feedback line.
            assertTrue(token.find(), feedback);
            assertNotNull(HybridTextLine.fromShortUuid(token.group(1)));
        } finally {
            WelraroClient.permitted = false;
            // The chat screen is closed before the re-join.
            session.run("close", "join play.wynncraft.com");
        }
    }

    /** Both gates open: part 002 changes the line in place, so part 001 sees it as well (its emoji and its own copy button). */
    @Test
    void withBothGatesOpenEachPartChangesTheLineOnce() throws Exception {
        // Part 001's gate is opened outermost, so part 002's re-join happens while both are open.
        HostSession.permitted001(outer -> HostSession.permitted002(session -> {
            String shown = session.run("chat nice :cow: there");
            // Exactly one chat line is printed: the line is changed in place, not posted again.
            assertEquals(1, shown.split("\\[chat]", -1).length - 1, shown);
            assertTrue(shown.contains("[chat] nice ") && !shown.contains(":cow:"), shown);
            // Two ✎ marks appear, one copy button from each part.
            assertEquals(2, shown.split("\u270e", -1).length - 1, shown);

            // part 001 copying from the line itself keeps the text that part 002's button follows
            @SuppressWarnings("unchecked")
            GenericDataField<Boolean> embedCopy = (GenericDataField<Boolean>) DataManagers.CONFIG.getFromKey("chatCopy_embedCopy").orElseThrow();
            // The config is shared by the whole JVM, so it is reset in finally.
            embedCopy.set(true);
            try {
                shown = session.run("chat nice there");
                assertTrue(shown.contains("[chat] nice there §7✎"), shown);
            } finally {
                embedCopy.set(false);
            }
        }));
    }

    @Test
    void anEmojiInAChatLineIsDrawnAsItsTextureFontGlyph() throws Exception {
        HostSession.permitted001(session -> {
            // part 001's emoji feature puts the glyph of the texture font in the line
            String frame = session.run("chat gg :like:", "render");
            // "gg " starts at x 4 and is 18 px wide, so the glyph lands at 4 + 18 = 22.
            assertTrue(frame.contains("text 4,192 \"gg \"\n[render] texture welraro:textures/emoji/like.png 22,192 8x8"), frame);
        });
    }

    @Test
    void emojiTokensInATooltipAreDrawnAsTheirTextures() throws Exception {
        HostSession session = HostSession.get();
        try {
            // The slot's lore lines are split on "|": "a :fire: lore" and ":nosuch:".
            String frame = session.run("open 3 Box", "slot 0 diamond Gem|a :fire: lore|:nosuch:", "mouse 135 57", "render");
            assertTrue(frame.contains("text 147,55 \"a \""), frame);
            assertTrue(frame.contains("texture welraro:textures/emoji/fire.png 159,55 8x8"), frame);
            // The texture spans 159 to 167 (8 px), so " lore" starts right after it.
            assertTrue(frame.contains("text 167,55 \" lore\""), frame);
            assertFalse(frame.contains(":fire:"), frame);
            // a token that names no emoji stays text
            assertTrue(frame.contains("\":nosuch:\""), frame);
        } finally {
            session.run("close");
        }
    }

    @Test
    void anEmojiTokenInDrawnTextIsMeasuredAsItsTexture() throws Exception {
        HostSession session = HostSession.get();
        try {
            // a text display centres its line by the line's width: the 8 px texture, not six characters; it stands at the eyes
            String frame = session.run("display :fire: 0 1.62 5", "render");
            // Centring the 8 px texture on x 0 gives 0 - 8 / 2 = -4.
            assertTrue(frame.contains("text -4,0 \":fire:\""), frame);
        } finally {
            session.run("join play.wynncraft.com");
        }
    }
}
