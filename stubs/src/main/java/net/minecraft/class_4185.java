// Stand-in for Minecraft's class_4185 (client.gui.widget.ButtonWidget): only what the mod uses.
package net.minecraft;

import java.util.function.Supplier;

/** A button: pressing it runs its press action. Built with method_46430(message, action)...method_46431(). */
public class class_4185 extends class_4264 {
    /** DEFAULT_NARRATION_SUPPLIER: the message itself. */
    public static final class_7841 field_40754 = Supplier::get;

    protected final class_4241 onPress;
    protected final class_7841 narrationSupplier;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.narrationSupplier = narrationSupplier;
    }

    /** builder. */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { return new class_7840(message, onPress); }

    @Override
    public void method_25306(class_11907 input) { onPress.onPress(this); }

    /** PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** NarrationSupplier: turns the default narration into the button's narration. */
    @FunctionalInterface
    public interface class_7841 {
        class_5250 createNarrationMessage(Supplier<class_5250> textSupplier);
    }

    /** Builder: 150x20 at 0,0 unless set. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private class_7919 tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;
        /**
         * Every button built here keeps this default narration, because this stub's builder has no
         * setter for it; the game's builder has a narrationSupplier setter, and the game's button
         * uses the supplier to build its narration, which nothing here does.
         */
        private class_7841 narrationSupplier = field_40754;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** dimensions. */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** tooltip. */
        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        /** build. */
        public class_4185 method_46431() {
            class_4185 button = new class_4185(x, y, width, height, message, onPress, narrationSupplier);
            button.method_47400(tooltip);
            return button;
        }
    }
}
