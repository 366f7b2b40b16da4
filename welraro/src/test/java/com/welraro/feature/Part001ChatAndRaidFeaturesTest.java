package com.welraro.feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;

import org.junit.jupiter.api.Test;

/** Part 001's chat copy marker, emoji and shiny swap reminder, behind part 001's gate (WelraroService). */
class Part001ChatAndRaidFeaturesTest {
    /** ChatCopyFeature: a received line gets the ✎ marker whose click copies the line without colour codes or symbols. */
    @Test
    void receivedChatLineGetsACopyMarker() throws Exception {
        // permitted001 opens the gate only for the lambda, so the line after it checks the closed
        // gate.
        HostSession.permitted001(session -> {
            String shown = session.run("chat \u00a7chello \u2764 world");
            // The colour code stays in the shown line; the marker is appended after a grey colour
            // code.
            assertTrue(shown.contains("[chat] \u00a7chello \u2764 world \u00a77\u270e"), shown);
            // the marker is the 15th character drawn in the newest line: a left click on it in the chat screen
            assertTrue(session.run("chatscreen", "click 90 195", "close").contains("[clipboard] hello  world\n"));
        });
        // behind the closed gate the line stays as sent
        String shown = HostSession.get().run("chat plain line");
        assertTrue(shown.contains("[chat] plain line") && !shown.contains("\u270e"), shown);
    }

    /** EmojiFeature: a known ":name:" (a native emoji, registered after the first resource load) becomes its glyph; an unknown one stays. */
    @Test
    void knownEmojiTokensBecomeTheirGlyph() throws Exception {
        HostSession.permitted001(session -> {
            String shown = session.run("chat nice :cow: and :nope:");
            assertTrue(shown.contains("[chat] nice ") && shown.contains(" and :nope:") && !shown.contains(":cow:"), shown);
        });
    }

    /** ShinySwapReminderFeature: a completed raid plays the sound and prints the reminder block. */
    @Test
    void completedRaidRemindsToHoldAShinyItem() throws Exception {
        // Waits out the raid cooldowns, so this completion is not taken as a repeat within 10 s.
        HostSession.awaitRaidCooldowns();
        HostSession.permitted001(session -> {
            session.run("title Nest of The Grootslangs");
            // await keeps the game running until "Reminder" appears in the output.
            String shown = session.await("Reminder", "title Raid Completed");
            assertTrue(shown.contains("[sound] ") && shown.contains("Completed raid!")
                    && shown.contains("Reminder: Hold a shiny raid won item"), shown);
        });
    }
}
