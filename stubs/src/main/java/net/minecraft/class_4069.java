// Stand-in for Minecraft's class_4069 (client.gui.ParentElement): only what the mod uses.
package net.minecraft;

import java.util.List;
import java.util.Optional;

/**
 * An element holding child elements: input goes to the child under the mouse (clicks, scrolls) or
 * to the focused child (keys, typed characters). A clicked child becomes the focused one.
 */
public interface class_4069 extends class_364 {
    /** children. */
    List<? extends class_364> method_25396();

    class_364 getFocusedChild();

    void setFocusedChild(class_364 child);

    /** hoveredElement: the first child under the mouse. */
    default Optional<class_364> method_19355(double mouseX, double mouseY) {
        for (class_364 child : method_25396()) {
            if (child.method_25405(mouseX, mouseY)) return Optional.of(child);
        }
        return Optional.empty();
    }

    @Override
    default boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_364 child : List.copyOf(method_25396())) {
            if (child.method_25402(mouseX, mouseY, button)) {
                // The game's version also starts dragging on a left click; this stub has no
                // dragging.
                setFocusedChild(child);
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return method_19355(mouseX, mouseY)
                .filter(child -> child.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount))
                .isPresent();
    }

    @Override
    default boolean method_25404(class_11908 input) {
        class_364 focused = getFocusedChild();
        return focused != null && focused.method_25404(input);
    }

    @Override
    default boolean method_25400(char chr, int modifiers) {
        class_364 focused = getFocusedChild();
        return focused != null && focused.method_25400(chr, modifiers);
    }
}
