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
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/**
 * Announcements wait for the welcome line; the join hints' buttons run their click actions
 * through /wmclickaction (registered behind part 001's gate), as a click on the chat line does.
 */
class AnnouncementAndHintTest {
    /** The click commands of the newest chat line, each after the text that carries it. */
    private static List<String> clicks(class_2561 text, List<String> out) {
        if (text.method_10866().method_10970() != null) out.add(text.getString() + " => " + text.method_10866().method_10970().getValue());
        text.method_10855().forEach(sibling -> clicks(sibling, out));
        return out;
    }

    private static String clickOf(String button) {
        List<String> clicks = clicks(class_310.method_1551().field_1705.method_1743().getMessages().getFirst().content(), new ArrayList<>());
        return clicks.stream().filter(c -> c.startsWith(button)).findFirst().orElseThrow(() -> new AssertionError(button + " in " + clicks))
                .substring(button.length() + 4);
    }

    @Test
    @SuppressWarnings("unchecked")
    void itemTooltipHintFollowsTheWelcomeAndItsNoriButtonEnablesNoriForGood() throws Exception {
        HostSession session = HostSession.get();
        Field permitted = WelraroService.class.getDeclaredField("permitted");
        permitted.setAccessible(true);
        WynnItemConfig items = Feature.getInstance(WynnItemConfig.class);
        GenericDataField<Boolean> hint = (GenericDataField<Boolean>) DataManagers.COMMON.getFromKey("itemTooltipHint").orElseThrow();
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

            String nori = clickOf(" [Nori]");
            assertTrue(session.await("Enabled Nori weight", nori).contains("Enabled Nori weight"));
            assertTrue(items.nori.get());
            // the action runs once; the hint is off and saved so
            assertTrue(session.await("Invalid ClickAction UUID", nori).contains("Invalid ClickAction UUID"));
            for (long end = System.currentTimeMillis() + 12_000; System.currentTimeMillis() < end
                    && !Files.readString(DataManagers.COMMON.getFilePath()).contains("\"itemTooltipHint\": false"); ) Thread.sleep(100);
            assertTrue(Files.readString(DataManagers.COMMON.getFilePath()).contains("\"itemTooltipHint\": false"));

            // the next start's persistent init queues nothing
            Services.onJoinHint.onConfigInit(new PersistentInitializeEvent());
            session.await("Welcome", "chat §lWelcome to Wynncraft!");
            Thread.sleep(300);
            assertFalse(session.run("tick").contains("Item Tooltip feature"));
        } finally {
            items.nori.set(noriBefore);
            hint.set(hintBefore);
            permitted.setBoolean(Services.welraro, false);
            session.run("join play.wynncraft.com");
        }
    }
}
