package com.welraro.service;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.service.entity.EntityShaderTintService;
import com.welraro.service.entity.event.EntityShaderTintEvent;

import org.junit.jupiter.api.Test;

/** Entity tints chosen by listeners, drawn by the world render pass. */
class EntityShaderTintServiceTest {
    /** An entity a listener tints is outlined in that colour; the others are not outlined. */
    @Test
    void tintedEntityIsOutlinedInItsTint() throws Exception {
        HostSession session = HostSession.get();
        EntityShaderTintService service = new EntityShaderTintService();
        Object listener = new Object() {
            @EventHandler(phase = Phase.PRE)
            public void onTint(EntityShaderTintEvent event) {
                if (event.getEntity().method_5477().getString().equals("Alice")) event.setShader(0xFF00FF00);
            }
        };
        EventBus.getInstance().register(listener);
        try {
            String frame = session.run("player Alice", "player Bob", "tick", "render");
            assertTrue(frame.contains("outline Alice #00FF00"), frame);
            assertFalse(frame.contains("outline Bob"), frame);
        } finally {
            EventBus.getInstance().unregister(listener);
            EventBus.getInstance().unregister(service);
            session.run("join play.wynncraft.com");
        }
    }
}
