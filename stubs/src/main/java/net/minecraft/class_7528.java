// Stand-in for Minecraft's class_7528 (client.gui.widget.ScrollableWidget): only what the mod uses.
package net.minecraft;

/** A widget whose contents scroll vertically: scrollY runs from 0 to contents height minus the widget's height. */
public abstract class class_7528 extends class_339 {
    private double scrollY;

    public class_7528(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    /** getContentsHeightWithPadding. */
    protected abstract int method_44395();

    /** getDeltaYPerScroll. */
    protected abstract double method_44393();

    public double getScrollY() { return scrollY; }

    public int getMaxScrollY() { return Math.max(0, method_44395() - method_25364()); }

    /** setScrollY (kept within range). */
    public void method_44382(double scrollY) {
        this.scrollY = Math.max(0, Math.min(getMaxScrollY(), scrollY));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!visible) return false;
        method_44382(scrollY - verticalAmount * method_44393());
        return true;
    }
}
