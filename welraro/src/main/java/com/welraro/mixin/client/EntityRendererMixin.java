/*
 * Applies an empty mixin to class_897 at priority 12000, above Mixin's default of 1000, adding no
 * members or injections.
 */
package com.welraro.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_1297;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;

@Environment(value = EnvType.CLIENT)
@Mixin(value = class_897.class, priority = 12000)
public abstract class EntityRendererMixin<T extends class_1297, S extends class_10017> {
}
