package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_465;

/**
 * Events of container (handled) screens, posted from the container screen mixins.
 */
public final class ContainerEvents {
    /**
     * Holder for the nested event types only; never instantiated.
     */
    private ContainerEvents() {}

    /**
     * Base of the events about one open container screen.
     */
    public abstract static class ScreenEvent extends Event {
        /**
         * Fixed at construction; every subclass reports the screen it was posted for.
         */
        private final class_465<?> screen;

        protected ScreenEvent(class_465<?> screen) {
            this.screen = screen;
        }

        public class_465<?> getScreen() {
            return screen;
        }
    }

    /**
     * Posted each time the screen is initialised, which also happens again on resize.
     */
    public static class Init extends ScreenEvent {
        /**
         * Supplied by the poster; this event only forwards buttons to it.
         */
        private final Consumer<class_4185> addButton;

        public Init(class_465<?> screen, Consumer<class_4185> addButton) {
            super(screen);
            this.addButton = addButton;
        }

        /**
         * Read from the screen at call time, not captured when the event was built.
         */
        public class_2561 getTitle() {
            return getScreen().method_25440();
        }

        /**
         * Adds the button to the screen's widgets, which the screen draws and clicks.
         */
        public void addButton(class_4185 button) {
            addButton.accept(button);
        }
    }

    /**
     * Carries only the screen being closed.
     */
    public static class Close extends ScreenEvent {
        public Close(class_465<?> screen) {
            super(screen);
        }
    }

    /**
     * Carries the slot being drawn and the context to draw into.
     */
    public static class DrawSlot extends ScreenEvent {
        private final class_332 context;
        private final class_1735 slot;

        public DrawSlot(class_465<?> screen, class_332 context, class_1735 slot) {
            super(screen);
            this.context = context;
            this.slot = slot;
        }

        public class_332 getContext() {
            return context;
        }

        public class_1735 getSlot() {
            return slot;
        }
    }

    public static class DrawSlots extends ScreenEvent {
        public DrawSlots(class_465<?> screen, class_332 context) {
            super(screen);
        }
    }

    public static class Render extends ScreenEvent {
        private final class_332 context;

        public Render(class_465<?> screen, class_332 context, int mouseX, int mouseY, float delta) {
            super(screen);
            this.context = context;
        }

        public class_332 getContext() {
            return context;
        }
    }

    /**
     * Posted before the hovered stack's tooltip is drawn; a PRE handler may replace its lines.
     */
    public static class DrawItemTooltip extends Event {
        private final class_1799 item;
        /**
         * Not final, so setText can swap in a whole new list.
         */
        private List<class_2561> text;

        public DrawItemTooltip(class_1799 item, List<class_2561> text) {
            this.item = item;
            this.text = text;
        }

        public class_1799 getItem() {
            return item;
        }

        public List<class_2561> getText() {
            return text;
        }

        public void setText(List<class_2561> text) {
            this.text = text;
        }
    }
}
