/*
 * A blank node that only takes horizontal space: it has a width, a height of 0 and draws nothing,
 * so HybridTextLine uses it as a gap, 4 wide by default.
 */
package com.welraro.util.text.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public class EmptyNode extends AbstractRenderNode<EmptyNode> {
    private EmptyNode(int width) {
        this.width = width;
    }

    public static EmptyNode of(int width) {
        return new EmptyNode(width);
    }

    @Override
    protected EmptyNode self() {
        return this;
    }

    @Override
    public void render(class_332 context, class_327 textRenderer, int x, int y, int color) {

    }
}
