package com.welraro.mixin.client;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.text.TextUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_4597;
import net.minecraft.class_5481;
import net.minecraft.class_8138;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_8138.class_8141.class)
public class TextDisplayEntityRendererMixin {

    @Shadow 
    @Final
    private class_327 field_42531;
    @Unique
    private static String disguisedTag = "";

    @Redirect(
        method = "render(Lnet/minecraft/client/render/entity/state/TextDisplayEntityRenderState;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;IF)V",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/font/TextRenderer;draw(Lnet/minecraft/text/OrderedText;FFIZLorg/joml/Matrix4f;Lnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/client/font/TextRenderer$TextLayerType;II)I"
        )
    )

    private int draw(class_327 instance, class_5481 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_327.class_6415 layerType, int backgroundColor, int light) {

        class_2561 displayName = TextUtils.orderedTextToText(text);

        if(displayName.getString().contains(disguisedTag)){
            String playerName = displayName.getString().split(" ")[0];
            var player = MinecraftPlayer.of(playerName);
            if(player.getUuidForce() == null) 
                return instance.method_22942(text, x,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
            try{
                class_2561 badgeName = Feature.getInstance(DisguisedTagFeature.class)
                        .getDisguisedLabel(player.getUuidAsString(), class_2561.method_43470(playerName).method_54663(ColorInteger.WHITE));
                if(badgeName != null){
                    float diff = -(instance.method_27525(badgeName) - instance.method_27525(displayName)) / 2.0F;
                    return instance.method_27522(badgeName,  diff,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
                }
            } catch(Exception e){}
        }
        
        return instance.method_22942(text, x,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
    }
}
