/*
 * Declares method_25302 as an abstract shadow on class_332, so mixin code on that class can call
 * it with a class_2960-to-class_1921 function, a sprite, position, UV and region and texture
 * sizes.
 */
package com.welraro.mixin.client;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Environment(value = EnvType.CLIENT)
@Mixin(class_332.class)
public abstract class DrawContextMixin {
	@Shadow
	public abstract void method_25302(Function<class_2960, class_1921> renderLayers, class_2960 sprite, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight);
	// this is so that uses in draw context has access to this method
}
