// Stand-in for Minecraft's class_342 (client.gui.widget.TextFieldWidget): only what the mod uses.
package net.minecraft;

import java.util.function.Consumer;

/**
 * A one-line text box: holds its text (at most maxLength characters, 32 by default) and a cursor.
 * While focused, typed characters are inserted at the cursor and Backspace, Delete, Left, Right,
 * Home and End edit/move as usual. The change listener hears every change of the text.
 */
public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    /** textRenderer. */
    public final class_327 field_2105;
    /** text. */
    public String field_2092 = "";
    /** editableColor. */
    public int field_2100 = 0xFFE0E0E0;
    private int maxLength = 32;
    private int cursor;
    private boolean drawsBackground = true;
    private boolean editable = true;
    private String suggestion;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int width, int height, class_2561 message) {
        this(textRenderer, 0, 0, width, height, message);
    }

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.field_2105 = textRenderer;
    }

    /** setText (cut to the max length). */
    public void method_1852(String text) {
        String t = text.length() > maxLength ? text.substring(0, maxLength) : text;
        field_2092 = t;
        cursor = t.length();
        changed();
    }

    /** getText. */
    public String method_1882() { return field_2092; }

    /** setMaxLength (cuts the current text if longer). */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (field_2092.length() > maxLength) {
            field_2092 = field_2092.substring(0, maxLength);
            changed();
        }
        cursor = Math.min(cursor, field_2092.length());
    }

    /** setChangedListener. */
    public void method_1863(Consumer<String> changedListener) { this.changedListener = changedListener; }

    /** setSuggestion: grey hint shown while the text is empty (null = none). */
    public void method_1887(String suggestion) { this.suggestion = suggestion; }

    /** setDrawsBackground. */
    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }

    /** A 1.21.7+ boolean setting of the field; only stored here. */
    public void method_71502(boolean value) {}

    /** Inserts text at the cursor (as far as the max length allows). */
    public void write(String text) {
        int room = maxLength - field_2092.length();
        if (room <= 0) return;
        String add = text.length() > room ? text.substring(0, room) : text;
        int at = Math.min(cursor, field_2092.length());
        field_2092 = field_2092.substring(0, at) + add + field_2092.substring(at);
        cursor = at + add.length();
        changed();
    }

    private void changed() {
        if (changedListener != null) changedListener.accept(field_2092);
    }

    private boolean takesInput() { return visible && editable && method_25370(); }

    @Override
    public boolean method_25404(class_11908 input) {
        if (!takesInput()) return false;
        int at = Math.min(cursor, field_2092.length());
        switch (input.method_74228()) {
            case KEY_BACKSPACE -> {
                if (at > 0) {
                    field_2092 = field_2092.substring(0, at - 1) + field_2092.substring(at);
                    cursor = at - 1;
                    changed();
                }
            }
            case KEY_DELETE -> {
                if (at < field_2092.length()) {
                    field_2092 = field_2092.substring(0, at) + field_2092.substring(at + 1);
                    changed();
                }
            }
            case KEY_LEFT -> cursor = Math.max(0, at - 1);
            case KEY_RIGHT -> cursor = Math.min(field_2092.length(), at + 1);
            case KEY_HOME -> cursor = 0;
            case KEY_END -> cursor = field_2092.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        if (!takesInput() || chr < ' ' || chr == '\u007f' || chr == '\u00a7') return false;
        write(String.valueOf(chr));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!method_25405(mouseX, mouseY)) return false;
        method_25365(true);
        return true;
    }

    /** renderWidget: background box, then the text (or the suggestion when empty). */
    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        if (drawsBackground) context.method_25294(x, y, x + method_25368(), y + method_25364(), 0xFF000000);
        int textX = drawsBackground ? x + 4 : x;
        int textY = drawsBackground ? y + (method_25364() - 8) / 2 : y;
        if (!field_2092.isEmpty()) {
            context.method_51439(field_2105, class_2561.method_43470(field_2092), textX, textY, editable ? field_2100 : 0xFF707070, true);
        } else if (suggestion != null) {
            context.method_51439(field_2105, class_2561.method_43470(suggestion), textX, textY, 0xFF808080, true);
        }
    }

    /** appendClickableNarrations (nothing is read here). */
    @Override
    protected void method_47399(class_6382 builder) {}
}
