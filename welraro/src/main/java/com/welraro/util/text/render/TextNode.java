/*
 * Wraps one text component as a node whose width and height come from the client text renderer and
 * whose style is the text's own, so HybridTextLine.getStyle returns that style for the x range the
 * text covers.
 */
package com.welraro.util.text.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class TextNode extends AbstractRenderNode<TextNode> {
    protected final class_2561 text;

    private TextNode(class_2561 text) {
        this.text = text;
        // Width (and the font height) are taken once, with the client text renderer, at construction time.
        this.width = class_310.method_1551().field_1772.method_27525(text);
        this.height = class_310.method_1551().field_1772.field_2000;
        // Copied so getStyle reports the component's style; the base-class style helpers replace
        // it afterwards.
        this.style = text.method_10866();
    }

    public static TextNode of(class_2561 text) {
        return new TextNode(text);
    }

    @Override
    protected TextNode self() {
        return this;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, int x, int y, int color) {
        context.method_27535(textRenderer, this.text, x, y, color);
    }
}
