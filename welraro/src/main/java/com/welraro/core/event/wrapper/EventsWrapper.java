/*
 * Bridges Fabric's join, disconnect, client-stopping and end-of-main-world-render callbacks onto
 * the event bus. Each callback posts its event without a phase, so PRE handlers run first and POST
 * handlers after them.
 */
package com.welraro.core.event.wrapper;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.core.event.wrapper.events.ShutDownEvent;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

/**
 * Turns the Fabric API callbacks the mod needs into bus events. Registered once, first thing at
 * start, so that every later listener sees them.
 */
public final class EventsWrapper {
    private static boolean registered = false;

    private EventsWrapper() {}

    public static void register() {
        // A second call would register every callback again, and each event would then be posted
        // twice.
        if (registered) return;
        registered = true;

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) ->
                EventBus.postEvent(new MultiplayerConnectionEvents.Join(handler)));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) ->
                EventBus.postEvent(new MultiplayerConnectionEvents.Disconnect()));
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> EventBus.postEvent(new ShutDownEvent()));
        // The full name is needed here because the imported wrapper class has the same simple name
        // WorldRenderEvents.
        net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.END_MAIN.register(context ->
                EventBus.postEvent(new WorldRenderEvents.EndMain(context)));
    }
}
