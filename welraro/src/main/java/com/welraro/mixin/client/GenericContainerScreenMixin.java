/*
 * After each class_476 constructor finishes, stores its handler, inventory and title as one Triple
 * in PlayerState.screen, so other code can read the arguments of the latest generic container
 * screen.
 */
package com.welraro.mixin.client;

import com.welraro.util.player.status.PlayerState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_2561;
import net.minecraft.class_476;

import org.apache.commons.lang3.tuple.Triple;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(value = EnvType.CLIENT)
@Mixin(class_476.class)
public class GenericContainerScreenMixin {
	/**
	 * TAIL runs after the constructor body, so the triple describes a fully built screen, and each
	 * new screen replaces the previous record.
	 */
	@Inject(at = @At("TAIL"), method = "<init>")
	private void init(class_1707 handler, class_1661 inventory, class_2561 title, CallbackInfo ci) {
		PlayerState.screen.setCurrentGenericContainerScreen(Triple.of(handler, inventory, title));
	}
}
