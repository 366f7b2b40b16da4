/*
 * Intercepts tooltip line drawing in class_5683. When the shadowed ordered text, converted to
 * class_2561, passes TextUtils.containWelraroTexture, the normal draw is cancelled and the line is
 * drawn as a HybridTextLine instead. A new class_4587 is seeded with the incoming matrix and
 * wrapped, with the given vertex consumers, in a class_332 built by reflection, so render uses the
 * same transform. Lines without such textures draw normally.
 */
package com.welraro.mixin.client;

import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5481;
import net.minecraft.class_5683;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(value = EnvType.CLIENT)
@Mixin(class_5683.class)
public class OrderedTextTooltipComponentMixin {
	@Final
	@Shadow
	private class_5481 field_27997;

	@Inject(at = @At("HEAD"), method = "drawText", cancellable = true)
	private void drawText(class_327 textRenderer, int x, int y, Matrix4f matrix, class_4597.class_4598 vertexConsumers, CallbackInfo ci) {
		class_2561 text = TextUtils.orderedTextToText(this.field_27997);
		try {
			if (TextUtils.containWelraroTexture(text)) {
				// Cancelling comes before the reflection, so a reflection failure caught below
				// leaves this line undrawn rather than drawn normally.
				ci.cancel();
				HybridTextLine line = HybridTextLine.fromText(text, textRenderer, x, y);
				class_4587 fakeStack = new class_4587();
				// Multiplies the new stack's top pose by matrix so that drawing through it carries
				// the tooltip's transform.
				fakeStack.method_23760().method_23761().mul(matrix);
				// build a draw context around the tooltip's matrix and vertex consumers through its non-public constructor
				Constructor<class_332> constructor = class_332.class.getDeclaredConstructor(class_310.class, class_4587.class, class_4597.class_4598.class);
				constructor.setAccessible(true);
				class_332 context = constructor.newInstance(class_310.method_1551(), fakeStack, vertexConsumers);
				line.render(context, textRenderer, -1);
			}
		} catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException e) {}
	}
}
