/*
 * Wraps the container screen's lookup of the hovered stack's tooltip lines. The original lookup
 * runs first and its lines go into a DrawItemTooltip event posted in PRE. Whatever list the event
 * holds afterwards is returned in place of the original.
 */
package com.welraro.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(class_465.class)
public abstract class ContainerTooltipMixin {

    /**
     * Wraps the lookup of the hovered stack's tooltip lines, so PRE handlers can replace the lines
     * that are then drawn.
     */
    @WrapOperation(method = "method_2380", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_437;method_25408(Lnet/minecraft/class_310;Lnet/minecraft/class_1799;)Ljava/util/List;"))
    private List<class_2561> onTooltipLines(class_310 client, class_1799 stack, Operation<List<class_2561>> original) {
        // original.call runs the game's own lookup, so handlers start from the vanilla lines
        // rather than an empty list.
        ContainerEvents.DrawItemTooltip event = new ContainerEvents.DrawItemTooltip(stack, original.call(client, stack));
        EventBus.postEvent(event, Phase.PRE);
        // This is the original list unless a handler called setText.
        return event.getText();
    }
}
