package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.MainHudSetOverlayMessageEvent;
import com.welraro.mixin.events.RenderMainHudEvent;

import net.minecraft.class_2561;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Posts the in-game HUD's drawing and overlay message events.
 */
@Mixin(class_329.class)
public abstract class GuiMixin {

    /**
     * Posted at TAIL, once the whole HUD is drawn, so overlays land on top of it.
     */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void onRender(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // Posted only in POST, after vanilla drawing, so handlers cannot stop the HUD from being
        // drawn.
        EventBus.postEvent(new RenderMainHudEvent(context), Phase.POST);
    }

    /**
     * Posted for every overlay message set, whether it came from a packet or from the client.
     */
    @Inject(method = "method_1758", at = @At("HEAD"))
    private void onSetOverlayMessage(class_2561 message, boolean tinted, CallbackInfo ci) {
        // Posted without a phase argument and with no cancel check, so handlers can read the
        // message but the vanilla setter always runs.
        EventBus.postEvent(new MainHudSetOverlayMessageEvent(message));
    }
}
