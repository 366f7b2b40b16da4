package com.welraro.service.vision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.vision.Setting;
import com.welraro.feature.vision.WelraroUserConfiguration;
import com.welraro.persistent.config.Config;
import com.welraro.service.Services;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;
import com.welraro.service.vision.event.SettingSyncEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

/** Part 001's own server (vision.example): the version check on a new session, the sign-in and the player websocket. */
class VisionServerTest {
    /** A new session asks /latest/<version>; the server's allowed:false keeps the gate shut and the refusal is announced on the welcome line. */
    @Test
    void refusedVersionKeepsTheGateClosedAndIsAnnounced() throws Exception {
        HostSession session = HostSession.get();
        try {
            // A new account forces a new session and so a fresh version check, which the server
            // refuses for this account.
            session.run("account VisionCheck", "join play.wynncraft.com");
            assertFalse(Services.welraro.isPermitted());
            String shown = session.await("Outdated version", "chat §lWelcome to Wynncraft!");
            assertTrue(shown.contains("Outdated version") && shown.contains("This version is disabled"), shown);
        } finally {
            // Rejoining as Player brings back the session, sign-in and gate state the other tests
            // expect.
            session.run("account Player", "join play.wynncraft.com");
        }
    }

    /** Joining Wynncraft signs in (public key, session join, auth-me) and opens the websocket; a finished raid is answered with its streak update, shown as the Raid Streak diff. */
    @Test
    void raidEndIsAnsweredWithAStreakUpdate() throws Exception {
        HostSession session = HostSession.get();
        HostSession.awaitRaidCooldowns();
        List<RaidStreakUpdateEvent> updates = new CopyOnWriteArrayList<>();
        Object listener = new Object() {
            @EventHandler
            public void onUpdate(RaidStreakUpdateEvent event) {
                updates.add(event);
            }
        };
        EventBus.getInstance().register(listener);
        try {
            // signed in afresh after another test's account change
            assertTrue(until(() -> Services.vision.isConnected() && Services.vision.isLoggedIn()), "no Vision websocket");
            // The two titles make a raid start and its completion, and the wait ends when the diff
            // arrow shows.
            String shown = session.await("➜", "title The Canyon Colossus", "title Raid Completed");
            // One finished raid must give exactly one update.
            assertEquals(1, updates.size(), shown);
            int before = updates.getFirst().getPrevious().getTotalRaidData().streak();
            int after = updates.getFirst().getUpdated().getTotalRaidData().streak();
            // The expected text is built from the event's own numbers; a streak going from 4 to 7
            // gives "current streak §74 §8➜ §a7 §2▲3".
            assertTrue(shown.contains("current streak §7" + before + " §8➜ §a" + after + " §2▲" + (after - before)), shown);
        } finally {
            EventBus.getInstance().unregister(listener);
        }
    }

    /** Toggling Raid Telemetry sends setting_update a second later; the server's setting_sync comes back with the new value. */
    @Test
    void settingChangeIsSyncedBack() throws Exception {
        HostSession.get();
        @SuppressWarnings("unchecked")
        Config<Boolean> telemetry = (Config<Boolean>) WelraroUserConfiguration.getInstance().getSettings().stream()
                .filter(s -> s.getDisplayName().equals("Raid Telemetry")).findFirst().orElseThrow();
        List<Object> synced = new CopyOnWriteArrayList<>();
        Object listener = new Object() {
            @EventHandler
            public void onSync(SettingSyncEvent event) {
                synced.add(event.getSettings().get(Setting.RAID_TELEMETRY));
            }
        };
        EventBus.getInstance().register(listener);
        try {
            assertTrue(until(Services.vision::isConnected), "no Vision websocket");
            telemetry.set(false);
            // The update is sent about a second after the change, well inside the 10 s wait.
            assertTrue(until(() -> !synced.isEmpty()), "no setting_sync");
            assertEquals(List.of(false), synced);
            assertFalse(telemetry.get());
        } finally {
            // Telemetry is switched back and its sync awaited before the listener goes, so the
            // next test starts with it on. A missed sync is not treated as a failure.
            telemetry.set(true);
            until(() -> synced.size() > 1);
            EventBus.getInstance().unregister(listener);
        }
    }

    /**
     * Leaving Wynncraft keeps the websocket for a 10 s grace, then closes it; joining again opens a new one.
     */
    @Test
    void leavingClosesTheSocketAfterTheGraceAndJoiningOpensItAgain() throws Exception {
        HostSession session = HostSession.get();
        try {
            assertTrue(until(Services.vision::isConnected), "no Vision websocket");
            session.run("leave");
            // 9 s is just under the 10 s grace, and the next check then allows up to 10 s more for
            // the close.
            Thread.sleep(9_000);
            assertTrue(Services.vision.isConnected(), "closed within the grace");
            assertTrue(until(() -> !Services.vision.isConnected()), "still open after the grace");
        } finally {
            // Rejoining in finally means later tests get an open socket even when this test
            // failed.
            session.run("join play.wynncraft.com");
            assertTrue(until(Services.vision::isConnected), "not reopened on join");
        }
    }

    /**
     * This polls every 50 ms for 10 s, then checks once more, so a condition that turns true at
     * the deadline still passes.
     */
    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }
}
