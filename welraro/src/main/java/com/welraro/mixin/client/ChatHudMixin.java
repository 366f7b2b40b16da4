/*
 * Redirects each shadowed text draw in the chat HUD's render method. A line without a mod texture
 * goes through the vanilla call unchanged. A line with one is rebuilt as a hybrid text line and
 * drawn by it at the same position and colour.
 */
package com.welraro.mixin.client;

import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_5481;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Draws chat lines that carry mod textures with the mod's own renderer instead of the vanilla text
 * path.
 */
@Environment(value = EnvType.CLIENT)
@Mixin(class_338.class)
public class ChatHudMixin {
	@Redirect(method = "render", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;drawTextWithShadow(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/OrderedText;III)I"))
	private int drawTextWithShadow(class_332 context, class_327 textRenderer, class_5481 text, int x, int y, int color) {
		// The ordered text is turned back into a text so that it can be searched for mod textures
		// and rebuilt.
		class_2561 line = TextUtils.orderedTextToText(text);
		if (!TextUtils.containWelraroTexture(line)) return context.method_35720(textRenderer, text, x, y, color);
		HybridTextLine hybridTextLine = HybridTextLine.fromText(line, textRenderer, x, y);
		hybridTextLine.render(context, textRenderer, color);
		return x + hybridTextLine.getTotalWidth();
	}
}
