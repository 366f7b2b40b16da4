/*
 * Mixes into class_634 to turn incoming packet handling into events on EventBus. Each HEAD inject
 * posts a plain event before the handler body runs, and each skips the pass that is not on the
 * client thread. The wrapped calls share one pattern: post a PRE event, return without calling the
 * original if a listener cancelled it, call the original (with the event's text where the event
 * carries one), then post POST. The entity tracker handler gets both a HEAD (PRE) and a TAIL
 * (POST) inject, and both use the shadowed level field to resolve the entity.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.McUtils;

import net.minecraft.class_1297;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2629;
import net.minecraft.class_2653;
import net.minecraft.class_2739;
import net.minecraft.class_2757;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_7594;
import net.minecraft.class_9006;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = class_634.class, priority = 2000)
public abstract class ClientPacketListenerMixin {

    /**
     * Shadow of the target's class_638 field; the entity tracker injects read it to look up the
     * entity and bail out when it is null.
     */
    @Shadow
    private class_638 field_3699;

    /**
     * Posts SlotUpdate for every slot packet and, when the slot belongs to the player's own
     * inventory, also InventoryUpdate. Because this runs before the handler applies the packet,
     * prevSlot still holds the old contents.
     */
    @Inject(method = "method_11109", at = @At("HEAD"))
    private void onSlotUpdate(class_2653 packet, CallbackInfo info) {
        // The handler first hands the packet to the client thread and runs again there, so HEAD is
        // reached twice: only the pass on the client thread posts (as in the other HEAD injects).
        if(!McUtils.getMinecraft().method_18854()) return;
        int syncId = packet.method_11452();
        int revision = packet.method_37439();
        int slot = packet.method_11450();
        class_1799 stack = packet.method_11449();

        class_746 player = McUtils.getPlayer();
        if(player != null) {
            class_1703 handler = player.field_7512;
            // A slot is resolved only when the packet targets the currently open handler and
            // method_40442 accepts the index; e.g. a packet for sync id 3 while handler 0 is open
            // falls through to the null-slot event below.
            if(handler.field_7763 == syncId && handler.method_40442(slot)) {
                class_1735 prevSlot = handler.method_7611(slot);
                EventBus.postEvent(new S2CPacketEvents.SlotUpdate(syncId, revision, slot, stack, prevSlot));
                // Reference comparison: the slot's backing inventory must be the very object
                // returned by method_31548 on the player.
                if(prevSlot.field_7871 == player.method_31548()) {
                    EventBus.postEvent(new S2CPacketEvents.InventoryUpdate(syncId, revision, slot, stack, prevSlot));
                }
                // Return so the fallback below does not post a second SlotUpdate.
                return;
            }
        }
        // Reached with no player, a different sync id or a rejected index, so listeners get a null
        // prevSlot.
        EventBus.postEvent(new S2CPacketEvents.SlotUpdate(syncId, revision, slot, stack, null));
    }

    /**
     * Splits the wrapped call by its overlay flag into OverlayMsg or ChatMsg. The flag is passed
     * on as a literal that matches the branch, and ChatMsg listeners can swap the text with
     * setText before it reaches the original call.
     */
    @WrapOperation(method = "method_43596", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_7594;method_44736(Lnet/minecraft/class_2561;Z)V"))
    public void onGameMsg(class_7594 instance, class_2561 text, boolean overlay, Operation<Void> original) {
        if(overlay) {
            S2CPacketEvents.OverlayMsg event = new S2CPacketEvents.OverlayMsg(text);
            EventBus.postEvent(event, Phase.PRE);
            if(event.isCancelled()) return;
            original.call(instance, event.getText(), true);
            // POST gets a new event built from the final text, so POST listeners receive a
            // different object from the one PRE listeners saw.
            EventBus.postEvent(new S2CPacketEvents.OverlayMsg(event.getText()), Phase.POST);
        } else {
            S2CPacketEvents.ChatMsg event = new S2CPacketEvents.ChatMsg(text);
            EventBus.postEvent(event, Phase.PRE);
            if(event.isCancelled()) return;
            original.call(instance, event.getText(), false);
            EventBus.postEvent(new S2CPacketEvents.ChatMsg(event.getText()), Phase.POST);
        }
    }

    /**
     * Same PRE, cancel, POST pattern for the other overlay path; the boolean argument is forwarded
     * unchanged.
     */
    @WrapOperation(method = "method_34076", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_1758(Lnet/minecraft/class_2561;Z)V"))
    public void onOverlayMsg(class_329 instance, class_2561 text, boolean bl, Operation<Void> original) {
        S2CPacketEvents.OverlayMsg event = new S2CPacketEvents.OverlayMsg(text);
        EventBus.postEvent(event, Phase.PRE);
        if(event.isCancelled()) return;
        original.call(instance, event.getText(), bl);
        EventBus.postEvent(new S2CPacketEvents.OverlayMsg(event.getText()), Phase.POST);
    }

    /**
     * Lets listeners veto a sound played through the level; the excluded entity is forwarded to
     * the original but is not put into the event.
     */
    @WrapOperation(method = "method_11146", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_638;method_8465(Lnet/minecraft/class_1297;DDDLnet/minecraft/class_6880;Lnet/minecraft/class_3419;FFJ)V"))
    public void onPlaySound(class_638 instance, @Nullable class_1297 except, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed, Operation<Void> original) {
        S2CPacketEvents.PlaySound event = new S2CPacketEvents.PlaySound(sound, category, x, y, z, volume, pitch, seed);
        EventBus.postEvent(event, Phase.PRE);
        if(event.isCancelled()) return;
        original.call(instance, except, x, y, z, sound, category, volume, pitch, seed);
        // Unlike the text wrappers, the same event object is posted again for POST.
        EventBus.postEvent(event, Phase.POST);
    }

    /**
     * Posts the packet's three components as holder name, objective name and score, before the
     * handler applies them.
     */
    @Inject(method = "method_11118", at = @At("HEAD"))
    public void onScoreboardScoreUpdate(class_2757 packet, CallbackInfo info) {
        if(!McUtils.getMinecraft().method_18854()) return;
        EventBus.postEvent(new S2CPacketEvents.Scoreboard.Update(packet.comp_2122(), packet.comp_2123(), packet.comp_2124()));
    }

    /**
     * Same for a reset, which carries no score.
     */
    @Inject(method = "method_55450", at = @At("HEAD"))
    public void onScoreboardScoreReset(class_9006 packet, CallbackInfo ci) {
        if(!McUtils.getMinecraft().method_18854()) return;
        EventBus.postEvent(new S2CPacketEvents.Scoreboard.Reset(packet.comp_2120(), packet.comp_2121()));
    }

    /**
     * PRE listeners can cancel the title call; the POST event is built from the original argument.
     */
    @WrapOperation(method = "method_34083", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_329;method_34004(Lnet/minecraft/class_2561;)V"))
    public void onTitle(class_329 instance, class_2561 title, Operation<Void> original) {
        S2CPacketEvents.Title event = new S2CPacketEvents.Title(title);
        EventBus.postEvent(event, Phase.PRE);
        if(event.isCancelled()) return;
        original.call(instance, event.getTitle());
        EventBus.postEvent(new S2CPacketEvents.Title(title), Phase.POST);
    }

    /**
     * The wrapped target is a static call, so there is no receiver argument; its four arguments go
     * into one ScreenOpen posted for both phases, and a cancelled PRE skips the call.
     */
    @WrapOperation(method = "method_17587", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_3929;method_17541(Lnet/minecraft/class_3917;Lnet/minecraft/class_310;ILnet/minecraft/class_2561;)V"))
    public void onOpenScreen(class_3917<?> type, class_310 minecraft, int c, class_2561 component, Operation<Void> original) {
        S2CPacketEvents.ScreenOpen event = new S2CPacketEvents.ScreenOpen(type, minecraft, c, component);
        EventBus.postEvent(event, Phase.PRE);
        if(event.isCancelled()) return;
        original.call(type, minecraft, c, component);
        EventBus.postEvent(event, Phase.POST);
    }

    /**
     * Resolves the entity by the packet's id before the handler runs; with no level or an unknown
     * id nothing is posted.
     */
    @Inject(method = "method_11093", at = @At("HEAD"))
    public void onEntityTrackerUpdatePre(class_2739 packet, CallbackInfo ci) {
        if(!McUtils.getMinecraft().method_18854()) return;
        class_638 level = this.field_3699;
        if(level == null) return;
        class_1297 entity = level.method_8469(packet.comp_1127());
        if(entity == null) return;
        EventBus.postEvent(new S2CPacketEvents.EntityTrackerUpdate(packet, entity), Phase.PRE);
    }

    /**
     * Looks the entity up again once the handler body has run and posts a fresh event as POST; an
     * id that no longer resolves posts nothing.
     */
    @Inject(method = "method_11093", at = @At("TAIL"))
    public void onEntityTrackerUpdatePost(class_2739 packet, CallbackInfo ci) {
        class_638 level = this.field_3699;
        if(level == null) return;
        class_1297 entity = level.method_8469(packet.comp_1127());
        if(entity == null) return;
        EventBus.postEvent(new S2CPacketEvents.EntityTrackerUpdate(packet, entity), Phase.POST);
    }

    /**
     * Forwards the whole boss packet at HEAD, without a phase, leaving its parsing to listeners.
     */
    @Inject(method = "method_11078", at = @At("HEAD"))
    public void onBossUpdate(class_2629 clientboundBossEventPacket, CallbackInfo ci) {
        if(!McUtils.getMinecraft().method_18854()) return;
        EventBus.postEvent(new S2CPacketEvents.BossUpdate(clientboundBossEventPacket));
    }
}
