package com.welraro.util.render;

import com.mojang.blaze3d.systems.RenderSystem;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_4588;

import org.joml.Matrix4f;

/**
 * Shapes drawn into the world during the world render pass, in world coordinates.
 */
public final class Render3D {
    private Render3D() {
    }

    /**
     * A horizontal ring of line segments around center, yOffset blocks above it (so it does not sink
     * into the ground it stands on).
     */
    public static void drawRing(WorldRenderContext ctx, class_243 center, double radius, double yOffset, int segments, float lineWidth, int argb) {
        // Vertices are given relative to the camera, as the world pass draws them.
        class_243 camera = ctx.gameRenderer().method_19418().method_19326();
        Matrix4f pose = ctx.matrices().method_23760().method_23761();
        class_4588 lines = ctx.consumers().method_73477(class_1921.method_23594());
        RenderSystem.lineWidth(lineWidth);
        float y = (float) (center.field_1351 + yOffset - camera.field_1351);
        for (int i = 0; i < segments; i++) {
            double a0 = 2 * Math.PI * i / segments;
            double a1 = 2 * Math.PI * (i + 1) / segments;
            float x0 = (float) (center.field_1352 + Math.cos(a0) * radius - camera.field_1352);
            float z0 = (float) (center.field_1350 + Math.sin(a0) * radius - camera.field_1350);
            float x1 = (float) (center.field_1352 + Math.cos(a1) * radius - camera.field_1352);
            float z1 = (float) (center.field_1350 + Math.sin(a1) * radius - camera.field_1350);
            // Line vertices carry the segment's direction as their normal.
            float length = (float) Math.hypot(x1 - x0, z1 - z0);
            float nx = (x1 - x0) / length;
            float nz = (z1 - z0) / length;
            lines.method_22918(pose, x0, y, z0).method_39415(argb).method_22914(nx, 0, nz);
            lines.method_22918(pose, x1, y, z1).method_39415(argb).method_22914(nx, 0, nz);
        }
        RenderSystem.lineWidth(1.0F);
    }
}
