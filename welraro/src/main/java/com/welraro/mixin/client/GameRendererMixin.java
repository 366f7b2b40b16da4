/*
 * At the start of each render call, copies two shadowed floats of class_757 into WorldStaticRender
 * and then asks it to update its FOV multiplier, so drawing code that reads those statics sees
 * this frame's values.
 */
package com.welraro.mixin.client;

import com.welraro.util.render.WorldStaticRender;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(value = EnvType.CLIENT)
@Mixin(class_757.class)
public class GameRendererMixin {
	@Shadow
	private float field_4019;

	@Shadow
	private float field_3999;

	@Inject(method = "render", at = @At("HEAD"))
	public void render(class_9779 tickCounter, boolean tick, CallbackInfo ci){
		// Both fields are set before updateFovMultiplier runs, since it may read them.
		WorldStaticRender.currentFovMultiplier = field_4019;
		WorldStaticRender.lastFovMultiplier = field_3999;
		WorldStaticRender.updateFovMultiplier();
	}
}
