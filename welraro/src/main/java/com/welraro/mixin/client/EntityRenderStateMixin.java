/*
 * Adds a field holding an entity to each entity render state, which is read and written through
 * the extension interface's accessors.
 */
package com.welraro.mixin.client;

import com.welraro.mixin.extension.EntityRenderStateExtension;

import net.minecraft.class_10017;
import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Gives every entity render state the entity it was filled from.
 */
@Mixin(class_10017.class)
public abstract class EntityRenderStateMixin implements EntityRenderStateExtension {
    /**
     * Unique keeps the name from clashing in the target class. The field stays null until the
     * setter runs, and a reused state keeps its last entity until it is set again.
     */
    @Unique
    private class_1297 wmd$entity;

    @Override
    public class_1297 wmd$getEntity() {
        return wmd$entity;
    }

    @Override
    public void wmd$setEntity(class_1297 entity) {
        this.wmd$entity = entity;
    }
}
