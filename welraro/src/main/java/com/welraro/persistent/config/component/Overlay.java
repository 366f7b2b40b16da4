/*
 * Overlays supply their size, an emptiness check and a full render method. The default methods
 * turn an OverlayConfig into arguments for that render method: an anchor position, three
 * alignments, a scale and a colour. The short form passes -1 as the colour and honours the
 * config's enabled flag.
 */
package com.welraro.persistent.config.component;

import com.welraro.persistent.config.OverlayConfig;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Exists so Overlay components can simply be passed in as a parameter, instead of passing a singular RenderNode.
 */
public interface Overlay {

    int getWidth();

    int getHeight();

    boolean isEmpty();

    default void renderOverlay(class_332 context, class_327 textRenderer, OverlayConfig config) {
        renderOverlay(context, textRenderer, config, -1, false);
    }

    /**
     * @param bypass passes through enabled check
     */
    default void renderOverlay(class_332 context, class_327 textRenderer, OverlayConfig config, int color, boolean bypass) {
        // A disabled overlay draws nothing unless bypass is true.
        if (!config.isEnabled() && !bypass) return;
        class_310 client = class_310.method_1551();
        class_1041 window = client.method_22683();
        // The window size is passed to the config so it can turn its stored position into screen
        // coordinates.
        int screenHeight = window.method_4502();
        int screenWidth = window.method_4486();

        // Getting position and alignment
        double scale = config.getScale();
        // When the scale is exactly 1.0 the anchor comes from getX and getY, and any other scale
        // uses preciseX and preciseY.
        double anchorX = scale == 1.0 ? config.getX(screenWidth) : config.preciseX(screenWidth); // uses the plain position when unscaled
        double anchorY = scale == 1.0 ? config.getY(screenHeight) : config.preciseY(screenHeight);
        OverlayConfig.Alignment alignmentX = config.getXAlignment();
        OverlayConfig.Alignment alignmentText = config.getTextAlignment();
        OverlayConfig.Alignment alignmentY = config.getYAlignment();

        renderOverlay(context, textRenderer, anchorX, anchorY, alignmentX, alignmentY, alignmentText, scale, color);
    }

    void renderOverlay(class_332 context, class_327 textRenderer, double anchorX, double anchorY, OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY, OverlayConfig.Alignment alignmentText, double scale, int color);
}
