// Stand-in for Minecraft's class_327 (client.font.TextRenderer): only what the mod uses.
package net.minecraft;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Measures and "draws" text with a fixed font: every character is 6 px wide (7 when bold), lines
 * are 9 px high. Legacy formatting codes (a section sign and the character after it) take no room
 * and are not drawn; a bold code makes what follows bold until a colour or reset code.
 * Drawing records a line `text <x>,<y> "<plain string>"` in {@link class_332#DRAWN}, the position
 * taken through the given matrix. A character whose style's font has a glyph of it (looked up in the
 * font manager) takes the glyph's width and is drawn as the glyph's texture, the text around it as
 * text lines.
 */
public class class_327 {
    public static final int CHAR_WIDTH = 6;

    /** fontHeight. */
    public final int field_2000 = 9;

    private final class_378 fonts;

    public class_327(class_378 fonts) { this.fonts = fonts; }

    /** getWidth of a string. */
    public int method_1727(String text) { return measure(ofString(text), fonts).width; }

    /** getWidth of a text. */
    public int method_27525(class_5348 text) {
        return text instanceof class_2561 t ? measure(class_5481.of(t), fonts).width : method_1727(String.valueOf(text));
    }

    /** getWidth of an ordered text. */
    public int method_30880(class_5481 text) { return measure(text, fonts).width; }

    private static class_5481 ofString(String s) {
        String str = s == null ? "" : s;
        return visitor -> {
            for (int i = 0; i < str.length(); ) {
                int cp = str.codePointAt(i);
                if (!visitor.accept(i, class_2583.field_24360, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** Shown characters and width, and the glyphs drawn as textures, each at its x past the start. */
    private record Measured(String text, int width, java.util.Map<Integer, class_379> glyphs) {}

    /** Shown characters and width: 6 px each, 7 when bold (by style or a legacy bold code), a glyph's width; codes skipped. */
    private static Measured measure(class_5481 text, class_378 fonts) {
        StringBuilder sb = new StringBuilder();
        int[] width = {0};
        java.util.Map<Integer, class_379> glyphs = new java.util.LinkedHashMap<>();
        boolean[] state = {false, false}; // after a section sign; legacy bold on
        text.accept((index, style, cp) -> {
            if (state[0]) {
                state[0] = false;
                char c = Character.toLowerCase((char) cp);
                if (c == 'l') state[1] = true;
                else if (c == 'r' || Character.digit(c, 16) >= 0) state[1] = false;
                return true;
            }
            if (cp == '\u00a7') {
                state[0] = true;
                return true;
            }
            class_377 storage = fonts == null || style == null || style.method_27708() == null ? null : fonts.method_27540(style.method_27708());
            class_379 glyph = storage == null ? null : storage.method_2011(cp);
            if (glyph != null) {
                glyphs.put(width[0], glyph);
                width[0] += glyph.width();
                sb.append('\0'); // where the text is cut for the glyph
                return true;
            }
            sb.appendCodePoint(cp);
            boolean bold = state[1] || (style != null && style.isBold());
            width[0] += CHAR_WIDTH + (bold ? 1 : 0);
            return true;
        });
        return new Measured(sb.toString(), width[0], glyphs);
    }

    /** draw a text; returns the x just after it. */
    public int method_27522(class_2561 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return drawPlain(measure(class_5481.of(text), fonts), x, y, matrix);
    }

    /** draw an ordered text; returns the x just after it. */
    public int method_22942(class_5481 text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            class_4597 vertexConsumers, class_6415 layerType, int backgroundColor, int light) {
        return drawPlain(measure(text, fonts), x, y, matrix);
    }

    /** The text between glyphs as text lines (all of it as one line where there is no glyph), each glyph as `texture <identifier> <x>,<y> <w>x<h>`. */
    private int drawPlain(Measured m, float x, float y, Matrix4f matrix) {
        String[] runs = m.text.split("\0", -1);
        int runX = 0, i = 0;
        for (java.util.Map.Entry<Integer, class_379> glyph : m.glyphs.entrySet()) {
            if (!runs[i].isEmpty()) drawRun(runs[i], x + runX, y, matrix);
            i++;
            runX = glyph.getKey() + glyph.getValue().width();
            if (glyph.getValue().texture() == null) continue;
            Vector3f a = matrix.transformPosition(x + glyph.getKey(), y, 0, new Vector3f());
            Vector3f b = matrix.transformPosition(x + runX, y + glyph.getValue().height(), 0, new Vector3f());
            class_332.record("texture " + class_310.method_1551().method_1531().drawn(glyph.getValue().texture()) + " " + Math.round(a.x) + "," + Math.round(a.y) + " "
                    + Math.round(Math.abs(b.x - a.x)) + "x" + Math.round(Math.abs(b.y - a.y)));
        }
        if (m.glyphs.isEmpty() || !runs[i].isEmpty()) drawRun(runs[i], x + runX, y, matrix);
        return Math.round(x) + m.width;
    }

    private static void drawRun(String text, float x, float y, Matrix4f matrix) {
        Vector3f p = matrix.transformPosition(x, y, 0, new Vector3f());
        class_332.record("text " + Math.round(p.x) + "," + Math.round(p.y) + " \"" + text + "\"");
    }

    /**
     * wrapLines: the text cut at its line breaks and, between words, so no line is wider than the
     * width (a single word wider than it is cut where it overflows). Styles are kept.
     */
    public java.util.List<class_5481> method_1728(class_5348 text, int width) {
        java.util.List<java.util.List<Object[]>> lines = new java.util.ArrayList<>();
        java.util.List<Object[]> line = new java.util.ArrayList<>();
        lines.add(line);
        class_5481 ordered = text instanceof class_2561 t ? class_5481.of(t) : ofString(String.valueOf(text));
        java.util.List<Object[]> chars = new java.util.ArrayList<>();
        ordered.accept((index, style, cp) -> chars.add(new Object[] {style, cp}));
        for (Object[] c : chars) {
            if ((Integer) c[1] == '\n') {
                lines.add(line = new java.util.ArrayList<>());
                continue;
            }
            line.add(c);
            if (measure(ofChars(line), fonts).width > width && line.size() > 1) {
                int space = -1;
                for (int i = line.size() - 1; i > 0; i--) if ((Integer) line.get(i)[1] == ' ') { space = i; break; }
                java.util.List<Object[]> rest = new java.util.ArrayList<>(line.subList(space > 0 ? space + 1 : line.size() - 1, line.size()));
                line.subList(space > 0 ? space : line.size() - 1, line.size()).clear();
                lines.add(line = rest);
            }
        }
        java.util.List<class_5481> out = new java.util.ArrayList<>();
        for (java.util.List<Object[]> l : lines) out.add(ofChars(l));
        return out;
    }

    private static class_5481 ofChars(java.util.List<Object[]> chars) {
        java.util.List<Object[]> copy = java.util.List.copyOf(chars);
        return visitor -> {
            for (int i = 0; i < copy.size(); i++) {
                if (!visitor.accept(i, (class_2583) copy.get(i)[0], (Integer) copy.get(i)[1])) return false;
            }
            return true;
        };
    }

    /** TextLayerType. */
    public enum class_6415 {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
