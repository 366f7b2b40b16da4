package com.welraro.util.text;

import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1041;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * An overlay of lines made of render nodes, so text and textures can share a line.
 */
public class RenderNodeBlock implements Overlay {
    private final List<HybridTextLine> lines = new ArrayList<>();

    /**
     * An empty line, one font line high.
     */
    public RenderNodeBlock addLine() {
        lines.add(HybridTextLine.newLine());
        return this;
    }

    public RenderNodeBlock addLine(class_2561 text) {
        lines.add(HybridTextLine.newLine().addText(text));
        return this;
    }

    public RenderNodeBlock addLine(HybridTextLine line) {
        lines.add(line);
        return this;
    }

    /**
     * Appends the lines of a TextBlock or of another RenderNodeBlock.
     */
    public RenderNodeBlock appendBlock(Overlay block) {
        if (block instanceof TextBlock textBlock) {
            textBlock.forEach(this::addLine);
        } else if (block instanceof RenderNodeBlock nodeBlock) {
            // The same line objects are shared, not copied, so a change to one of those lines
            // shows in both blocks.
            lines.addAll(nodeBlock.lines);
        } else {
            throw new IllegalArgumentException("Cannot append " + block.getClass().getSimpleName());
        }
        return this;
    }

    @Override
    public int getWidth() {
        return lines.stream().mapToInt(HybridTextLine::getTotalWidth).max().orElse(0);
    }

    @Override
    public int getHeight() {
        // Every line counts at least one font height, empty lines included, so the sum always
        // equals the vertical advance used while rendering.
        return lines.stream().mapToInt(RenderNodeBlock::lineHeight).sum();
    }

    @Override
    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /**
     * A line is as high as its tallest node, at least one font line.
     */
    private static int lineHeight(HybridTextLine line) {
        return Math.max(McUtils.getTextRenderer().field_2000, line.getHeight());
    }

    @Override
    public void renderOverlay(class_332 context, class_327 textRenderer, double anchorX, double anchorY, OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY, OverlayConfig.Alignment alignmentText, double scale, int color) {
        class_1041 window = McUtils.getMinecraft().method_22683();
        int width = getWidth();
        double scaledWidth = width * scale;
        double scaledHeight = getHeight() * scale;

        // The anchor is clamped on screen, then turned into the top-left corner.
        double x = start(alignmentX.accept(anchorX, scaledWidth, window.method_4486()), scaledWidth, alignmentX);
        double y = start(alignmentY.accept(anchorY, scaledHeight, window.method_4502()), scaledHeight, alignmentY);

        // The translate and scale are confined to this push and pop, so later HUD drawing is
        // unaffected. Coordinates inside are unscaled block units.
        context.method_51448().pushMatrix();
        context.method_51448().translate((float) x, (float) y);
        context.method_51448().scale((float) scale);
        int lineY = 0;
        for (HybridTextLine line : lines) {
            int lineX = switch (alignmentText) {
                case START -> 0;
                case CENTER -> (width - line.getTotalWidth()) / 2;
                case END -> width - line.getTotalWidth();
            };
            line.render(context, textRenderer, lineX, lineY, color);
            lineY += lineHeight(line);
        }
        context.method_51448().popMatrix();
    }

    /**
     * The start of a span of the given length whose anchor, placed as the alignment says, is at
     * anchor: START gives anchor, CENTER anchor - length / 2, END anchor - length.
     */
    private static double start(double anchor, double length, OverlayConfig.Alignment alignment) {
        // For an anchor of 100 and a length of 40, START gives 100, CENTER gives 80 and END gives
        // 60.
        return switch (alignment) {
            case START -> anchor;
            case CENTER -> anchor - length / 2;
            case END -> anchor - length;
        };
    }
}
