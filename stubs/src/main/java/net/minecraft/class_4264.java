// Stand-in for Minecraft's class_4264 (client.gui.widget.PressableWidget): only what the mod uses.
package net.minecraft;

/** A widget pressed by clicking: onClick calls onPress. Drawn as a button sprite with its message centred. */
public abstract class class_4264 extends class_339 {
    /** TEXTURES. */
    public static final class_8666 field_45339 = new class_8666(
            class_2960.method_60656("widget/button"),
            class_2960.method_60656("widget/button_disabled"),
            class_2960.method_60656("widget/button_highlighted"));

    public class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** onPress. */
    public abstract void method_25306(class_11907 input);

    @Override
    public void method_25348(class_11909 click, boolean doubled) { method_25306(click); }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        method_75752(context, mouseX, mouseY, delta);
    }

    /** Draws the widget's contents: the button sprite, then the message centred (1.21.9+). */
    protected void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
        int alpha = Math.round(Math.max(0, Math.min(1, field_22765)) * 255);
        context.method_52707(class_10799.field_56883, field_45339.method_52729(field_22763, method_25367()),
                method_46426(), method_46427(), method_25368(), method_25364(), alpha << 24 | 0xFFFFFF);
        class_327 textRenderer = class_310.method_1551().field_1772;
        int textWidth = textRenderer.method_27525(method_25369());
        context.method_51439(textRenderer, method_25369(), method_46426() + (method_25368() - textWidth) / 2,
                method_46427() + (method_25364() - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    /** appendClickableNarrations (nothing is read here). */
    @Override
    protected void method_47399(class_6382 builder) {}
}
