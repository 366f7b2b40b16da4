// Stand-in for Minecraft's class_7842 (client.gui.widget.TextWidget): only what the mod uses.
package net.minecraft;

/** A piece of text on a screen, as wide as the text and one line high unless resized; drawn centred in its box. */
public class class_7842 extends class_339 {
    private final class_327 textRenderer;

    public class_7842(class_2561 message, class_327 textRenderer) {
        this(0, 0, textRenderer.method_27525(message), textRenderer.field_2000, message, textRenderer);
    }

    public class_7842(int x, int y, int width, int height, class_2561 message, class_327 textRenderer) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
        this.field_22763 = false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int textWidth = textRenderer.method_27525(method_25369());
        context.method_51439(textRenderer, method_25369(), method_46426() + (method_25368() - textWidth) / 2,
                method_46427() + (method_25364() - textRenderer.field_2000) / 2, 0xFFFFFFFF, true);
    }

    /** appendClickableNarrations (nothing is read here). */
    @Override
    protected void method_47399(class_6382 builder) {}
}
