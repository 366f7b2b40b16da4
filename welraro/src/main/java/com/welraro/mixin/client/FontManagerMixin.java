package com.welraro.mixin.client;

import com.welraro.service.Services;
import com.welraro.service.resource.font.TextureFontService;

import java.util.List;

import net.minecraft.class_11719;
import net.minecraft.class_377;
import net.minecraft.class_378;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_378.class)
public abstract class FontManagerMixin {

    /**
     * The texture font is not loaded from resources: its storage is built from the texture font
     * registry, so its code points are drawn as the registered textures.
     */
    @Inject(method = "method_27540", at = @At("HEAD"), cancellable = true)
    private void onGetFontStorage(class_11719 font, CallbackInfoReturnable<class_377> cir) {
        // Only the texture font is intercepted, and every other font falls through to vanilla. A
        // new storage is built on each call, around the single registry.
        if (TextureFontService.FONT.equals(font)) cir.setReturnValue(new class_377(List.of(Services.font.registry)));
    }
}
