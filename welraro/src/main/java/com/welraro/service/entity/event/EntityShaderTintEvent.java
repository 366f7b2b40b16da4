package com.welraro.service.entity.event;

import com.welraro.core.event.Event;

import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * Asks listeners for the tint of one entity as it is drawn. The shader stays null unless a
 * listener sets an ARGB colour; the last listener to set it wins.
 */
public class EntityShaderTintEvent extends Event {
    private final class_1297 entity;
    /**
     * Null means untinted. A listener may set it back to null to undo an earlier listener's tint.
     */
    @Nullable private Integer shader = null;

    public EntityShaderTintEvent(class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 getEntity() {
        return entity;
    }

    @Nullable
    public Integer getShader() {
        return shader;
    }

    public void setShader(@Nullable Integer shader) {
        this.shader = shader;
    }
}
