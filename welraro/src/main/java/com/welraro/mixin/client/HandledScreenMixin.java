/*
 * Turns four class_465 points into events: Open with method_25440's result when init starts, Close
 * when removed starts, DrawSlot after each slot is drawn, and DrawSlots with the slot list
 * field_2797 before slots are drawn.
 */
package com.welraro.mixin.client;

import com.welraro.event.events.DrawSlotEvent;
import com.welraro.event.events.ScreenEvents;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(value = EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenMixin {
	@Inject(method = "init", at = @At("HEAD"))
	private void onInit(CallbackInfo info) {
		// The cast through Object lets the mixin call the target's own methods on this.
		ScreenEvents.Open.EVENT.invoker().invoke(((class_465) (Object) this).method_25440());
	}

	@Inject(method = "removed", at = @At("HEAD"))
	private void onRemoved(CallbackInfo info) {
		ScreenEvents.Close.EVENT.invoker().invoke();
	}

	@Inject(method = "drawSlot", at = @At("TAIL"))
	private void drawSlot(class_332 context, class_1735 slot, CallbackInfo ci) {
		DrawSlotEvent.DrawSlot.EVENT.invoker().invoke(slot, context);
	}

	@Inject(method = "drawSlots", at = @At("HEAD"))
	private void drawSlotS(class_332 graphics, CallbackInfo ci) {
		// Fires at HEAD, so listeners run before any slot in this pass is drawn, unlike DrawSlot,
		// which fires after each slot.
		DrawSlotEvent.DrawSlots.EVENT.invoker().invoke(((class_465)(Object) this).field_2797, graphics);
	}
}
