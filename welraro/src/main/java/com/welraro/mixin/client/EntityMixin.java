/*
 * Replaces an entity's team colour with its tint at the start of the lookup whenever the tint
 * service has one, and skips the vanilla computation.
 */
package com.welraro.mixin.client;

import com.welraro.service.entity.EntityShaderTintService;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityMixin {

    /**
     * A tinted entity's outline takes the tint's colour instead of its team colour.
     */
    @Inject(method = "method_22861", at = @At("HEAD"), cancellable = true)
    private void onTeamColor(CallbackInfoReturnable<Integer> cir) {
        // Null means the entity is not tinted, and the vanilla team colour is computed as usual.
        Integer tint = EntityShaderTintService.tintOf((class_1297) (Object) this);
        // The mask keeps only the low 24 RGB bits, e.g. 0x80FF0000 becomes 0xFF0000.
        if (tint != null) cir.setReturnValue(tint & 0xFFFFFF);
    }
}
