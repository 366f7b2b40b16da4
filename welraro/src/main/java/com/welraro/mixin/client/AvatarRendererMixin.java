/*
 * Wraps the label-drawing call so that, for player entities, handlers of
 * RenderEntityNameTagEvent.Player run just before the label is drawn. The pose stack is pushed
 * before the event and popped after the original call, so any transform a handler applies affects
 * only this label. Every other avatar goes straight to the original call.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.welraro.Welraro;
import com.welraro.mixin.events.RenderEntityNameTagEvent;
import com.welraro.mixin.extension.EntityRenderStateExtension;

import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_1007.class)
public abstract class AvatarRendererMixin<T extends class_1297, S extends class_10017> {

    @WrapOperation(method = "method_3926", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_1007;method_4213(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V"))
    public void onRenderLabel(class_1007<?> instance, class_10055 avatarRenderState, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState, Operation<Void> original) {
        // The entity comes from the render state's extension. States without the extension, or
        // whose entity is not a player, skip the event.
        if(avatarRenderState instanceof EntityRenderStateExtension e) {
            class_1297 entity = e.wmd$getEntity();
            if (entity instanceof class_1657 player) {
                RenderEntityNameTagEvent.Player event = new RenderEntityNameTagEvent.Player(instance, player, avatarRenderState, poseStack, submitNodeCollector, cameraRenderState);
                poseStack.method_22903();
                Welraro.postEvent(event);
                // The original is called exactly once on either path, so the label is still drawn
                // whether or not handlers ran.
                original.call(instance, avatarRenderState, poseStack, submitNodeCollector, cameraRenderState);
                poseStack.method_22909();
                return;
            }
        }
        original.call(instance, avatarRenderState, poseStack, submitNodeCollector, cameraRenderState);
    }
}
