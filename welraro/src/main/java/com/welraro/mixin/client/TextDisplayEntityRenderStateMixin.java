/*
 * Marks the shadowed public field field_53588 of class_10071 @Mutable, which lets it be assigned
 * even where it is declared final.
 */
package com.welraro.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10071;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;

@Environment(value = EnvType.CLIENT)
@Mixin(class_10071.class)
public class TextDisplayEntityRenderStateMixin {
	@Mutable
	@Shadow
	public class_8113.class_8123.class_8230 field_53588;
}
