// Stand-in for Minecraft's class_9017 (client.gui.widget.ContainerWidget): only what the mod uses.
package net.minecraft;

/** A scrollable widget holding child elements: clicks and keys go to its children (class_4069). */
public abstract class class_9017 extends class_7528 implements class_4069 {
    private class_364 focusedChild;

    public class_9017(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    @Override
    public class_364 getFocusedChild() { return focusedChild; }

    @Override
    public void setFocusedChild(class_364 child) {
        if (focusedChild == child) return;
        if (focusedChild != null) focusedChild.method_25365(false);
        focusedChild = child;
        if (child != null) child.method_25365(true);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return class_4069.super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25404(class_11908 input) { return class_4069.super.method_25404(input); }

    @Override
    public boolean method_25400(char chr, int modifiers) { return class_4069.super.method_25400(chr, modifiers); }
}
