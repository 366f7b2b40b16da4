/*
 * Hooks the world renderer on the client. At the start of each entity render, it records that
 * entity in NameTagContext, and the text renderer's nametag handling reads it from there. The two
 * weather hooks have empty bodies: one runs at the head of weather rendering, and the other
 * receives the arguments of the render pass's setRenderer call and leaves them unchanged.
 */
package com.welraro.mixin.client;

import com.welraro.context.NameTagContext;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_761;
import net.minecraft.class_9909;
import net.minecraft.class_9958;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(EnvType.CLIENT)
@Mixin(class_761.class)
public abstract class WorldRendererMixin {
	
    @Shadow 
	@Final
	private class_310 field_4088;

	@Shadow 
	private int field_4073;

	
	@Inject(method = "renderEntity", at = @At("HEAD"))
	private void renderEntity(class_1297 entity, double cameraX, double cameraY, double cameraZ, float tickDelta, class_4587 matrices,	class_4597 vertexConsumers, CallbackInfo ci) {
		// The entity is set before its render runs, so a nametag drawn during that render sees it.
		// It stays until the next entity render replaces it and is not cleared here.
		NameTagContext.setEntity(entity);
	}

	@Inject(method = "renderWeather", at = @At("HEAD"))
	private void renderWeather(class_9909 frameGraphBuilder, class_243 pos, float tickDelta, class_9958 fog, CallbackInfo ci) {
	}

    @ModifyArgs(method = "renderWeather", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/RenderPass;setRenderer(Ljava/lang/Runnable;)V"))
	private void renderWeather(Args args) {
	}


}
