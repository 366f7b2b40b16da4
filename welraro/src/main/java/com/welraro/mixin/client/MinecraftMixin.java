package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.service.entity.EntityShaderTintService;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftMixin {

    /**
     * Posted at TAIL of the finished-loading step, after the first load and after every reload.
     */
    @Inject(method = "method_53524", at = @At("TAIL"))
    private void onFinishedLoading(CallbackInfo ci) {
        // Because this also fires after every reload, handlers that build data from resources can
        // rebuild it here.
        EventBus.postEvent(new FinishLoadingResourcesEvent());
    }

    /**
     * An entity some listener tints is outlined, so the outline pass draws it in the tint.
     */
    @Inject(method = "method_27022", at = @At("HEAD"), cancellable = true)
    private void onHasOutline(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        // This only ever forces true. When no tint exists, the vanilla outline decision is left
        // alone.
        if (EntityShaderTintService.tintOf(entity) != null) cir.setReturnValue(true);
    }
}
