/*
 * Declares a client-only mixin on the world class that adds or changes nothing.
 */
package com.welraro.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;

@Environment(EnvType.CLIENT)
@Mixin(class_1937.class)
public class WorldMixin {
 }
