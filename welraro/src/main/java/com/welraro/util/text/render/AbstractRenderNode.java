/*
 * Base of the pieces HybridTextLine lays out in a row: each node has a width, a height and a
 * style, and draws itself at a given position. The self-typed parameter lets the style helpers
 * return the concrete node type for chaining, and each helper rebuilds the style through
 * style(mapper), replacing the field rather than changing it in place.
 */
package com.welraro.util.text.render;

import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public abstract class AbstractRenderNode<T extends AbstractRenderNode<T>> {
    protected int width;
    protected int height;
    protected class_2583 style = class_2583.field_24360;

    /**
     * Subclasses return this, so chained calls keep their own type.
     */
    protected abstract T self();

    public abstract void render(class_332 context, class_327 textRenderer, int x, int y, int color);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public T style(Function<class_2583, class_2583> mapper) {
        this.style = mapper.apply(this.style);
        return this.self();
    }

    public T addHoverText(class_2561 hoverText) {
        return this.addHoverEvent(new class_2568(class_2568.class_5247.field_24342, hoverText));
    }

    public T addHoverEvent(class_2568 hoverEvent) {
        return this.style((oldStyle) -> oldStyle.method_10949(hoverEvent));
    }

    public T addClickCommand(String command) {
        return style((oldStyle) -> oldStyle.method_10958(new class_2558(class_2558.class_2559.field_11750, command)));
    }
}
