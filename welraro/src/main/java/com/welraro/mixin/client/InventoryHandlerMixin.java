/*
 * Before class_465 draws its front slot highlight, fires InventoryEvent.MOUSE_OVER_SLOT with the
 * shadowed slot field_2787, once per highlight draw.
 */
package com.welraro.mixin.client;

import com.welraro.event.events.InventoryEvent;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(value = EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class InventoryHandlerMixin {
	@Shadow
	protected @Nullable class_1735 field_2787;

	@Inject(at = @At("HEAD"), method = "drawSlotHighlightFront")
	public void drawSlotHighlightFront(class_332 drawContext, CallbackInfo ci) {
		// No event fires while field_2787 is null, so listeners never receive a null slot.
		if (this.field_2787 != null) {
			InventoryEvent.MOUSE_OVER_SLOT.invoker().invoke(this.field_2787);
		}
	}
}
