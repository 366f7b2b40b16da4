/*
 * Draws a ring around the client player at the range of each range-limit gambit that is active
 * while the player is in a raid. After the main world render, it checks each ring's toggle
 * together with the matching predicate in RangeGambitsFeature. It then works out the player's
 * position for the current partial tick and draws up to two rings, one at the Myopic range and one
 * at the Farsighted range. Each ring uses its own configured colour at full opacity.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.WorldRenderEvents;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.state.States;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.Render3D;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_746;

public class RangeGambitsCircleFeature extends Feature {
    public final FeatureBooleanConfig farsightedCircle = this.createBoolConfig("farsightedRenderCircle", true).setDisplayName("Farsighted Range Circle").setDescription("If Farsighted's Gambit is enabled, renders a circle indicator on the client player");
    public final ColorConfigImpl farsightedCircleColor = this.createColorConfig("farsightedCircleColor", ColorInteger.RED).setDisplayName("Farsighted Circle Color");
    public final FeatureBooleanConfig myopicCircle = this.createBoolConfig("myopicRenderCircle", true).setDisplayName("Myopic Range Circle").setDescription("If Myopic's Gambit is enabled, render a circle indicator on the client player");
    public final ColorConfigImpl myopicCircleColor = this.createColorConfig("myopicCircleColor", ColorInteger.GREEN).setDisplayName("Myopic Circle Color");

    public RangeGambitsCircleFeature(Feature parent) {
        super("Range Circle", "Renders circle indicators for Range Limit Gambits", false, parent);
        this.addAuthors("RaidAuthor");
    }

    @EventHandler(phase = Phase.POST)
    public void afterWorldRender(WorldRenderEvents.EndMain event) {
        final WorldRenderContext ctx = event.getContext();
        boolean drawFarsighted = this.farsightedCircle.shouldFunction() && RangeGambitsFeature.inRaidFarsighted();
        boolean drawMyopic = this.myopicCircle.shouldFunction() && RangeGambitsFeature.inRaidMyopic();
        // Returns before touching the player or the delta tracker when neither ring is needed, so
        // a frame with no gambits does no position work.
        if (!drawFarsighted && !drawMyopic) return;

        // Takes the partial tick from the world render state so the ring position matches the
        // frame being drawn.
        float pt = States.worldRender.getDeltaTracker().method_60637(false);
        class_243 pos = getClientPos(pt);
        // There is no player, for example when no world is loaded, so there is nothing to draw
        // around.
        if (pos == null) return;
        // When both gambits are active, both rings are drawn: the Myopic one first, then the
        // Farsighted one.
        if (drawMyopic) {
            Render3D.drawRing(ctx, pos, RangeGambitsFeature.MYOPIC_RANGE, 0.02, 64, 12f, this.myopicCircleColor.getWithFullOpacity());
        }
        if (drawFarsighted) {
            Render3D.drawRing(ctx, pos, RangeGambitsFeature.FARSIGHTED_RANGE, 0.02, 64, 12f, this.farsightedCircleColor.getWithFullOpacity());
        }
    }

    /**
     * Blends each axis between the player's stored coordinate field and its current coordinate by
     * pt, so the ring follows the rendered player smoothly between ticks. Returns null when there
     * is no player.
     */
    private static class_243 getClientPos(float pt) {
        class_746 player = McUtils.getPlayer();
        if (player == null) return null;
        return new class_243(
                class_3532.method_16436(pt, player.field_6014, player.method_23317()),
                class_3532.method_16436(pt, player.field_6036, player.method_23318()),
                class_3532.method_16436(pt, player.field_5969, player.method_23321())
        );
    }
}
