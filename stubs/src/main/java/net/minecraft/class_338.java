// Stand-in for Minecraft's class_338 (client.gui.hud.ChatHud): only what the mod uses.
// Messages are kept newest first, as in the game (getMessages() for the host), at most 100; a
// message is cut into visible lines (field_2064, which are drawn and which clicks find) at line breaks
// and the chat's width, as the game wraps them (comp_898: the line that ends the message).
// method_1812 calls the static hook `listener` (if set) with every message added: the console host
// prints chat lines through it. Chat is 320 px wide, 9 px lines, 20 lines tall, at scale 1.
// field_2064 and the chat-coordinate methods are public: the mod's ChatScreenMixin calls them; the chat
// screen finds the clicked text's style through method_1816.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_338 {
    public static Consumer<class_2561> listener;

    private static final int MAX_MESSAGES = 100;
    private static final int LINE_HEIGHT = 9;
    private final class_310 client;
    private final List<class_303> messages = new ArrayList<>();
    public final List<class_303.class_7590> field_2064 = new ArrayList<>();
    private int scrolledLines;

    public class_338(class_310 client) { this.client = client; }

    public void method_1812(class_2561 message) {
        int tick = client.field_1705 == null ? 0 : client.field_1705.getTicks();
        messages.add(0, new class_303(tick, message));
        List<class_5481> lines = client.field_1772.method_1728(message, (int) Math.floor(method_1811() / method_1814()));
        for (int i = 0; i < lines.size(); i++) field_2064.add(0, new class_303.class_7590(tick, lines.get(i), i == lines.size() - 1));
        while (messages.size() > MAX_MESSAGES) messages.remove(messages.size() - 1);
        while (field_2064.size() > MAX_MESSAGES) field_2064.remove(field_2064.size() - 1);
        if (listener != null) listener.accept(message);
    }

    public List<class_303> getMessages() { return messages; }

    /**
     * Fixed here; the game derives the width and the scale from the chat options.
     */
    public int method_1811() { return 320; }

    public double method_1814() { return 1.0; }

    private int visibleLineCount() { return 180 / LINE_HEIGHT; }

    /** Screen x to chat-line x. */
    public double method_44722(double x) { return x / method_1814() - 4.0; }

    /** Screen y to chat lines counted up from the chat's bottom edge. */
    public double method_44724(double y) {
        double fromBottom = client.method_22683().method_4502() - y - 40.0;
        return fromBottom / (method_1814() * LINE_HEIGHT);
    }

    /** The visible-line index at chat coordinates, or -1. */
    public int method_44725(double x, double y) {
        if (x < -4.0 || x > Math.floor(method_1811() / method_1814())) return -1;
        int shown = Math.min(visibleLineCount(), field_2064.size());
        if (y < 0 || y >= shown) return -1;
        int index = (int) Math.floor(y + scrolledLines);
        return index < field_2064.size() ? index : -1;
    }

    /** The index of the line that ends the message under the chat coordinates, or -1. */
    public int method_45588(double x, double y) {
        int index = method_44725(x, y);
        if (index == -1) return -1;
        while (index >= 0) {
            if (field_2064.get(index).comp_898()) return index;
            index--;
        }
        return index;
    }

    /** getTextStyleAt: the style of the character under the screen position, as the renderer measures the line, or null. */
    public class_2583 method_1816(double x, double y) {
        double lineX = method_44722(x);
        int index = method_44725(lineX, method_44724(y));
        if (index < 0) return null;
        List<Object[]> chars = new ArrayList<>();
        field_2064.get(index).comp_896().accept((i, style, cp) -> chars.add(new Object[] {style, cp}));
        for (int n = 1; n <= chars.size(); n++) {
            List<Object[]> shown = chars.subList(0, n);
            if (lineX < client.field_1772.method_30880(v -> shown.stream().allMatch(c -> v.accept(0, (class_2583) c[0], (Integer) c[1]))))
                return (class_2583) chars.get(n - 1)[0];
        }
        return null;
    }

    /** render: draws the newest visible lines, bottom up: all of them when focused, else those under 200 ticks old. */
    public void method_1805(class_332 context, int currentTick, int mouseX, int mouseY, boolean focused) {
        int h = client.method_22683().method_4502();
        int shown = Math.min(visibleLineCount(), field_2064.size());
        for (int i = 0; i < shown; i++) {
            class_303.class_7590 line = field_2064.get(i);
            // Old lines are only hidden here, without the game's fade as they age.
            if (!focused && currentTick - line.addedTime() >= 200) continue;
            context.method_35720(client.field_1772, line.comp_896(), 4, h - 40 - (i + 1) * LINE_HEIGHT + 1, 0xFFFFFF);
        }
    }
}
