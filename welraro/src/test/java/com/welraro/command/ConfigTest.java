package com.welraro.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.config.ConfigScreen;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

/** Part 002's configuration: /wmcfglegacy and the config screen, /wmbtbc, and welraro/wmcfg.json. */
class ConfigTest {
    private static final Path FILE = Path.of("welraro", "wmcfg.json");

    private interface Steps { void run(HostSession session) throws Exception; }

    /**
     * Opens the gate for the steps (the gated commands register at the re-join); afterwards closes
     * the screen, puts the config file back as it was and loads it, and closes the gate again.
     */
    private static void permitted(Steps steps) throws Exception {
        HostSession session = HostSession.get();
        String saved = Files.readString(FILE);
        WelraroClient.permitted = true;
        try {
            session.run("join play.wynncraft.com");
            steps.run(session);
        } finally {
            session.run("close");
            ConfigScreen.currentScreen = null;
            Files.writeString(FILE, saved);
            Config.loadConfig();
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
        }
    }

    /** Lets the game loop run until the condition holds (the commands run on the mod's executor). */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        HostSession session = HostSession.get();
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            session.host.client().runTasks();
        }
    }

    private static boolean fileHas(String entry) {
        try {
            return Files.readString(FILE).contains(entry);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Test
    void settingToggledOnTheConfigScreenIsSavedAndLoadedBack() throws Exception {
        permitted(session -> {
            session.run("/wmcfglegacy");
            waitFor(() -> WelraroClient.openConfig);
            assertTrue(session.run("tick", "screen").contains("[screen] ConfigScreen"));
            String shown = session.run("render");
            assertTrue(shown.contains("\"Welraro Configuration\"") && shown.contains("\"Copy Chat"), shown);
            assertFalse(shown.contains("\"✘\""), shown);
            // the ✔ toggle left of "Copy Chat" sends /wmbtbc copyChat false
            session.run("click 60 100");
            waitFor(() -> fileHas("\"copyChat\": false"));
            shown = session.run("tick", "render");
            assertTrue(shown.contains("text 59,98 \"✘\""), shown);
            // a new session loads it from the file
            Config.copyChat = true;
            Config.loadConfig();
            assertFalse(Config.copyChat);
        });
    }

    @Test
    void closingTheScreenWithDoneLetsTheCommandConfirmAgain() throws Exception {
        permitted(session -> {
            session.run("/wmcfglegacy");
            waitFor(() -> WelraroClient.openConfig);
            session.run("tick", "click 200 220");
            assertTrue(session.run("screen").contains("[screen] none"));
            assertTrue(session.await("Reset to default!", "/wmbtbc DEFAULT").contains("✔ §aReset to default!"));
        });
    }

    @Test
    void loadingClampsNumbersIntoTheirRanges() throws Exception {
        permitted(session -> {
            Files.writeString(FILE, """
                    {"pingDuration": 500, "pingMaxDistance": 1, "holdingItemTagScale": 9.0, "chatHotkey1": "gg", "lbTypeFavoriteList": ["guildLevel"]}""");
            Config.loadConfig();
            assertEquals(30, Config.pingDuration);
            assertEquals(10, Config.pingMaxDistance);
            assertEquals(1.5f, Config.holdingItemTagScale);
            assertEquals("gg", Config.chatHotkey1);
            assertEquals(java.util.List.of("guildLevel"), Config.lbTypeFavoriteList);
            // settings missing from the file keep their defaults, and the file is written back whole
            assertTrue(Config.copyChat);
            assertTrue(fileHas("\"pingDuration\": 30") && fileHas("\"copyChat\": true"), Files.readString(FILE));

            // a value of the wrong type keeps its default, and the other settings still load
            Files.writeString(FILE, """
                    {"pingDuration": "soon", "pingMaxDistance": [1, 2], "copyChat": false}""");
            Config.loadConfig();
            assertEquals(10, Config.pingDuration);
            assertFalse(Config.copyChat);
            // a file that can't be read is kept as it is, not overwritten with the defaults
            String broken = "{\"pingDuration\": 20, \"copyChat\": false,";
            Files.writeString(FILE, broken);
            Config.loadConfig();
            assertEquals(broken, Files.readString(FILE));
        });
    }

    @Test
    void configCommandListsAndSetsValues() throws Exception {
        permitted(session -> {
            assertTrue(session.await("Settings", "/wmbtbc").contains("Use §f/wmcfg"));
            session.run("/wmbtbc pingDuration 20");
            waitFor(() -> fileHas("\"pingDuration\": 20"));
            assertEquals(20, Config.pingDuration);
        });
    }

    @Test
    void configCommandChecksValues() throws Exception {
        permitted(session -> {
            session.run("/wmbtbc pingDuration -500");
            waitFor(() -> fileHas("\"pingDuration\": 30"));
            session.run("/wmbtbc renderGambitX 2");
            waitFor(() -> fileHas("\"renderGambitX\": 1.0"));
            session.run("/wmbtbc copyChat maybe");
            waitFor(() -> fileHas("\"copyChat\": false"));
            // not a number, or a setting name in the wrong case: the value stays
            session.run("/wmbtbc pingDuration soon", "/wmbtbc PingDuration 12");
            Thread.sleep(300);
            assertEquals(30, Config.pingDuration);
        });
    }

    @Test
    void configCommandDisablesAllAndResetsToDefaults() throws Exception {
        permitted(session -> {
            session.run("/wmbtbc pingDuration 20");
            waitFor(() -> fileHas("\"pingDuration\": 20"));
            assertTrue(session.await("Disabled all!", "/wmbtbc DISABLE").contains("✔ §aDisabled all!"));
            assertFalse(Config.copyChat || Config.receivePing || Config.scanOnRaidEntry);
            assertEquals(20, Config.pingDuration);
            assertTrue(fileHas("\"copyChat\": false"));
            assertTrue(session.await("Reset to default!", "/wmbtbc default").contains("✔ §aReset to default!"));
            assertTrue(Config.copyChat && Config.receivePing && Config.scanOnRaidEntry);
            assertEquals(10, Config.pingDuration);
            assertTrue(fileHas("\"pingDuration\": 10"));
        });
    }
}
