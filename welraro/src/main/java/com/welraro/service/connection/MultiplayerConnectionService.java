/*
 * Tracks whether the client is connected to Wynncraft by matching the joined server address. It
 * posts a Wynncraft Join event when a session starts and a Disconnect event when it ends. A join
 * to another Wynncraft address while already inside keeps the session without posting a new event.
 * A redirect to any other address ends the session, as does a normal disconnect. The beta flag is
 * recomputed on every join that has server info.
 */
package com.welraro.service.connection;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.service.Service;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.util.general.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_642;

import org.slf4j.Logger;

public class MultiplayerConnectionService extends Service {
    /**
     * The pattern allows one optional dot-free label, any port and any path. For example,
     * "beta.wynncraft.com:25565" matches with subdomain "beta", while "a.b.wynncraft.com" fails
     * because the subdomain cannot contain a dot.
     */
    private static final Pattern WYNNCRAFT_IP_ADDRESS = Pattern.compile(
            "^(?:(?<subdomain>[^.]+)\\.)?wynncraft\\.(?<tld>com|net|org)(?::\\d+)?(?:/.*)?$",
            Pattern.CASE_INSENSITIVE);

    private static final Logger LOGGER = LogUtils.getLogger("Multiplayer Connection Service");

    private boolean inWynncraft = false;
    private boolean lastJoinedBeta = false;

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onJoin(MultiplayerConnectionEvents.Join event) {
        class_642 serverInfo = event.getHandler().method_45734();

        if (serverInfo != null) {
            String ip = serverInfo.field_3761;
            Matcher matcher = WYNNCRAFT_IP_ADDRESS.matcher(ip);
            boolean connectedWynn = matcher.matches();
            // With no subdomain, group() returns null and equalsIgnoreCase(null) is false, so the
            // flag stays false.
            lastJoinedBeta = connectedWynn && "beta".equalsIgnoreCase(matcher.group("subdomain"));

            // A transfer between Wynncraft addresses returns early, so listeners see no second
            // Join event.
            if (inWynncraft) {
                if (connectedWynn) return;

                LOGGER.info("Redirected to {} from Wynncraft.", ip);
                disconnected();
            } else {
                inWynncraft = connectedWynn;
                LOGGER.info("Connected to {}. {}", ip, connectedWynn ? "Welcome to Wynncraft, enjoy welraro features" : "Not Wynncraft");

                if (connectedWynn) {
                    EventBus.postEvent(new WynncraftConnectionEvents.Join());
                }
            }
        } else {
            // When the server info is null, the flag is cleared without posting a Disconnect
            // event.
            inWynncraft = false;
        }
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onDisconnect(MultiplayerConnectionEvents.Disconnect event) {
        disconnected();
    }

    /**
     * The guard ensures that Disconnect is posted only once per Wynncraft session, even when a
     * redirect and a disconnect both reach this method.
     */
    private void disconnected() {
        if (inWynncraft) {
            inWynncraft = false;

            EventBus.postEvent(new WynncraftConnectionEvents.Disconnect());
        }
    }

    public boolean isInWynncraft() {
        return inWynncraft;
    }

    public boolean isLastJoinedBeta() {
        return lastJoinedBeta;
    }
}
