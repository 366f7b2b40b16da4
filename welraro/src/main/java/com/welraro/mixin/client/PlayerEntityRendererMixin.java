package com.welraro.mixin.client;

import com.welraro.constant.Constants;
import com.welraro.context.NameTagContext;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.MinecraftPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Environment(value = EnvType.CLIENT)
@Mixin(class_1007.class)
public abstract class PlayerEntityRendererMixin<T extends class_1297, S extends class_10017> {
    /**
     * Splits "[VIP] Steve" into tag "[VIP]" and name "Steve". The lazy .*? stops at the first ],
     * so "[A] [B] Bob" gives tag "[A]", and whitespace must follow it.
     */
    private static final Pattern TAGGED_PLAYER = Pattern.compile("^(?<tag>\\[.*?])\\s+(?<name>.*)$");

    @ModifyArgs(
            method = "renderLabelIfPresent(Lnet/minecraft/client/render/entity/state/EntityRenderState;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/render/entity/PlayerEntityRenderer;renderLabelIfPresent(Lnet/minecraft/client/render/entity/state/PlayerEntityRenderState;Lnet/minecraft/text/Text;Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumerProvider;I)V")
    )

    private void renderLabel(Args args) {
        // Indexes follow the target call's parameter order; args.set is never called, so the label
        // renders unchanged.
        class_10055 playerEntityRenderState = args.get(0);
        class_2561 text = args.get(1);
        class_4587 matrices = args.get(2);
        class_4597 vertexConsumerProvider = args.get(3);
        int light = args.get(4);
        if (!(NameTagContext.getEntity() instanceof class_1657 playerEntity)) {
            return;
        }

        String playerName = playerEntity.method_5477().getString();
        if (playerName.isBlank()) return;
        else if (playerName.equalsIgnoreCase("\uE000")) return;

        if (playerEntityRenderState.field_53337 == null) return;

        // Colour prefixes are removed first so the pattern sees plain text; a label without a
        // leading tag does not match and passes this filter.
        Matcher matcher = TAGGED_PLAYER.matcher(GeneralUtils.removeColorPrefix(playerEntityRenderState.field_53337.getString()));
        if (matcher.matches()) {
            String tag = matcher.group("tag");
            if (Constants.GHOST_TAG.matcher(tag).matches()){
                return;
            }
        }

        MinecraftPlayer player = MinecraftPlayer.of(playerName);
        // A player whose getUuidForce returns null is left unverified.
        if (player.getUuidForce() == null) return;

        // The display name is stored before verified() is called.
        NameTagContext.setDisplayName(playerEntityRenderState.field_53337);
        NameTagContext.verified();
    }
}
