/*
 * Projects world positions into screen coordinates and draws overlays there: waypoints with name
 * and distance, ping markers, and the text laid out in GambitFeature.renderTextMap.
 * projectToPlayerView turns a target into screen x and y plus an in-front flag, using the camera's
 * rotation matrix and a field-of-view angle scaled by a smoothed multiplier. renderWaypoint and
 * renderPing skip targets behind the camera and draw around the projected point inside a pushed
 * transform. updateFovMultiplier eases that multiplier between the public last and current values.
 */
package com.welraro.util.render;

import com.welraro.config.Config;
import com.welraro.feature.GambitFeature;
import com.welraro.util.general.GeneralUtils;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;

import org.apache.commons.lang3.tuple.Triple;
import org.joml.Matrix4f;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public class WorldStaticRender {
    /**
     * The smoothed value that projectToPlayerView actually reads; only updateFovMultiplier changes
     * it.
     */
    private static float fovMultiplier = 1f;
    public static float currentFovMultiplier = 1f;
    public static float lastFovMultiplier = 1f;

    public static final class_2960 WAYPOINT_TEXTURE = class_2960.method_60655("welraro", "textures/gui/waypoint.png");
    public static final class_2960 PING_TEXTURE = class_2960.method_60655("welraro", "textures/misc/ping2.png");

    public static void updateFovMultiplier() {
        class_310 mc = class_310.method_1551();
        float min = Math.min(lastFovMultiplier, currentFovMultiplier);
        float max = Math.max(lastFovMultiplier, currentFovMultiplier);
        // Steps by the change between last and current divided by the client value over 20, then
        // clamps to the range between them. With last 1.0, current 1.2 and a divisor of 4, one
        // call moves 1.0 to 1.05, and repeated calls stop at 1.2. When last equals current, the
        // clamp snaps straight to that value.
        fovMultiplier = Math.max(min, Math.min(max, fovMultiplier + (currentFovMultiplier - lastFovMultiplier) / (mc.method_47599() / 20f)));
        // Reset when the value is NaN or not positive
        if (Float.isNaN(fovMultiplier) || fovMultiplier <= 0) {
            // NaN arises when the divisor is zero and last equals current, since 0/0 passes
            // through Math.min and Math.max.
            fovMultiplier = 1f;
        }
    }

    public static Triple<Float, Float, Boolean> projectToPlayerView(class_243 target) {
        class_310 client = class_310.method_1551();
        // Get player's camera position and orientation
        class_4184 camera = client.field_1773.method_19418();
        class_243 cameraPos = camera.method_19326();

        // Get the vector from camera to target
        class_243 relativePos = cameraPos.method_1035(target);

        // Get view matrix from camera
        Matrix4f viewMatrix = new Matrix4f();
        camera.method_23767().get(viewMatrix);
        viewMatrix.invert();

        // Transform the relative position into camera space
        Vector4f vec = new Vector4f((float) relativePos.field_1352, (float) relativePos.field_1351, (float) relativePos.field_1350, 1.0f);
        viewMatrix.transform(vec);

        // Get viewport dimensions
        float width = client.method_22683().method_4486();
        float height = client.method_22683().method_4502();

        double fov = Math.toRadians(client.field_1690.method_41808().method_41753() * fovMultiplier);

        // Calculate scale factor based on FOV and depth
        float scaleFactor =  (height / 2) / (vec.z() * (float) Math.tan(fov / 2));

        // Calculate screen coordinates
        float screenX = (width / 2) - vec.x() * scaleFactor;
        // Subtracting -y times the factor: y = 2 with factor -12 lands at height/2 - 24.
        float screenY = (height / 2) - (-vec.y()) * scaleFactor;

        // In camera space, negative Z is forward, so the point is in front of the player if z is negative
        return Triple.of(screenX, screenY, vec.z() < 0);
    }

    public static void renderGambit(class_332 context, class_327 textRenderer) {
        // Each key is drawn at the x and y stored in its sub-map; a sub-map lacking either entry
        // throws on unboxing.
        for (class_2561 key : GambitFeature.renderTextMap.keySet()) {
            HashMap<String, Integer> subMap = GambitFeature.renderTextMap.get(key);
            int x = subMap.get("x");
            int y = subMap.get("y");
            context.method_51439(textRenderer, key, x, y, 0, true);
        }
    }

    /**
     * Expects a position under "pos", a String under "name" and an Integer under "color"; other
     * types fail the casts and a missing color fails on unboxing.
     */
    public static void renderWaypoint(class_332 context, class_327 textRenderer, HashMap waypoint) {
        class_2338 pos = (class_2338) waypoint.get("pos");
        String name = (String) waypoint.get("name");
        class_2561 text = class_2561.method_43470(name);
        int color = (Integer) waypoint.get("color");

        class_310 mc = class_310.method_1551();
        float width = mc.method_22683().method_4486();
        float height = mc.method_22683().method_4502();
        class_4587 matrices = context.method_51448();
        Triple<Float, Float, Boolean> screenCoords = projectToPlayerView(pos.method_46558());
        double distance = Math.sqrt(pos.method_19770(class_310.method_1551().field_1773.method_19418().method_19326()));

        if (screenCoords == null) return;
        if (!screenCoords.getRight()) return;
        // Keeps the marker inside a margin of 5% of the width on the sides and top, and above 85%
        // of the height at the bottom; a width of 400 keeps x within 20 to 380.
        float border = width * 0.05f;
        float screenX = Math.max(border, Math.min(width - border, screenCoords.getLeft()));
        float screenY = Math.max(border, Math.min(height * 0.85f, screenCoords.getMiddle()));
        // Shrinks with distance from 1.75 at 0 down to the 0.65 floor, reached near a distance of
        // 99 (ln(1.75 / 0.65) ≈ 0.99, divided by 0.01).
        float scale = (float) Math.max(0.65f, Math.exp(-0.01f * distance) * 1.75);
        // Scales with screen height relative to 240, so a height of 480 doubles everything; the
        // distance scale and the 0.65 factor multiply on top.
        float ratio = height / 240f;
        matrices.method_22903();
        matrices.method_46416(screenX, screenY, 0);
        matrices.method_22905(ratio, ratio, ratio);
        matrices.method_22905(scale, scale, scale);
        matrices.method_22905(0.65f, 0.65f, 0.65f);

        float textureSide = 20;
        float offsetY = - textureSide/2;

        context.method_25302(class_1921::method_62277, WAYPOINT_TEXTURE, Math.round(-textureSide/2), Math.round(offsetY), 0, 0, Math.round(textureSide), Math.round(textureSide), 16, 16, 16, 16);

        // Clamping returns the bound itself, so exact comparison detects a marker pinned to an
        // edge; pinned markers show only the icon, without name or distance.
        if (screenX == border || screenX == width - border || screenY == border || screenY == height * 0.85f) {
            // Do nothing
        } else {
            // With side 20 and offsetY -10, this gives 20 - 18 - 20 = -18 for the distance line,
            // then -27 for the name above it.
            offsetY = textureSide - 9 * 2 + offsetY * 2;
            class_2561 distanceText = class_2561.method_43470(Math.round(distance) + "m");
            int distanceTextWidth = textRenderer.method_27525(distanceText);
            context.method_51439(textRenderer, distanceText, -distanceTextWidth / 2, Math.round(offsetY), 0x808080, true); // grey
            offsetY = offsetY - 9;
            int textWidth = textRenderer.method_27525(text);

            // Render text above the distance text
            context.method_51439(textRenderer, text, -textWidth / 2, Math.round(offsetY), color, true);
        }
        // Pop the transformation state from the stack
        matrices.method_22909();
    }

    public static void renderPing(class_332 context, class_327 textRenderer, class_243 vec) {
        class_310 client = class_310.method_1551();
        Triple<Float, Float, Boolean> screenCoords = projectToPlayerView(vec);
        if (!screenCoords.getRight()) return;
        class_4587 matrices = context.method_51448();
        class_310 mc = class_310.method_1551();
        // Unlike renderWaypoint, this measures from field_1724's position rather than from the
        // camera position.
        double distance = vec.method_1022(client.field_1724.method_19538());
        float height = mc.method_22683().method_4502();
        float ratio = height / 240f;
        class_2561 text = class_2561.method_43470("ping");
        textRenderer.method_27525(text);
        matrices.method_22903();
        matrices.method_46416(screenCoords.getLeft(), screenCoords.getMiddle(), 0);
        matrices.method_22905(ratio, ratio, ratio);
        matrices.method_22905(0.5f, 0.5f, 0.5f);
        // Math.round(-5.5f) rounds up to -5, so the 11-wide quad spans -5 to 6 around the point.
        float textureSide = 11;
        float offsetY = - textureSide/2;
        context.method_25302(class_1921::method_62277,PING_TEXTURE, Math.round(-textureSide/2), Math.round(offsetY), 0, 0, Math.round(textureSide), Math.round(textureSide), 16, 16, 16, 16);
        // Affects only the distance text drawn after it, since the icon is already drawn.
        matrices.method_22905(0.8f, 0.8f, 0.8f);

        if (Config.pingDistanceIndicator) {
            // 11 - 18 - 11 = -18, placing the text above the icon at the reduced scale.
            offsetY = textureSide - 9 * 2 + offsetY * 2;
            class_2561 distanceText = class_2561.method_43470(Math.round(distance) + "m");
            int distanceTextWidth = textRenderer.method_27525(distanceText);
            context.method_51439(textRenderer, distanceText, -distanceTextWidth / 2, Math.round(offsetY), GeneralUtils.convertToRGBInt(Config.pingDistanceIndColor), true);
        }
        matrices.method_22909();
    }
}
