package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftMixin {

    /**
     * Posted at TAIL of the finished-loading step, after the first load and after every reload.
     */
    @Inject(method = "method_53524", at = @At("TAIL"))
    private void onFinishedLoading(CallbackInfo ci) {
        EventBus.postEvent(new FinishLoadingResourcesEvent());
    }
}
