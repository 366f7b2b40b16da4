package com.welraro.mixin.extension;

import net.minecraft.class_1297;

/**
 * Mixed into every entity render state: the entity the state was last filled from.
 */
public interface EntityRenderStateExtension {
    /**
     * The wmd$ prefix keeps these mixed-in members apart from the game's own names.
     */
    class_1297 wmd$getEntity();

    void wmd$setEntity(class_1297 entity);
}
