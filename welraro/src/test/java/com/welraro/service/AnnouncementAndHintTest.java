package com.welraro.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.Feature;
import com.welraro.feature.item.wynn.WynnItemConfig;
import com.welraro.service.welraro.WelraroService;

import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * Announcements wait for the welcome line; a click on a join hint's button in the chat screen runs
 * its click action through /wmclickaction (registered behind part 001's gate).
 */
class AnnouncementAndHintTest {
    /**
     * The gate field is private, so it is opened by reflection and shut again in finally; every
     * later test expects it closed.
     */
    @Test
    @SuppressWarnings("unchecked")
    void itemTooltipHintFollowsTheWelcomeAndItsNoriButtonEnablesNoriForGood() throws Exception {
        HostSession session = HostSession.get();
        Field permitted = WelraroService.class.getDeclaredField("permitted");
        permitted.setAccessible(true);
        WynnItemConfig items = Feature.getInstance(WynnItemConfig.class);
        GenericDataField<Boolean> hint = (GenericDataField<Boolean>) DataManagers.COMMON.getFromKey("itemTooltipHint").orElseThrow();
        // Both values are read first so finally can put them back, since clicking [Nori] turns
        // nori on and saves the hint as off.
        boolean noriBefore = items.nori.get();
        boolean hintBefore = hint.get();
        permitted.setBoolean(Services.welraro, true);
        try {
            session.run("join play.wynncraft.com");
            hint.set(true);
            // queued as the persistent init at the start queues it; nothing shows before the welcome line
            Services.onJoinHint.onConfigInit(new PersistentInitializeEvent());
            assertFalse(session.run("tick").contains("Item Tooltip feature"));
            String shown = session.await("[Understood", "chat §lWelcome to Wynncraft!");
            assertTrue(shown.indexOf("Welcome to Wynncraft!") < shown.indexOf("Enable [Nori] [Wynnpool]"), shown);

            // [Nori] in the hint's twelfth visible line from the bottom (its line wraps), clicked in the chat screen
            assertTrue(session.await("Enabled Nori weight", "chatscreen", "click 250 96").contains("Enabled Nori weight"));
            assertTrue(items.nori.get());
            // the action runs once (the feedback moved it one line up); the hint is off and saved so
            assertTrue(session.await("Invalid ClickAction UUID", "click 250 87").contains("Invalid ClickAction UUID"));
            // The save reaches the file later than the click, so this polls every 100 ms for up to
            // 12 s before the final check.
            for (long end = System.currentTimeMillis() + 12_000; System.currentTimeMillis() < end
                    && !Files.readString(DataManagers.COMMON.getFilePath()).contains("\"itemTooltipHint\": false"); ) Thread.sleep(100);
            assertTrue(Files.readString(DataManagers.COMMON.getFilePath()).contains("\"itemTooltipHint\": false"));

            // the next start's persistent init queues nothing
            Services.onJoinHint.onConfigInit(new PersistentInitializeEvent());
            session.await("Welcome", "chat §lWelcome to Wynncraft!");
            // 300 ms gives a wrongly queued announcement time to appear before the tick looks for
            // it.
            Thread.sleep(300);
            assertFalse(session.run("tick").contains("Item Tooltip feature"));
        } finally {
            items.nori.set(noriBefore);
            hint.set(hintBefore);
            permitted.setBoolean(Services.welraro, false);
            // Rejoining hands the next test a plain session.
            session.run("close", "join play.wynncraft.com");
        }
    }
}
