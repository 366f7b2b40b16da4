// Stand-in for Minecraft's class_437 (client.gui.screen.Screen): only what the mod uses.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen: title, client, size, and its children (elements taking input) and drawables.
 * init(client, w, h) clears the children and calls init(); render draws the drawables in the order
 * they were added; input goes to the children (class_4069); Escape closes the screen when
 * shouldCloseOnEsc; close sets the client's screen to null.
 */
public class class_437 implements class_4069, class_4068 {
    private static final int KEY_ESCAPE = 256;

    protected final class_2561 title;
    /** client. */
    public class_310 field_22787;
    /** width. */
    public int field_22789;
    /** height. */
    public int field_22790;
    /** textRenderer. */
    public class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private class_364 focusedChild;

    /** The client is known from construction on, as in the game; init sets it again. */
    protected class_437(class_2561 title) { this.title = title; this.field_22787 = class_310.method_1551(); }

    /** init(client, width, height): sets the client and size, then rebuilds the screen (init()). */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        clearChildren();
        method_25426();
    }

    /** init: adds the screen's widgets (nothing here). */
    protected void method_25426() {}

    /** clearAndInit. */
    public void method_41843() {
        clearChildren();
        method_25426();
    }

    protected void clearChildren() {
        children.clear();
        drawables.clear();
        focusedChild = null;
    }

    /** removed: called when the screen stops being shown. */
    public void method_25432() {}

    /** close: back to no screen. */
    public void method_25419() {
        class_310 client = field_22787 != null ? field_22787 : class_310.method_1551();
        client.method_1507(null);
    }

    /** shouldCloseOnEsc. */
    public boolean method_25422() { return true; }

    /** getTooltipFromItem: the stack's name, then its lore lines. */
    public static List<class_2561> method_25408(class_310 client, class_1799 stack) {
        // The game builds the full item tooltip through the stack's own tooltip method; this stub
        // gives only the name and lore.
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        class_9290 lore = stack.method_57353().method_57829(class_9334.field_49632);
        if (lore != null) lines.addAll(lore.comp_2400());
        return lines;
    }

    /** getTitle. */
    public class_2561 method_25440() { return title; }

    /** getTextRenderer. */
    public class_327 method_64506() { return field_22793; }

    /** addDrawableChild. */
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        drawables.add(child);
        children.add(child);
        return child;
    }

    /** addSelectableChild (takes input, not drawn by the screen). */
    protected <T extends class_364 & class_6379> T method_25429(T child) {
        children.add(child);
        return child;
    }

    /** render: the drawables in order. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_4068 drawable : List.copyOf(drawables)) drawable.method_25394(context, mouseX, mouseY, delta);
    }

    /** children. */
    @Override
    public List<? extends class_364> method_25396() { return Collections.unmodifiableList(children); }

    @Override
    public class_364 getFocusedChild() { return focusedChild; }

    @Override
    public void setFocusedChild(class_364 child) {
        if (focusedChild == child) return;
        if (focusedChild != null) focusedChild.method_25365(false);
        focusedChild = child;
        if (child != null) child.method_25365(true);
    }

    /** keyPressed: Escape closes (when allowed), other keys go to the focused child. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.method_74228() == KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        // Unlike the game, Tab and the arrow keys do not move focus here.
        return class_4069.super.method_25404(input);
    }
}
