/*
 * Redirects the text draw inside the text display entity renderer so that a display line naming a
 * known player is redrawn with this mod's decorations. The line is first turned back into a Text,
 * and the player name is read from it. If the Disguised Tag feature functions, its label replaces
 * the line. Otherwise a line is built from the player's star, badge name and an optional DISGUISED
 * badge. Players whose UUID is unknown, a null label and any exception all fall through to the
 * original draw call with its original arguments.
 */
package com.welraro.mixin.client;

import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.player.DisguisedTagFeature;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftNametagBadge;
import com.welraro.util.text.render.HybridTextLine;

import java.lang.reflect.Constructor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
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
    /**
     * Static, so every renderer instance tests lines against the same value. A line is only
     * reworked when its plain string contains this value.
     */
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
            // The player name is taken as the text before the first space, e.g. "Steve [tag]"
            // gives "Steve".
            String playerName = displayName.getString().split(" ")[0];
            var player = MinecraftPlayer.of(playerName);
            // Without a UUID the player cannot be looked up, so the untouched line is drawn.
            if(player.getUuidForce() == null) 
                return instance.method_22942(text, x,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
            try{
                // Part 001's label while its Disguised Tag feature functions (null leaves the line as it is)
                DisguisedTagFeature disguised = Feature.getInstance(DisguisedTagFeature.class);
                if(disguised.shouldFunction()){
                    class_2561 label = disguised.getDisguisedLabel(player.getUuidAsString(), class_2561.method_43470(playerName).method_54663(ColorInteger.WHITE));
                    if(label == null)
                        return instance.method_22942(text, x,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
                    float diff = -(instance.method_27525(label) - instance.method_27525(displayName)) / 2.0F;
                    return instance.method_27522(label,  diff,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
                }

                // A custom star is only drawn separately when the provider unwraps to an immediate
                // consumer. In every other case, customStar ends up false at the next check and
                // the star is drawn as ordinary text.
                boolean customStar = player.getWelraroPlayer().hasCustomStar(true);
                class_4597.class_4598 immediate = null;
                if(customStar){
                    immediate = GeneralUtils.unwrapImmediate(vertexConsumers);
                }
                customStar = customStar && immediate != null ;

                class_2561 welraroStar = player.getWelraroPlayer().getWelraroStarForce();
                // A non-blank star gets a trailing space so it does not touch the name.
                if(!welraroStar.getString().isBlank()) welraroStar = class_2561.method_43473().method_10852(welraroStar).method_27693(" ");
                
                class_5250 badgeName = class_2561.method_43473();
                if(!welraroStar.getString().isBlank()){
                    // Three spaces reserve room for the custom star, which the HybridTextLine
                    // below draws over that gap.
                    badgeName.method_10852(customStar ? class_2561.method_30163("   ") : welraroStar);
                }

                badgeName.method_10852(player.getBadgeName(class_2561.method_43470(playerName).method_54663(ColorInteger.WHITE)));

                // The DISGUISED badge is appended after a space unless the config hides it.
                if(!Config.hideDisguisedTag)
                    badgeName.method_10852(class_2561.method_43473().method_27693(" ").method_10852(WynncraftNametagBadge.makeBadge("DISGUISED", ColorInteger.DARK_GRAY, ColorInteger.WHITE)));

                int width = instance.method_27525(badgeName);
                float diff = -(width - instance.method_27525(displayName)) / 2.0F;
                
                // The draw-context constructor taking (client, matrix stack, immediate) is reached
                // by reflection and made accessible. A fresh matrix stack is multiplied by the
                // draw matrix, so the star renders in the same transform as the text.
                if(customStar){
                    Constructor<class_332> constructor = class_332.class.getDeclaredConstructor(class_310.class, class_4587.class, class_4597.class_4598.class);
                    constructor.setAccessible(true);
                    class_4587 stack = new class_4587();
                    stack.method_23760().method_23761().mul(matrix);
                    class_332 context = constructor.newInstance(McUtils.getMinecraft(), stack, immediate);


                    var line = HybridTextLine.newLine();
                    line.addNode(player.getWelraroPlayer().getWelraroStarAsTextNode(false, true)).addSpace();
                    // The shift is cast to int, so a fractional offset is truncated, e.g. -10.5
                    // becomes -10.
                    line.moveInitialPos((int)diff, 0);
                    line.render(context, instance, color);
                }
                
                // The badge line is drawn last, at the same centring offset as the star, and its
                // width is returned as the draw result.
                return instance.method_27522(badgeName,  diff,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
            } catch(Exception e){}
        }
        
        return instance.method_22942(text, x,  y,  color,  shadow, matrix,  vertexConsumers,  layerType, backgroundColor,  light);
    }
}
