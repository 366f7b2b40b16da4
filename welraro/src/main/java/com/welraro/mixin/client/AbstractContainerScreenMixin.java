/*
 * Hooks the container screen class so the mod's event bus sees its life cycle and drawing. It
 * posts an Init event at the start of setup and a Close event on removal. It posts PRE and POST
 * DrawSlot events around each single slot draw, one DrawSlots event before the slot pass, and PRE
 * and POST Render events around the whole render. Each hook only posts an event and never cancels
 * the original method.
 */
package com.welraro.mixin.client;

import com.welraro.Welraro;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;

import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin extends class_437 {

    /**
     * Never called; it exists only because the mixin extends a class that has no no-argument
     * constructor.
     */
    private AbstractContainerScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("HEAD"))
    private void onInit(CallbackInfo info) {
        // The cast through Object is needed because the mixin class is not a subtype of the target
        // at compile time. The method_37063 reference is handed to handlers as a callback bound to
        // this screen.
        Welraro.postEvent(new ContainerEvents.Init((class_465<?>) (Object) this, this::method_37063));
    }

    @Inject(method = "method_25432", at = @At("HEAD"))
    private void onRemoved(CallbackInfo info) {
        Welraro.postEvent(new ContainerEvents.Close((class_465<?>) (Object) this));
    }

    @Inject(method = "method_2385", at = @At("HEAD"))
    private void drawSlotPre(class_332 GuiGraphics, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        // PRE and POST each build a new event object, so data a handler stores on the PRE event is
        // not visible in the POST one.
        EventBus.postEvent(new ContainerEvents.DrawSlot((class_465<?>) (Object) this, GuiGraphics, slot), Phase.PRE);
    }

    @Inject(method = "method_2385", at = @At("TAIL"))
    private void drawSlotPost(class_332 GuiGraphics, class_1735 slot, int mouseX, int mouseY, CallbackInfo ci) {
        EventBus.postEvent(new ContainerEvents.DrawSlot((class_465<?>) (Object) this, GuiGraphics, slot), Phase.POST);
    }


    @Inject(method = "method_64508", at = @At("HEAD"))
    private void drawSlots(class_332 GuiGraphics, int mouseX, int mouseY, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.DrawSlots((class_465<?>) (Object) this, GuiGraphics));
    }

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void renderHead(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // This event is posted with an explicit phase, unlike the Init, Close and DrawSlots
        // events, which are posted without a phase argument.
        Welraro.postEvent(new ContainerEvents.Render((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.PRE);
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void renderTail(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        Welraro.postEvent(new ContainerEvents.Render((class_465<?>) (Object) this, context, mouseX, mouseY, delta), Phase.POST);
    }
}
