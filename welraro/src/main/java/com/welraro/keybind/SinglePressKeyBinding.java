/*
 * Reports a press once per hold: method_1436 reads the bound key code, polls it through
 * class_3675.method_15987, and returns true only when it sees the key down after it was last seen
 * up, tracked in stillPressed.
 */
package com.welraro.keybind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public class SinglePressKeyBinding extends class_304 {

    private boolean stillPressed = false;

    public SinglePressKeyBinding(String translationKey, int code, String category) {
        super(translationKey, code, category);
    }

    @Override
    public boolean method_1436() {
        int code = KeyBindingHelper.getBoundKeyOf(this).method_1444();
        // A code of -1 means no bound key, so nothing is reported and stillPressed is left as it
        // is.
        if (code == -1) {
            return false;
        }
        boolean currentlyPressed = class_3675.method_15987(class_310.method_1551()
                .method_22683().method_4490(), code);
        if (currentlyPressed) {
            if (!stillPressed) {
                stillPressed = true;
                return true;
            }
        } else {
            stillPressed = false;
        }
        return false;
    }

    public boolean method_1434() {
        // This shares the same edge state, so calls through both methods in one hold yield a
        // single true.
        return method_1436();
    }

    public void method_23481(boolean pressed) {
        // Setting the state externally can re-arm the next press.
        if (!pressed) {
            stillPressed = false;
        }
    }

    public int compareTo(Object o) {
        return super.method_1430((class_304) o);
    }
}
