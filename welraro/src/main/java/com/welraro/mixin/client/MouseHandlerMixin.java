/*
 * Posts a Scroll event in PRE at the head of the mouse handler's scroll callback, and cancels the
 * vanilla handling when a handler has cancelled the event.
 */
package com.welraro.mixin.client;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.MouseEvents;

import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_312.class)
public abstract class MouseHandlerMixin {

    /**
     * A scroll cancelled in PRE never reaches the screen or the hotbar.
     */
    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void onScroll(long window, double horizontal, double vertical, CallbackInfo ci) {
        // The window handle is not passed on, and the event keeps only the vertical amount even
        // though it is given both.
        MouseEvents.Scroll event = new MouseEvents.Scroll(horizontal, vertical);
        // The cancellation flag is read right after posting, so only handlers that have run by
        // then can stop the scroll.
        EventBus.postEvent(event, Phase.PRE);
        if (event.isCancelled()) ci.cancel();
    }
}
