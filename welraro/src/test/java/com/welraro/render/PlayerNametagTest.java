package com.welraro.render;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.service.Services;
import com.welraro.service.welraro.WelraroService;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/**
 * Part 001's Player Nametag (behind its gate), on the 1.21.9 name-tag submit the world pass runs:
 * Alice is a user of the replacement Vision server (star "⭐", title "Test Pilot"), last online there
 * within a day of her last Wynncraft join, so her cosmetics show.
 */
class PlayerNametagTest {
    @Test
    void aVisionUsersTagGetsTheStarAndTheTitleAbove() throws Exception {
        HostSession session = HostSession.get();
        // The gate is private, so it is opened by reflection on the service instance and closed in
        // finally.
        Field permitted = WelraroService.class.getDeclaredField("permitted");
        permitted.setAccessible(true);
        permitted.setBoolean(Services.welraro, true);
        try {
            session.run("player Alice 6a1f2c3d-4e5f-4a6b-8c7d-9e0f1a2b3c4d 0 0 4");
            String frame = "";
            // the Vision data arrives in the background, as in the game
            for (long end = System.currentTimeMillis() + 10_000; !frame.contains("Test Pilot") && System.currentTimeMillis() < end; Thread.sleep(50))
                frame = session.run("render");
            assertTrue(frame.contains("\"Test Pilot\"") && frame.matches("(?s).*\"⭐ .*Alice\".*"), frame);
        } finally {
            permitted.setBoolean(Services.welraro, false);
            // Rejoining gives the next test a fresh join.
            session.run("join play.wynncraft.com");
        }
    }
}
