package com.welraro.mixin.client;

import com.welraro.mixin.extension.EntityRenderStateExtension;

import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The cast in the hook always holds, because EntityRenderStateMixin adds the extension interface
 * to every class_10017.
 */
@Mixin(class_897.class)
public abstract class EntityRendererStateMixin {

    /**
     * Stores the entity into the state each time the state is filled from it, since states are
     * reused from frame to frame.
     */
    @Inject(method = "method_62354", at = @At("HEAD"))
    private void onUpdateRenderState(class_1297 entity, class_10017 state, float tickDelta, CallbackInfo ci) {
        ((EntityRenderStateExtension) state).wmd$setEntity(entity);
    }
}
