/*
 * Drives part 001's config screen through the session's text commands and checks both what each
 * frame draws and what reaches welraro/config.json. Each screen test runs inside onConfigScreen,
 * which opens /wmcfg, waits for the screen and afterwards undoes the search, the selection and the
 * named settings. clickOn finds a text in a render and clicks just inside it, and uncovered finds
 * where an overlay's sample can be picked up. The last test opens part 002's gate instead and
 * checks that each part's config screen still opens.
 */
package com.welraro.screen.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.screen.config.widget.FeatureEntryList;
import com.welraro.util.general.McUtils;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** Part 001's config screen as /wmcfg opens it: feature search, setting rows saved to welraro/config.json, the overlay placement screen. */
class ConfigScreenTest {
    private static final Path FILE = Path.of("welraro", "config.json");

    private interface Steps { void run(HostSession session) throws Exception; }

    /**
     * Opens /wmcfg for the steps; afterwards clears the search, selects the feature selected before,
     * closes the screen and sets the named config fields back to their defaults.
     */
    private static void onConfigScreen(Steps steps, String... fields) throws Exception {
        HostSession session = HostSession.get();
        // Taken before opening, so the finally block can put back whichever feature was selected.
        Feature selected = FeatureEntryList.getLastSelected();
        try {
            session.run("/wmcfg");
            awaitScreen(ConfigScreen.class);
            steps.run(session);
        } finally {
            // Runs even when a step fails, so a later test starts with no search, the old
            // selection, no screen and the listed settings at their defaults.
            FeatureEntryList.setSearch("");
            FeatureEntryList.setLastSelected(selected);
            session.run("close");
            for (String key : fields) {
                @SuppressWarnings("unchecked")
                GenericDataField<Object> field = (GenericDataField<Object>) DataManagers.CONFIG.getFromKey(key).orElseThrow();
                field.set(field.getDefaultValue());
            }
        }
    }

    /** Lets the game loop run (and tick) until the screen is open: commands open it from the mod's executor. */
    private static void awaitScreen(Class<?> screen) throws Exception {
        HostSession session = HostSession.get();
        // Polls every 20 ms for up to 10 s; each pass without the screen first checks the
        // deadline, failing with the session's screen report, then runs a tick.
        for (long end = System.currentTimeMillis() + 10_000; !screen.isInstance(McUtils.getMinecraft().field_1755); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "no " + screen.getSimpleName() + ": " + session.run("screen"));
            session.run("tick");
        }
    }

    /** Clicks on the text as the last frame drew it. */
    private static String clickOn(HostSession session, String text) {
        String shown = session.run("render");
        // Pattern.quote makes the text match literally, so strings such as ✖ or ones with
        // parentheses need no escaping; the first matching draw is used.
        Matcher drawn = Pattern.compile("text (-?\\d+),(-?\\d+) \"" + Pattern.quote(text) + "\"").matcher(shown);
        assertTrue(drawn.find(), text + " not drawn: " + shown);
        // Clicks 2 pixels right of and below the drawn origin, inside the text: a text drawn at
        // 191,150 is clicked at 193,152.
        return session.run("click " + (Integer.parseInt(drawn.group(1)) + 2) + " " + (Integer.parseInt(drawn.group(2)) + 2));
    }

    /** A point of the overlay's sample that no sample drawn after it covers (the menu picks the last drawn). */
    private static int[] uncovered(OverlayConfig overlay) {
        // w and h come from field_22789 and field_22790 of field_1755; every overlay position
        // below is resolved against them.
        int w = McUtils.getMinecraft().field_1755.field_22789, h = McUtils.getMinecraft().field_1755.field_22790;
        // Samples whose display names compare greater are treated as drawn later, so only they can
        // lie over this one.
        java.util.List<OverlayConfig> later = OverlayConfig.getOverlays().stream().filter(o -> o.getDisplayName().compareTo(overlay.getDisplayName()) > 0).toList();
        // Scans top to bottom, left to right, x from no less than 0, and returns the first point
        // inside no later rectangle; each rectangle includes its start and excludes start plus
        // size.
        for (int y = overlay.getStartY(h); y < overlay.getStartY(h) + overlay.getOverlayHeight(); y++) {
            for (int x = Math.max(0, overlay.getStartX(w)); x < overlay.getStartX(w) + overlay.getOverlayWidth(); x++) {
                int px = x, py = y;
                if (later.stream().noneMatch(o -> px >= o.getStartX(w) && py >= o.getStartY(h)
                        && px < o.getStartX(w) + o.getOverlayWidth() && py < o.getStartY(h) + o.getOverlayHeight())) return new int[] {x, y};
            }
        }
        throw new AssertionError(overlay.getDisplayName() + " is covered by other samples");
    }

    private static String saved() throws java.io.IOException {
        return Files.readString(FILE);
    }

    @Test
    void searchListsMatchingFeaturesByRankAndClearingListsAllAgain() throws Exception {
        onConfigScreen(session -> {
            String shown = session.run("click 50 55", "type Overlays", "render");
            assertFalse(shown.contains("\"Chat Copy\""), shown);
            // features named so come before those matched by their description or settings only
            int named = shown.indexOf("\"Overlays Configuration\""), bySetting = shown.indexOf("\"Gambits\"");
            assertTrue(named > 0 && bySetting > named, shown);
            // The ✖ clears the search, bringing back the full list and the search placeholder.
            shown = clickOn(session, "✖") + session.run("render");
            assertTrue(shown.contains("\"Chat Copy\"") && shown.contains("\"🔍 Search for a feature...\""), shown);
        });
    }

    @Test
    void toggleRowSwitchesTheSettingAndSavesIt() throws Exception {
        onConfigScreen(session -> {
            session.run("click 50 55", "type Repair");
            clickOn(session, "Repair Notification");
            String shown = session.run("render");
            // The Play Sound value is drawn at 359,150, so the click at 360,152 lands on it.
            assertTrue(shown.contains("text 191,150 \"Play Sound\"") && shown.contains("text 359,150 \"Enabled\""), shown);
            shown = session.run("click 360 152", "render");
            assertTrue(shown.contains("text 356,150 \"Disabled\""), shown);
            // The toggle writes the file at once, with no separate save step.
            assertTrue(saved().contains("\"repairNotification_playSound\": false"), saved());
        }, "repairNotification_playSound");
    }

    @Test
    void numberFieldRefusesTextThatIsNoNumberAndKeepsTheBounds() throws Exception {
        onConfigScreen(session -> {
            session.run("click 50 55", "type Repair");
            clickOn(session, "Repair Notification");
            // "10x" is no whole number: refused, the stored value stays; leaving the field shows it again
            session.run("click 359 132", "type x");
            assertTrue(session.run("render").contains("\"10x\""));
            assertTrue(saved().contains("\"repairNotification_threshold\": 10,"), saved());
            // Clicking the row's label leaves the field, which then shows the stored 10 again.
            String shown = clickOn(session, "Durability Threshold") + session.run("render");
            assertTrue(shown.contains("text 357,130 \"10\""), shown);
            // 105 is past the setting's bound of 99: stored as 99
            session.run("click 359 132", "type 5");
            shown = clickOn(session, "Durability Threshold") + session.run("render");
            assertTrue(shown.contains("text 357,130 \"99\""), shown);
            assertTrue(saved().contains("\"repairNotification_threshold\": 99,"), saved());
        }, "repairNotification_threshold");
    }

    @Test
    void overlayMenuPlacesAndScalesAnOverlayByMouse() throws Exception {
        onConfigScreen(session -> {
            session.run("click 50 55", "type Overlays");
            clickOn(session, "Overlays Configuration");
            clickOn(session, "Open Menu");
            awaitScreen(OverlayManagementScreen.class);
            String shown = session.run("render");
            assertTrue(shown.contains("fill -2,76 430x41") && shown.contains("\"Misfires next Spell!\""), shown);
            // picked up by its sample where no sample drawn later (by name) lies over it; put down with its centre at the mouse
            int[] free = uncovered(OverlayConfig.getOverlays().stream().filter(o -> o.getDisplayName().equals("Misfire Warn")).findFirst().orElseThrow());
            shown = session.run("click " + free[0] + " " + free[1], "render");
            assertTrue(shown.contains("\"Click where to place Misfire Warn\""), shown);
            shown = session.run("click 213 180", "render");
            // The sample is 41 high, so centred on y 180 its top is 160 (180 less 20).
            assertTrue(shown.contains(",160 430x41"), shown);
            assertTrue(saved().contains("\"maddeningMageSGambit_misfireWarn_y\": 0.75"), saved());
            // One scroll step down gives the scale 3.4, shown in the label and saved.
            shown = session.run("scroll 213 180 -1", "render");
            assertTrue(shown.contains("\"Misfire Warn (scale 3.4, scroll to change)\""), shown);
            assertTrue(saved().contains("\"maddeningMageSGambit_misfireWarn_scale\": 3.4"), saved());
        }, "maddeningMageSGambit_misfireWarn_x", "maddeningMageSGambit_misfireWarn_y", "maddeningMageSGambit_misfireWarn_scale");
    }

    @Test
    void wmcfgOpensThisScreenAlsoWithPart002sCommandsRegistered() throws Exception {
        HostSession session = HostSession.get();
        // Opens part 002's gate directly; the join runs with it open, so part 002's commands are
        // registered beside /wmcfg.
        WelraroClient.permitted = true;
        try {
            session.run("join play.wynncraft.com");
            session.run("/wmcfg");
            awaitScreen(ConfigScreen.class);
            session.run("close");
            // part 002's own screen stays on its key
            session.run("key Open Config");
            awaitScreen(com.welraro.config.ConfigScreen.class);
        } finally {
            session.run("close");
            // Clears part 002's static screen reference and closes its gate; the rejoin then
            // starts the next test with the gate closed.
            com.welraro.config.ConfigScreen.currentScreen = null;
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
        }
    }
}
