// Stand-in for Minecraft's class_339 (client.gui.widget.ClickableWidget): only what the mod uses.
package net.minecraft;

/**
 * A widget with a position, size, message, tooltip, active/visible flags and focus. render draws
 * it (through renderWidget) when visible, then its tooltip when the mouse is over it; a left click
 * inside it while active calls onClick.
 */
public abstract class class_339 implements class_4068, class_364, class_8021, class_6379 {
    private int x;
    private int y;
    /** width. */
    public int field_22758;
    /** height. */
    public int field_22759;
    /** active. */
    public boolean field_22763 = true;
    /** alpha. */
    public float field_22765 = 1.0F;
    public boolean visible = true;
    protected boolean hovered;
    private boolean focused;
    private class_2561 message;
    private class_7919 tooltip;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    /** render. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        hovered = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
        method_48579(context, mouseX, mouseY, delta);
        if (hovered && tooltip != null) {
            context.drawTooltipLines(class_310.method_1551().field_1772, tooltip.method_47405(class_310.method_1551()), mouseX, mouseY);
        }
    }

    /** renderWidget. */
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    /** appendClickableNarrations. */
    protected abstract void method_47399(class_6382 builder);

    /** onClick. */
    public void method_25348(class_11909 click, boolean doubled) {}

    /** playDownSound (no sound is played here). */
    public void method_25354(class_1144 soundManager) {}

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0 || !method_25405(mouseX, mouseY)) return false;
        method_25348(new class_11909(mouseX, mouseY, button), false);
        return true;
    }

    /** isMouseOver. */
    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && visible && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_25365(boolean focused) { this.focused = focused; }

    @Override
    public boolean method_25370() { return focused; }

    /** isSelected: hovered or focused. */
    public boolean method_25367() { return hovered || focused; }

    /** isNarratable. */
    @Override
    public boolean method_37303() { return visible && field_22763; }

    /** getMessage. */
    public class_2561 method_25369() { return message; }

    /** setMessage. */
    public void method_25355(class_2561 message) { this.message = message; }

    /** setTooltip. */
    public void method_47400(class_7919 tooltip) { this.tooltip = tooltip; }

    @Override
    public int method_46426() { return x; }

    @Override
    public int method_46427() { return y; }

    @Override
    public int method_25368() { return field_22758; }

    @Override
    public int method_25364() { return field_22759; }

    @Override
    public void setX(int x) { this.x = x; }

    @Override
    public void method_46419(int y) { this.y = y; }

    /** setDimensions. */
    public void method_55445(int width, int height) {
        this.field_22758 = width;
        this.field_22759 = height;
    }
}
