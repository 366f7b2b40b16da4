/*
 * Hooks the text renderer in two ways. First, it answers width queries for texts holding this
 * mod's textures with a HybridTextLine's total width. Second, it takes over drawing of player
 * nametags. A nametag draw is only taken over when NameTagContext reports a player nametag for a
 * player entity and the name can be found among the text's flat parts. The part holding the name
 * is swapped for the badge name, and a star or a placeholder for it is put in front. Optional
 * held-item and armour tags are drawn at scaled offsets, the name line is drawn past them, and a
 * custom star may be painted over the placeholder. NameTagContext.processed is called before
 * drawing, and verified is called in a finally block.
 */
package com.welraro.mixin.client;

import com.welraro.config.Config;
import com.welraro.constant.Constants;
import com.welraro.context.NameTagContext;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.wynncraft.item.WynncraftItemUtils;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5250;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_327.class)
public class TextRendererMixin {
    
    /**
     * Pattern used by strip; it is compiled on each call.
     */
    private static final String REGEX = "" ; 

    @Inject(at = @At(value = "HEAD"), method = "getWidth(Lnet/minecraft/text/OrderedText;)I", cancellable = true)
    private void getWidth(class_5481 text, CallbackInfoReturnable<Integer> cir) {
        // The ordered text is converted to a Text first, because the texture check and
        // HybridTextLine work on Text. Texts without textures fall through to the normal width
        // calculation.
        class_2561 text1 = TextUtils.orderedTextToText(text);
        if(TextUtils.containWelraroTexture(text1)){
            HybridTextLine line = HybridTextLine.fromTextNoTooltip(text1, (class_327)(Object)this, 0, 0);
            cir.setReturnValue(line.getTotalWidth());
        }
    }


    @Inject(at = @At(value = "HEAD"), method = "getWidth(Lnet/minecraft/text/StringVisitable;)I", cancellable = true)
    private void getWidth(class_5348 text, CallbackInfoReturnable<Integer> cir) {
        // Only StringVisitable values that are Text instances are checked; any other kind keeps
        // the normal width.
        if(text instanceof class_2561 text1 && TextUtils.containWelraroTexture(text1)){
            HybridTextLine line = HybridTextLine.fromTextNoTooltip(text1, (class_327)(Object)this, 0, 0);
            cir.setReturnValue(line.getTotalWidth());
        }
    }

	@Inject(at = @At("HEAD"), method = "draw(Lnet/minecraft/text/Text;FFIZLorg/joml/Matrix4f;Lnet/minecraft/client/render/VertexConsumerProvider;Lnet/minecraft/client/font/TextRenderer$TextLayerType;II)I", cancellable = true)
	private void draw(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
    class_4597 vertexConsumers, class_327.class_6415 layerType, int backgroundColor, int light, CallbackInfoReturnable<Integer> cir) {
        
        // Draws outside a player nametag, or for an entity that is not a player, return here and
        // the normal draw runs.
        if(!NameTagContext.isPlayerNameTag()) return;
        if(!(NameTagContext.getEntity() instanceof class_1657 playerEntity)) return;
        var playerName = playerEntity.method_5477().getString();
        // Part 001 may have built its star and badge around the name: only the part holding the name is rebuilt
        List<class_2561> parts = text.method_44746();
        // The first flat part whose string contains the player name is used. If no part holds the
        // name, the text is left to the normal draw.
        class_2561 name = parts.stream().filter(part -> part.getString().contains(playerName)).findFirst().orElse(null);
        if(name == null) return;
        
        // The display name, with its colour prefix removed, is matched against the tagged-player
        // pattern. A tag matching the ghost pattern leaves the nametag untouched.
        Matcher matcher = Constants.TAGGED_PLAYER.matcher(GeneralUtils.removeColorPrefix(NameTagContext.getDisplayName().getString()));
        String prefixTag = "";
        if(matcher.matches()){
            String tag = matcher.group("tag");
            if(Constants.GHOST_TAG.matcher(tag).matches()) return;
            if(tag.equals("")) prefixTag = "";
        }
        var player = MinecraftPlayer.of(playerName);
        if(player.getUuidForce() == null) return;

        // From here every path reaches the finally block, so processed is always paired with
        // verified.
        NameTagContext.processed();

        try{
            class_327 textRenderer = ((class_327)(Object)this);

            boolean customStar = player.getWelraroPlayer().hasCustomStar(true);
            class_4597.class_4598 immediate = null;
            if(customStar){
                immediate = GeneralUtils.unwrapImmediate(vertexConsumers);
            }
            customStar = customStar && immediate != null ;

            class_2561 welraroStar = player.getWelraroPlayer().getWelraroStarForce();
            if(!welraroStar.getString().isBlank()) welraroStar = class_2561.method_43473().method_10852(welraroStar).method_27693(" ");
            
            boolean hasAnyStar = customStar || player.getWelraroPlayer().hasStar(true);
            class_2561 rawBadgeName = player.getBadgeName(name);
            // Equality with the found part means no badge was added. In that case prefixTag is not
            // inserted.
            boolean unchanged = rawBadgeName.equals(name);
            // Where part 001's tag already holds the badge before the name, only the name (the last part) is put in
            if(!unchanged){
                // The badge is the badge name's leading text, minus the length of its last
                // sibling, then stripped. For example, "[VIP] Steve" with last sibling "Steve"
                // gives "[VIP]". If the full nametag already contains that badge, only the bare
                // name is put in, so the badge does not appear twice.
                class_2561 bareName = rawBadgeName.method_10855().getLast();
                String badge = rawBadgeName.getString().substring(0, rawBadgeName.getString().length() - bareName.getString().length()).strip();
                if(!badge.isEmpty() && text.getString().contains(badge)) rawBadgeName = bareName;
            }
            class_5250 nameTag = class_2561.method_43473();
            // Parts are compared by reference, so only the exact part found above is swapped.
            for(var part : parts) nameTag.method_10852(part == name ? rawBadgeName : part);
            class_2561 badgeName = class_2561.method_43473()
                .method_10852(customStar ? class_2561.method_30163("   ") : welraroStar)
                .method_10852(unchanged ? class_2561.method_43473() : class_2561.method_30163(prefixTag))
                .method_10852(nameTag);
            
            if(hasAnyStar){
                badgeName = strip(badgeName);
            }

            int width = textRenderer.method_27525(badgeName);

            // One unscaled tag line is 10 units high.
            final float defaultTagHeight = 10;

            boolean somethingBelow = false;
            float currentY = y;

            // Item tags need the setting on. With raid-only set, the player must be in a raid.
            // With hovered-only set, the targeted player must be this entity.
            if(Config.holdingItemTag && (!Config.holdingItemRaidOnly || PlayerState.raid.isInRaid())
                && (!Config.holdingItemHoveredOnly || (PlayerState.player.getTargetPlayer() != null && PlayerState.player.getTargetPlayer().equals(playerEntity)))){
                class_2561 itemTag = Config.holdingItemDetail ? WynncraftItemUtils.getHandItemTextFromEntity(playerEntity, true) : WynncraftItemUtils.getRawItemTextFromEntity(playerEntity);
                if(itemTag != null){
                    float scale = Config.holdingItemTagScale;
                    Matrix4f itemMatrix = new Matrix4f(matrix);

                    // The first extra tag moves up by the height saved by scaling, and each later
                    // tag adds its scaled height. For example, with y = 0 and scale 0.5, the first
                    // tag sits at currentY -5 and a second at 0.
                    if(somethingBelow) currentY += defaultTagHeight * scale;
                    else {
                        currentY -= defaultTagHeight - defaultTagHeight*scale;
                        somethingBelow = true;
                    }

                    // Each tag gets its own copy of the matrix, so translations and scales never
                    // pile up across tags. The tag is then drawn centred at x = -width/2 with y =
                    // 0.
                    itemMatrix.translate(0, -currentY, 0);
                    itemMatrix.scale(scale);
                    int textWidth = textRenderer.method_27525(itemTag);
                    textRenderer.method_27522(itemTag, -textWidth/2.0F, 0, color, shadow, itemMatrix, vertexConsumers, layerType, backgroundColor, light);
                }
            }

            if(Config.wearingArmorTag  && (!Config.wearingArmorRaidOnly || PlayerState.raid.isInRaid())
                && (!Config.wearingArmorHoveredOnly || (PlayerState.player.getTargetPlayer() != null && PlayerState.player.getTargetPlayer().equals(playerEntity)))){
                // A list of armour texts comes back; null entries are skipped and each other entry
                // takes the next slot.
                List<class_2561> itemTags = WynncraftItemUtils.getArmorTextFromEntity(playerEntity, true, !Config.wearingArmorDetail);
                for(var itemTag : itemTags){
                    if(itemTag != null){
                        float scale = Config.wearingArmorTagScale;
                        Matrix4f itemMatrix = new Matrix4f(matrix);

                        if(somethingBelow) currentY += defaultTagHeight * scale;
                        else {
                            currentY -= defaultTagHeight - defaultTagHeight*scale;
                            somethingBelow = true;
                        }

                        itemMatrix.translate(0, -currentY, 0);
                        itemMatrix.scale(scale);
                        int textWidth = textRenderer.method_27525(itemTag);
                        textRenderer.method_27522(itemTag, -textWidth/2.0F, 0, color, shadow, itemMatrix, vertexConsumers, layerType, backgroundColor, light);
                    }
                }
            }
            
            // Once any tag was drawn, the name moves one full unscaled line past them.
            if(somethingBelow)
                currentY += defaultTagHeight;

            Matrix4f nameMatrix = new Matrix4f(matrix);
            nameMatrix.translate(0, -currentY, 0);
            // The name is centred with x = -width/2, for example -22.5 for a width of 45.
            textRenderer.method_27522(badgeName, -width/2.0F, 0, color, shadow, nameMatrix, vertexConsumers, layerType, backgroundColor, light);
            
            if(customStar){
                Constructor<class_332> constructor = class_332.class.getDeclaredConstructor(class_310.class, class_4587.class, class_4597.class_4598.class);
                constructor.setAccessible(true);
                class_4587 stack = new class_4587();
                stack.method_23760().method_23761().mul(nameMatrix);
                class_332 context = constructor.newInstance(McUtils.getMinecraft(), stack, immediate);
                var line = HybridTextLine.newLine();
                line.addNode(player.getWelraroPlayer().getWelraroStarAsTextNode(false, true)).addSpace();
                // The star starts at the name's left edge truncated to int, e.g. -22.5 becomes
                // -22.
                line.moveInitialPos((int)(-width/2.0F), 0);
                line.render(context, textRenderer, color);
            }
            // Cancelling stops the normal draw from drawing the nametag again. If an exception is
            // thrown before this point, the cancel is skipped and the normal draw still runs.
            cir.cancel();

        }catch(Exception e){
        }finally{
            NameTagContext.verified();
        }
    }

    @Unique
    private static class_2561 strip(class_2561 text){
        // The text is rebuilt from its flat parts. Parts matching REGEX have their matches removed
        // and keep their style. After the first matching part, parts that are exactly a single
        // space are dropped.
        List<class_2561> texts = text.method_44746();
        class_5250 process = class_2561.method_43473();
        String regex = REGEX;
        Pattern pattern = Pattern.compile(regex);
        boolean found = false;
        for(var i : texts){
            if(pattern.matcher(i.getString()).find()){
                process.method_10852(class_2561.method_43470(i.getString().replaceAll(regex, "")).method_10862(i.method_10866()));
                found = true;
                continue;
            }
            if(found && i.getString().equals(" ")) continue;
            process.method_10852(i);
        }
        return process;
    }
}
