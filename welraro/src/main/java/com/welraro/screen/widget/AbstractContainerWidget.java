/*
 * Abstract base for a class_9017 that keeps the owning class_437 and the class_310 for subclasses
 * to use. It passes the four-value input call on to one element and draws each drawable child in
 * list order. The two numeric hooks always return 0, and method_47399 adds nothing to the builder.
 */
package com.welraro.screen.widget;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;
import net.minecraft.class_6382;
import net.minecraft.class_9017;

public abstract class AbstractContainerWidget extends class_9017 {
    protected final class_437 parent;
    protected final class_310 client;

    public AbstractContainerWidget(class_437 parent, class_310 client, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.parent = parent;
        this.client = client;
    }

    // Forwards scrolling to the child under the cursor
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Returns true only when method_19355 yields an element for these coordinates and that
        // element's own method_25401 also returns true. Otherwise it returns false.
        return this.method_19355(mouseX, mouseY)
                .filter(element -> element.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount))
                .isPresent();
    }

    protected int method_44395() {
        return 0;
    }

    protected double method_44393() {
        return 0;
    }

    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Children that are not class_4068 are skipped. The rest are drawn in the order
        // method_25396 returns them, so later children are drawn after earlier ones.
        for (class_364 child : this.method_25396()) {
            if (child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    protected void method_47399(class_6382 builder) {
    }
}
