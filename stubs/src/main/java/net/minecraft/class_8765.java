// Stand-in for Minecraft's class_8765 (client.gui.widget.PlayerSkinWidget): only what the mod uses.
package net.minecraft;

import java.util.function.Supplier;

/** Shows a player model wearing a skin; recorded as `skin <x>,<y> <w>x<h>`. */
public class class_8765 extends class_339 {
    public class_8765(int width, int height, class_5599 modelLoader, Supplier<class_8685> skinSupplier) {
        super(0, 0, width, height, class_2561.method_43473());
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_332.record("skin " + method_46426() + "," + method_46427() + " " + method_25368() + "x" + method_25364());
    }

    /** appendClickableNarrations (nothing is read here). */
    @Override
    protected void method_47399(class_6382 builder) {}
}
