package com.welraro.service.entity;

import com.welraro.core.event.EventBus;
import com.welraro.service.Service;
import com.welraro.service.entity.event.EntityShaderTintEvent;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * Gives entities the tint listeners choose: an entity with a tint is drawn with an outline in that
 * colour. Listeners are asked once per entity per tick; the answer is kept until the next tick.
 */
public class EntityShaderTintService extends Service {
    /**
     * Identity keys cache each entity object regardless of equals. An empty Optional means "asked
     * and untinted"; a missing key means "not yet asked this tick".
     */
    private static final Map<class_1297, Optional<Integer>> tints = new IdentityHashMap<>();

    public EntityShaderTintService() {
        // Clearing at each tick start limits an answer to one tick and drops references to
        // entities that have since gone.
        ClientTickEvents.START_CLIENT_TICK.register(client -> clear());
    }

    /**
     * The ARGB tint of this entity, or null when no listener tints it. Called while rendering.
     */
    public static synchronized @Nullable Integer tintOf(class_1297 entity) {
        Optional<Integer> tint = tints.get(entity);
        // Null from the map means no listener has been asked about this entity this tick.
        if (tint == null) {
            EntityShaderTintEvent event = new EntityShaderTintEvent(entity);
            // Listeners run while the class lock is held, so they should not block.
            EventBus.postEvent(event);
            tint = Optional.ofNullable(event.getShader());
            tints.put(entity, tint);
        }
        return tint.orElse(null);
    }

    private static synchronized void clear() {
        tints.clear();
    }
}
