package com.welraro.feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.service.Services;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** Part 001's nickname reveal in chat and its ability tree loadouts key, behind part 001's gate (WelraroService). */
class Part001NicknameAndLoadoutsTest {
    interface Steps {
        void run(HostSession session) throws Exception;
    }

    /** Opens part 001's gate for the steps (the version check would set it) and closes it after. */
    private static void permitted(Steps steps) throws Exception {
        HostSession session = HostSession.get();
        Field permitted = Services.welraro.getClass().getDeclaredField("permitted");
        permitted.setAccessible(true);
        permitted.setBoolean(Services.welraro, true);
        try {
            steps.run(session);
        } finally {
            permitted.setBoolean(Services.welraro, false);
        }
    }

    /** NicknameFeature (off by default): a nickname whose hover text names the real username is shown as that username. */
    @Test
    void nicknameWithARealNameHoverIsShownAsTheRealName() throws Exception {
        @SuppressWarnings("unchecked")
        GenericDataField<Boolean> enabled = (GenericDataField<Boolean>) DataManagers.CONFIG.getFromKey("nickname_Feature").orElseThrow();
        boolean wasEnabled = enabled.get();
        enabled.set(true);
        try {
            permitted(session -> {
                String shown = session.run("chatparts [|Nicky~Nicky's real username is Bob|] hi");
                assertTrue(shown.contains("[chat] [Bob] hi"), shown);
                // another hover text leaves the nickname
                shown = session.run("chatparts [|Nicky~Nicky is level 5|] hi");
                assertTrue(shown.contains("[chat] [Nicky] hi"), shown);
            });
        } finally {
            enabled.set(wasEnabled);
        }
    }

    /** AbilityScreenExtensionFeature: its key opens the loadouts screen, empty at first; behind the closed gate it does nothing. */
    @Test
    void loadoutsKeyOpensTheLoadoutsScreen() throws Exception {
        try {
            permitted(session -> {
                String shown = session.run("key Ability Tree Loadouts", "screen", "render");
                assertTrue(shown.contains("[screen] AbilityLoadoutsScreen") && shown.contains("\"Welraro Ability Tree Loadouts\"")
                        && shown.contains("\"No loadout selected\"") && shown.contains("\"Saved Loadouts\""), shown);
                session.run("close");
                Thread.sleep(600); // past the key's cooldown
            });
            String shown = HostSession.get().run("key Ability Tree Loadouts", "screen");
            assertFalse(shown.contains("AbilityLoadoutsScreen"), shown);
        } finally {
            HostSession.get().run("close");
        }
    }
}
