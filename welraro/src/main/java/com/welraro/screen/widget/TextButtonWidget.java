/*
 * Text-only button whose text color fades between an idle color and a selected color. Each draw
 * through method_75752 moves selectionTick toward transitionTicks while method_25367 is true, and
 * back toward 0 otherwise. The two colors are then mixed by selectionTick / transitionTicks.
 * Presses go through method_25306, which is blocked while the button is selected and runs the
 * onPress consumer chain. When doubleClick is on, method_25348 first requires two clicks within
 * maxDelay. Background, border and alignment are set through setters that return this for
 * chaining.
 */
package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextUtils;

import java.util.function.Consumer;

import net.minecraft.class_11907;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

public class TextButtonWidget extends class_4185 {

    public enum Alignment {
        START,
        CENTER,
        END,
    }

    private final int idleColor;
    private final int selectedColor;

    // How long does it take to go from idle to selected (in ticks)
    protected float transitionTicks = 10f;

    // Where are we in the transition [0,transitionTicks]
    protected float selectionTick = 0;

    private Consumer<TextButtonWidget> onPress;

    /*
      If the button is marked as selected, it will keep the selected color
     */
    protected boolean selected = false;

    /*
      If the button should trigger the action when clicked once or twice
     */
    protected boolean doubleClick = false;

    /*
      Used for double click tracking
     */
    private long lastClick = 0;
    /**
     * Largest gap in milliseconds between two clicks that still counts as a double click.
     */
    private static final int maxDelay = 250;

    /*
      Used for displaying the background
     */
    protected boolean useBackground = false;
    protected int bgColor = -2143009724;
    protected boolean useBorder = false;
    protected int borderColor = -1071504862;

    /**
     * Picks the x anchor passed to TextUtils.drawScrollableText: the inner left edge, the midpoint
     * or the inner right edge.
     */
    private Alignment alignment = Alignment.CENTER;

    public TextButtonWidget(int width, int height, class_2561 text, Consumer<TextButtonWidget> onPress) {
        this(width, height, text, ColorInteger.DARK_GRAY, ColorInteger.WHITE, onPress);
    }

    public TextButtonWidget(class_2561 text, int selectedColor, Consumer<TextButtonWidget> onPress) {
        // Width is the text width plus 2, which matches the 1-pixel inset on each side in
        // method_75752. The idle color is ColorUtils.colorGradient between selectedColor and white
        // at 0.7.
        this(McUtils.getTextRenderer().method_27525(text) + 2, 12,
            text,
            ColorUtils.colorGradient(selectedColor, ColorInteger.WHITE, 0.7),
            selectedColor,
            onPress);
    }

    public TextButtonWidget(class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
        this(McUtils.getTextRenderer().method_27525(text) + 2, 12, text, idleColor, selectedColor, onPress);
    }

    public TextButtonWidget(int width, int height, class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
        // The action given to super does nothing. The real action is onPress, which method_25306
        // calls after super.
        super(0, 0, width, height, text, button -> {}, field_40754);
        this.idleColor = idleColor;
        this.selectedColor = selectedColor;
        this.onPress = onPress;
    }

    @Override
    public void method_25306(class_11907 modifiers) {
        // A selected button ignores presses. Otherwise the color jumps to full before the action
        // runs.
        if (selected) { return; }
        this.toMaxColor();
        super.method_25306(modifiers);
        onPress.accept(this);
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubled) {
        // Without doubleClick, every event is forwarded straight to super.
        if (!doubleClick) {
            super.method_25348(mouseButtonEvent, doubled);
        } else {
            long current = System.currentTimeMillis();
            // Example: a click at 1000 ms only stores lastClick = 1000, and a click at 1200 ms
            // passes because 200 < 250. Resetting lastClick to 0 means a third click must start a
            // new pair.
            if (maxDelay > current - lastClick) {
                super.method_25348(mouseButtonEvent, doubled);
                lastClick = 0;
            } else {
                lastClick = current;
            }
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Clearing the flag leaves selectionTick where it is. Later draws then run updateColor and
        // fade it down.
        if (selected) this.toMaxColor();
    }

    public void modifyOnPress(Consumer<TextButtonWidget> onPress) {
        // The existing consumer runs first, then the added one. Consumer.andThen throws
        // NullPointerException if the argument is null.
        this.onPress = this.onPress.andThen(onPress);
    }

    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        class_310 minecraftClient = class_310.method_1551();

        class_327 textRenderer = minecraftClient.field_1772;

        // Selected buttons keep their full color
        if (!selected) this.updateColor(delta);
        // Example: with transitionTicks 10 and selectionTick 5, the ratio is 0.5, halfway between
        // idle and selected.
        int color = ColorUtils.colorGradient(idleColor, selectedColor, selectionTick / transitionTicks);

        int startX = this.method_46426() + 1;
        int endX = this.method_46426() + this.method_25368() - 1;
        // START keeps startX. Example: at x 100 with width 60, startX is 101, endX is 159, CENTER
        // gives 130 and END gives 159.
        int centerX = startX;
        switch (alignment) {
            case CENTER -> centerX = (startX + endX) / 2;
            case END -> centerX = endX;
        }
        // Drawing order is background, then text, then border, so the border is drawn last.
        if (useBackground) renderBackground(context);
        TextUtils.drawScrollableText(context, textRenderer, this.method_25369(), centerX, startX, this.method_46427(), endX, this.method_46427() + method_25364(), ColorUtils.fullAlpha(color));
        if (useBorder) renderBorder(context);
    }

    protected void renderBackground(class_332 drawContext) {
        drawContext.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), bgColor);
    }

    protected void renderBorder(class_332 drawContext) {
        drawContext.method_73198(method_46426(), method_46427(), method_25368(), method_25364(), borderColor);
    }

    public void toMaxColor() { selectionTick = transitionTicks; }

    protected void updateColor(float delta) {
        // Clamps selectionTick to [0, transitionTicks]. A delta larger than the remaining range
        // just reaches the bound.
        if (method_25367()) selectionTick = Math.min(transitionTicks, selectionTick + delta);
        else selectionTick = Math.max(0, selectionTick - delta);
    }

    public void useBackgroundAndBorder(boolean use) {
        useBackground = use;
        useBorder = use;
    }

    public TextButtonWidget setTransitionTicks(float transitionTicks) {
        this.transitionTicks = transitionTicks;
        return this;
    }

    public TextButtonWidget setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
        return this;
    }
    
    public TextButtonWidget setUseBackground(boolean useBackground) {
        this.useBackground = useBackground;
        return this;
    }

    public TextButtonWidget setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public TextButtonWidget setUseBorder(boolean useBorder) {
        this.useBorder = useBorder;
        return this;
    }

    public TextButtonWidget setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public TextButtonWidget setAlignment(Alignment alignment) {
        this.alignment = alignment;
        return this;
    }
}
