/*
 * Hooks class_329 to forward titles to TitleEvent and to draw world pings and the gambit overlay
 * after the main HUD. Title forwarding depends on Whitelist.permissionCheck, and gambit drawing
 * depends on Config flags and PlayerState.raid.
 */
package com.welraro.mixin.client;

import com.welraro.config.Config;
import com.welraro.event.events.TitleEvent;
import com.welraro.feature.communication.functions.WorldPing;
import com.welraro.util.render.WorldStaticRender;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.welraro.Whitelist;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(value = EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudMixin {
	@Shadow
	private @Nullable class_2561 field_2016;

	/**
	 * Only non-null titles reach TitleEvent listeners, and only when permissionCheck(false)
	 * returns non-null. The injection never cancels, so the title is set either way.
	 */
	@Inject(method = "setTitle", at = @At("HEAD"))
	private void onSetTitle(class_2561 text, CallbackInfo ci) {
		if (text != null) {
			if (Whitelist.permissionCheck(false) != null) {
				TitleEvent.EVENT.invoker().invoke(text);
			} else {
				return;
			}
		}
	}

	@Inject(method = "renderMainHud", at = @At("TAIL"))
	public void renderMainHud(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
		// Any exception is swallowed so the HUD frame carries on. A failure partway skips the
		// remaining pings and the gambit overlay for that frame.
		try {
			class_327 textRenderer = class_310.method_1551().field_1772;
			for (class_243 vec : WorldPing.pingList) {
				WorldStaticRender.renderPing(context, textRenderer, vec);
			}

			// Gambits draw when enabled and either not limited to raids or the player is in a
			// raid.
			if (Config.renderEnabledGambits && (!Config.gambitInRaidsOnly || PlayerState.raid.isInRaid())) {
				WorldStaticRender.renderGambit(context, textRenderer);
			}
		} catch (Exception ignored) { }
	}
}
