package com.welraro.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.welraro.HostSession;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.EventsWrapper;
import com.welraro.service.connection.MultiplayerConnectionService;
import com.welraro.service.session.SessionService;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Session change detection, from the host's joins through Fabric's join event and the connection service. */
class SessionServiceTest {
    /** The first Wynncraft join starts a session; leaving and rejoining with the same account doesn't; another account does. */
    @Test
    void newSessionOnFirstWynncraftJoinAndOnAccountChange() throws Exception {
        HostSession session = HostSession.get();
        EventsWrapper.register();
        MultiplayerConnectionService multiplayer = new MultiplayerConnectionService();
        SessionService sessions = new SessionService();
        List<String> started = new ArrayList<>();
        Object listener = new Object() {
            @EventHandler(phase = Phase.POST)
            public void onNewSession(NewSessionEvent event) {
                started.add(McUtils.getMinecraft().method_1548().method_1676());
            }
        };
        EventBus.getInstance().register(listener);
        try {
            session.run("join example.org", "join play.wynncraft.com", "join example.org", "join play.wynncraft.com",
                    "account Alice", "join play.wynncraft.com", "join play.wynncraft.com");
            assertEquals(List.of("Player", "Alice"), started);
        } finally {
            EventBus.getInstance().unregister(listener);
            EventBus.getInstance().unregister(sessions);
            EventBus.getInstance().unregister(multiplayer);
            session.run("account Player", "join play.wynncraft.com");
        }
    }
}
