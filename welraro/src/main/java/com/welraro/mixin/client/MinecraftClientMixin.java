/*
 * Gives class_310 a shadow of method_34745, which takes a class_2561 consumer and returns a
 * boolean, plus HEAD injections into run and hasOutline that contain no statements.
 */
package com.welraro.mixin.client;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(value = EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class MinecraftClientMixin {
	@Shadow public abstract boolean method_34745(Consumer<class_2561> messageConsumer);

	@Inject(at = @At("HEAD"), method = "run")
	private void init(CallbackInfo info) {
	}

    /**
     * Declared cancellable but never cancels or sets a return value, so hasOutline keeps its own
     * result.
     */
    @Inject(method = "hasOutline", at = @At("HEAD"), cancellable = true)
    private void outlineEntities(class_1297 entity, CallbackInfoReturnable<Boolean> cir){
    }
}
