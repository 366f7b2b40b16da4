package com.welraro.service.session;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.service.Service;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;

import java.util.UUID;

import net.minecraft.class_320;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Starts a new session on the first Wynncraft join of the run and on every later join made with
 * another account; rejoining with the same account keeps the session.
 */
public class SessionService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Session Service");

    /**
     * Profile id of the account the current session belongs to; null until the first join.
     */
    @Nullable
    private UUID account = null;

    /**
     * Highest priority, so a new session is posted before lower-priority join listeners run.
     */
    @EventHandler(priority = EventPriority.HIGHEST, alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        class_320 session = McUtils.getMinecraft().method_1548();
        UUID current = session.method_44717();
        // Before the first join account is null and equals(null) is false, so the first join
        // always starts a session.
        if (current.equals(account)) return;

        // Logs the account name, while the profile id is what is compared.
        LOGGER.info(account == null ? "First Wynncraft join as {}, new session." : "Account changed to {}, new session.", session.method_1676());
        account = current;
        // The id is stored before posting, so NewSessionEvent listeners already see the new
        // account through getAccount.
        EventBus.postEvent(new NewSessionEvent());
    }

    /**
     * The profile id of the account whose session this is; null before the first Wynncraft join.
     */
    @Nullable
    public UUID getAccount() {
        return account;
    }
}
