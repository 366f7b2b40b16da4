package com.welraro.util.welraro;

import com.welraro.util.general.McUtils;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Assign a clickable command in chat to some runnable with map
 * */
@Environment(EnvType.CLIENT)
public class ClickAction {
    /**
     * Each entry lasts until it is run or until its timeout passes, whichever comes first. Expiry
     * removes it from the delayed executor's thread.
     */
    private static final HashMap<UUID, ClickAction> actionMap = new HashMap<>();
    private final Runnable runnable;
    /**
     * Seconds until a registered UUID expires.
     */
    private final int timeout;

    ClickAction(Runnable runnable, int timeout) {
        this.runnable = runnable;
        this.timeout = timeout;
    }

    public static ClickAction of(Runnable runnable) {
        return of(runnable, 30);
    }
    public static ClickAction of(Runnable runnable, int timeout) {
        return new ClickAction(runnable, timeout);
    }

    /**
     * Every call registers a new UUID, so one action can have several live commands. Running one
     * removes only that one.
     */
    public UUID getUUID() {
        final UUID uuid = UUID.randomUUID();
        actionMap.put(uuid, this);
        // Expires on a delayed executor: a common-pool thread asleep for the whole timeout starves
        // the pool that requests open their connections on (the join's version check waited a minute).
        CompletableFuture.runAsync(() -> actionMap.remove(uuid), CompletableFuture.delayedExecutor(timeout, TimeUnit.SECONDS));
        return uuid;
    }

    /**
     * Registers the action and gives the chat command that runs it.
     */
    public String registerAndGetCommand() {
        return "/wmclickaction " + getUUID();
    }

    public static void execute(String uuid) {
        UUID id = null;
        // A malformed uuid is as unknown as an expired one: both get the error below.
        try { id = UUID.fromString(uuid); } catch (IllegalArgumentException ignored) {}
        execute(id);
    }

    public static void execute(UUID uuid) {
        // A null id from a malformed string lands here too, since HashMap lookups accept a null
        // key.
        if (!actionMap.containsKey(uuid) || actionMap.get(uuid) == null) {
            McUtils.sendError("Invalid ClickAction UUID");
            return;
        }
        // The action runs before its entry is removed. If it throws, the entry stays until the
        // timeout.
        actionMap.get(uuid).runnable.run();
        actionMap.remove(uuid);
    }

}
