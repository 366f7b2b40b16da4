// Stand-in for Fabric API's KeyBindingHelper: keeps the mod's key bindings in a list the host reads.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.class_304;
import net.minecraft.class_3675;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new ArrayList<>();

    private KeyBindingHelper() {}

    public static synchronized class_304 registerKeyBinding(class_304 keyBinding) {
        for (class_304 b : REGISTERED)
            if (b == keyBinding || b.method_1431().equals(keyBinding.method_1431()))
                throw new IllegalArgumentException("key binding " + keyBinding.method_1431() + " is already registered");
        REGISTERED.add(keyBinding);
        return keyBinding;
    }

    public static class_3675.class_306 getBoundKeyOf(class_304 keyBinding) { return keyBinding.getBoundKey(); }

    /** The bindings registered so far, in order (for the host). */
    public static synchronized List<class_304> getRegistered() { return Collections.unmodifiableList(new ArrayList<>(REGISTERED)); }
}
