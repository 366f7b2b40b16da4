package com.welraro.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.HostSession;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Session change detection, from the host's joins through Fabric's join event and the connection service. */
class SessionServiceTest {
    /**
     * The host's start joined Wynncraft as Player, the program's first session; leaving and rejoining with the same
     * account keeps it; another account starts one, and so does coming back to Player.
     */
    @Test
    void newSessionOnFirstWynncraftJoinAndOnAccountChange() throws Exception {
        HostSession session = HostSession.get();
        assertEquals(McUtils.getMinecraft().method_1548().method_44717(), Services.session.getAccount());
        List<String> started = new ArrayList<>();
        Object listener = new Object() {
            @EventHandler(phase = Phase.POST)
            public void onNewSession(NewSessionEvent event) {
                // The name is read when the event fires, so the list records which account each
                // session started for.
                started.add(McUtils.getMinecraft().method_1548().method_1676());
            }
        };
        EventBus.getInstance().register(listener);
        try {
            // The example.org join is not Wynncraft and starts nothing. Rejoining as Alice keeps
            // her session, and switching back to Player starts one.
            session.run("join example.org", "join play.wynncraft.com", "account Alice", "join play.wynncraft.com",
                    "join play.wynncraft.com", "account Player", "join play.wynncraft.com");
            assertEquals(List.of("Alice", "Player"), started);
        } finally {
            EventBus.getInstance().unregister(listener);
            // Player is restored so later tests see the account the host started with.
            session.run("account Player", "join play.wynncraft.com");
        }
    }
}
