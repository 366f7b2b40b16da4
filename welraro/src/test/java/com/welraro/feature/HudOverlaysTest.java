package com.welraro.feature;

import static com.welraro.feature.RaidFeaturesTest.frames;
import static com.welraro.feature.RaidOverlaysTest.rows;
import static com.welraro.feature.RaidOverlaysTest.with;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.feature.accessibility.OverlaysConfiguration;

import java.util.Map;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Part 001's HUD overlays outside raids: the radiance reminder and the trickster overlay, behind part 001's gate. */
class HudOverlaysTest {
    /** Radiance Reminder: the refresh line in chat brings, a second later, the centred "RADIANCE" overlay and the anvil sound. */
    @Test
    void radianceRefreshedLineRemindsWithAnOverlayAndASound() throws Exception {
        // with() opens the gate and sets the config only for these steps, then puts both back.
        with(Map.of("radianceReminder_Feature", true), session -> {
            // frames() renders for up to 5 s, which covers the one-second delay before the overlay
            // appears.
            String shown = frames(session, out -> out.contains("\"RADIANCE\""), "chat [\u2b24] Radiance has been refreshed!");
            assertTrue(shown.contains("[sound] sound minecraft:field_14833") && shown.contains("\"RADIANCE\""), shown);
        });
    }

    /** Assassin - Trickster: a Dash in the action bar shows the overlay with the clones and Vanish's cooldown. */
    @Test
    void dashInTheActionBarShowsTheTricksterOverlay() throws Exception {
        with(Map.of(), session -> {
            try {
                // rows() joins the letters drawn one at a time in the Wynncraft font, which is why
                // the text is matched in lower case.
                String drawn = rows(frames(session, out -> rows(out).contains("trickster"), "actionbar Dash"));
                // Any cooldown from 1 to 5 s is accepted, since the value drawn depends on how
                // long the frames took.
                assertTrue(drawn.contains("trickster") && drawn.contains("clones: ") && Pattern.compile("vanish: [1-5]s").matcher(drawn).find(), drawn);
            } finally {
                // An empty action bar keeps the Dash line from reaching later tests.
                session.run("actionbar ");
            }
        });
    }

    /** Overlays Configuration: the Default font style rebuilds the overlays, which then draw whole lines instead of letters. */
    @Test
    void defaultFontStyleDrawsOverlaysAsWholeLines() throws Exception {
        with(Map.of("overlaysConfiguration_overlayFont", OverlaysConfiguration.OverlayFont.DEFAULT), session -> {
            try {
                // With the DEFAULT font the title is drawn as one text in its own case, so it is
                // matched without rows().
                String drawn = frames(session, out -> out.contains("Trickster"), "actionbar Dash");
                assertTrue(drawn.contains("Trickster"), drawn);
            } finally {
                session.run("actionbar ");
            }
        });
    }
}
