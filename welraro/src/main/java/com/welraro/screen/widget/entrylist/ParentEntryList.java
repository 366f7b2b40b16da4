package com.welraro.screen.widget.entrylist;

import com.welraro.screen.widget.Describable;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_350;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * Scrolling list whose rows hold widgets (EntryChild) and an optional title. Rows span the list
 * width less the scroll bar; the selected row is marked.
 */
public class ParentEntryList<E extends ParentEntryList.ParentEntry<E>> extends class_350<E> {
    private static final int SCROLLBAR_WIDTH = 6;
    @Nullable private E selectedEntry;

    public ParentEntryList(class_310 client, int width, int height, int x, int y, int itemHeight) {
        super(client, width, height, y, itemHeight);
        this.setX(x);
    }

    @Override
    public int method_25322() {
        return method_25368() - SCROLLBAR_WIDTH - 4;
    }

    @Override
    public void method_25313(@Nullable E entry) {
        if (selectedEntry != null) selectedEntry.selected = false;
        super.method_25313(entry);
        selectedEntry = entry;
        if (entry != null) entry.selected = true;
    }

    @Override
    public void method_25339() {
        super.method_25339();
        selectedEntry = null;
    }

    @Override
    protected void method_47399(class_6382 builder) {}

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Rows scrolled partly out of the list are cut at its edges
        context.method_44379(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364());
        super.method_48579(context, mouseX, mouseY, delta);
        context.method_44380();
        // Scroll bar: a thumb sized by the visible share of the contents
        int contents = method_44395();
        if (contents > method_25364()) {
            int x = method_46426() + method_25368() - SCROLLBAR_WIDTH;
            int thumb = Math.max(10, method_25364() * method_25364() / contents);
            int top = method_46427() + (int) ((method_25364() - thumb) * getScrollY() / getMaxScrollY());
            context.method_25294(x, method_46427(), x + SCROLLBAR_WIDTH, method_46427() + method_25364(), 0x80000000);
            context.method_25294(x, top, x + SCROLLBAR_WIDTH, top + thumb, 0xFFAAAAAA);
        }
    }

    /**
     * A row: its widgets are laid out on every draw; clicks go to the widget under the mouse (a
     * focusable one keeps the keyboard), otherwise to onClick. Keys go to the focused widget.
     */
    public static class ParentEntry<E extends ParentEntry<E>> extends class_350.class_351<E> {
        private final List<EntryChild> children;
        @Nullable private final EntryBuilder.EntryTitle title;
        @Nullable private final TitleWidget titleWidget;
        @Nullable private EntryChild focused;
        boolean selected = false;

        public ParentEntry(EntryBuilder builder) {
            this(builder.buildWidgets(), builder.getEntryTitle());
        }

        public ParentEntry(List<EntryChild> children) {
            this(children, null);
        }

        public ParentEntry(List<EntryChild> children, EntryBuilder.@Nullable EntryTitle title) {
            this.children = new ArrayList<>(children);
            this.title = title;
            this.titleWidget = title == null ? null : new TitleWidget(title.describable());
        }

        /**
         * Runs when a click lands on the row but on none of its widgets.
         */
        protected void onClick(class_11909 mouseButtonEvent) {}

        protected boolean highlightOnHover() {
            return false;
        }

        protected void playButtonSound() {
            McUtils.playSound(class_2960.method_60656("ui.button.click"), 0.25f, 1f);
        }

        /**
         * Shown while the mouse is over the row's title.
         */
        public void setTooltip(class_7919 tooltip) {
            if (titleWidget != null) titleWidget.method_47400(tooltip);
        }

        @Override
        public void method_25343(class_332 context, int mouseX, int mouseY, boolean hovered, float delta) {
            int x = method_46426();
            int y = method_46427();
            int w = method_25368();
            int h = method_25364();
            if (selected) {
                context.method_25294(x, y, x + w, y + h, 0x40FFFFFF);
                context.method_73198(x, y, w, h, 0x80FFFFFF);
            } else if (hovered && highlightOnHover()) {
                context.method_25294(x, y, x + w, y + h, 0x20FFFFFF);
            }
            if (titleWidget != null) {
                int suffix = title.suffixWidth().applyAsInt(w);
                titleWidget.centered = title.centered();
                titleWidget.method_48229(x + 4, y);
                titleWidget.method_55445(Math.max(0, w - suffix - 8), h);
                titleWidget.method_25394(context, mouseX, mouseY, delta);
            }
            placeChildren();
            for (EntryChild child : children) {
                child.getWidget().method_25394(context, mouseX, mouseY, delta);
            }
        }

        /**
         * Widgets follow the row, which moves when the list scrolls; placed before each draw and
         * each click.
         */
        private void placeChildren() {
            for (EntryChild child : children) {
                child.place(method_46426(), method_46427(), method_25368(), method_25364());
            }
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            placeChildren();
            for (EntryChild child : children) {
                class_339 widget = child.getWidget();
                if (widget.method_25402(mouseX, mouseY, button)) {
                    setFocusedChild(child.isFocusableOnClick() ? child : null);
                    return true;
                }
            }
            setFocusedChild(null);
            if (!method_25405(mouseX, mouseY)) return false;
            if (button == 0) playButtonSound();
            onClick(new class_11909(mouseX, mouseY, button));
            return true;
        }

        private void setFocusedChild(@Nullable EntryChild child) {
            if (focused == child) return;
            if (focused != null) focused.getWidget().method_25365(false);
            focused = child;
            if (child != null) child.getWidget().method_25365(true);
        }

        @Override
        public boolean method_25404(class_11908 input) {
            return focused != null && focused.getWidget().method_25404(input);
        }

        @Override
        public boolean method_25400(char chr, int modifiers) {
            return focused != null && focused.getWidget().method_25400(chr, modifiers);
        }

        @Override
        public void method_25365(boolean focus) {
            super.method_25365(focus);
            if (!focus) setFocusedChild(null);
        }
    }

    /**
     * A row's title text, scrolling when too long; carries the row's tooltip.
     */
    private static class TitleWidget extends class_339 {
        private final Describable describable;
        boolean centered;

        TitleWidget(Describable describable) {
            super(0, 0, 0, 0, class_2561.method_43473());
            this.describable = describable;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            class_2561 text = describable.getDescription();
            if (text == null) return;
            class_327 font = McUtils.getTextRenderer();
            int left = method_46426();
            int right = left + method_25368();
            int centerX = centered ? (left + right) / 2 : left + font.method_27525(text) / 2;
            TextUtils.drawScrollableText(context, font, text, centerX, left, method_46427(), right, method_46427() + method_25364(), 0xFFFFFFFF);
        }

        @Override
        protected void method_47399(class_6382 builder) {}
    }
}
