// Stand-in for Minecraft's class_332 (client.gui.DrawContext): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * No GPU: every draw is recorded, in call order, as one line in the public static list
 * {@link #DRAWN}, which the console host reads and clears. The lines:
 * <pre>
 * text &lt;x&gt;,&lt;y&gt; "&lt;plain string&gt;"          (also from class_327's draws)
 * texture &lt;identifier&gt; &lt;x&gt;,&lt;y&gt; &lt;w&gt;x&lt;h&gt;     (minecraft:missingno for a texture the texture manager lacks)
 * fill &lt;x&gt;,&lt;y&gt; &lt;w&gt;x&lt;h&gt; #AARRGGBB
 * border &lt;x&gt;,&lt;y&gt; &lt;w&gt;x&lt;h&gt; #AARRGGBB
 * tooltip &lt;x&gt;,&lt;y&gt;                     (followed by its lines as text lines)
 * </pre>
 * Positions and sizes are after the context's matrices ({@link #method_51448()}), rounded.
 */
public class class_332 {
    public static final List<String> DRAWN = new ArrayList<>();

    private final class_310 client;
    private final class_4587 matrices;
    private final class_4597.class_4598 vertexConsumers;

    public class_332(class_310 client, class_4597.class_4598 vertexConsumers) {
        this(client, new class_4587(), vertexConsumers);
    }

    class_332(class_310 client, class_4587 matrices, class_4597.class_4598 vertexConsumers) {
        this.client = client;
        this.matrices = matrices;
        this.vertexConsumers = vertexConsumers;
    }

    public static void record(String line) { DRAWN.add(line); }

    /** getMatrices. */
    public class_4587 method_51448() { return matrices; }

    // ---- text ----

    /** drawText; returns the x just after the text. */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return textRenderer.method_27522(text, x, y, color, shadow, matrices.composed(), vertexConsumers,
                class_327.class_6415.NORMAL, 0, 0xF000F0);
    }

    /** drawTextWithShadow. */
    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_51439(textRenderer, text, x, y, color, true);
    }

    /** drawTextWithShadow of an ordered text. */
    public int method_35720(class_327 textRenderer, class_5481 text, int x, int y, int color) {
        return textRenderer.method_22942(text, x, y, color, true, matrices.composed(), vertexConsumers,
                class_327.class_6415.NORMAL, 0, 0xF000F0);
    }

    /** drawTooltip: the lines from 12 px right of and 12 px above the point, 10 px apart. */
    public void method_64038(class_327 textRenderer, List<class_2561> lines, Optional<?> data, int x, int y) {
        List<class_5481> split = new ArrayList<>();
        for (class_2561 line : lines) split.addAll(splitLines(class_5481.of(line)));
        drawTooltipLines(textRenderer, split, x, y);
    }

    /** Records `tooltip <x>,<y>`, then draws each line as an ordered-text tooltip component (class_5683). */
    void drawTooltipLines(class_327 textRenderer, List<class_5481> lines, int x, int y) {
        int left = x + 12;
        int top = y - 12;
        record("tooltip " + at(left, top));
        for (int i = 0; i < lines.size(); i++) {
            new class_5683(lines.get(i)).method_32665(textRenderer, left, top + i * 10, matrices.composed(), vertexConsumers);
        }
    }

    /** Splits an ordered text at its line breaks (keeping each character's style). */
    private static List<class_5481> splitLines(class_5481 text) {
        List<List<Object[]>> lines = new ArrayList<>();
        lines.add(new ArrayList<>());
        text.accept((index, style, cp) -> {
            if (cp == '\n') lines.add(new ArrayList<>());
            else lines.get(lines.size() - 1).add(new Object[] {style, cp});
            return true;
        });
        List<class_5481> out = new ArrayList<>();
        for (List<Object[]> chars : lines) {
            out.add(visitor -> {
                for (int i = 0; i < chars.size(); i++) {
                    if (!visitor.accept(i, (class_2583) chars.get(i)[0], (Integer) chars.get(i)[1])) return false;
                }
                return true;
            });
        }
        return out;
    }

    // ---- clipping ----

    /** enableScissor: nothing is clipped here, every draw is recorded. */
    public void method_44379(int x1, int y1, int x2, int y2) {}

    /** disableScissor. */
    public void method_44380() {}

    // ---- rectangles ----

    /** fill. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        rect("fill", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    /** drawHorizontalLine. */
    public void method_51738(int x1, int x2, int y, int color) {
        method_25294(Math.min(x1, x2), y, Math.max(x1, x2) + 1, y + 1, color);
    }

    /** drawVerticalLine. */
    public void method_51742(int x, int y1, int y2, int color) {
        method_25294(x, Math.min(y1, y2) + 1, x + 1, Math.max(y1, y2), color);
    }

    /** Draws a one-pixel border around a rectangle (1.21.9+). */
    public void method_73198(int x, int y, int width, int height, int color) {
        rect("border", x, y, width, height, color);
    }

    // ---- textures ----

    /** drawTexture (1.21.6+ form). */
    public void method_25290(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight) {
        texture(client.method_1531().drawn(texture), x, y, width, height);
    }

    /** drawTexture with a colour (1.21.6+ form). */
    public void method_25291(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int textureWidth, int textureHeight, int color) {
        texture(client.method_1531().drawn(texture), x, y, width, height);
    }

    /** drawTexture with a colour (1.21.4 form). */
    public void method_25291(Function<class_2960, class_1921> renderLayers, class_2960 texture, int x, int y,
            float u, float v, int width, int height, int textureWidth, int textureHeight, int color) {
        texture(client.method_1531().drawn(texture), x, y, width, height);
    }

    /** drawTexture of a region (1.21.6+ form). */
    public void method_25293(RenderPipeline pipeline, class_2960 texture, int x, int y, float u, float v,
            int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        texture(client.method_1531().drawn(texture), x, y, width, height);
    }

    /** drawTexture of a region (1.21.4 form). */
    public void method_25302(Function<class_2960, class_1921> renderLayers, class_2960 texture, int x, int y,
            float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        texture(client.method_1531().drawn(texture), x, y, width, height);
    }

    /** drawGuiTexture (a sprite). */
    public void method_52707(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, int color) {
        texture(sprite, x, y, width, height);
    }

    // ---- recording ----

    private void texture(class_2960 texture, int x, int y, int width, int height) {
        record("texture " + texture + " " + at(x, y) + " " + size(x, y, width, height));
    }

    private void rect(String kind, int x, int y, int width, int height, int color) {
        record(kind + " " + at(x, y) + " " + size(x, y, width, height) + String.format(" #%08X", color));
    }

    private Vector3f point(float x, float y) {
        Matrix4f m = matrices.composed();
        return m.transformPosition(x, y, 0, new Vector3f());
    }

    private String at(float x, float y) {
        Vector3f p = point(x, y);
        return Math.round(p.x) + "," + Math.round(p.y);
    }

    private String size(int x, int y, int width, int height) {
        Vector3f a = point(x, y);
        Vector3f b = point(x + width, y + height);
        return Math.round(Math.abs(b.x - a.x)) + "x" + Math.round(Math.abs(b.y - a.y));
    }
}
