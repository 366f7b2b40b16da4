/*
 * Lets the user pick up and move the HUD overlays and edit the selected one. Two fields hold the
 * state: the selected overlay and whether it is being carried. Clicks alternate between picking,
 * which hit-tests the overlays from last drawn to first, and placing. Scrolling changes the scale
 * in steps of 0.1. Init builds a row of buttons from label and action pairs kept in parallel
 * lists; each press applies its action to the selected overlay, refreshes it and relabels every
 * button. Render draws each overlay's box and sample, then the widgets, then a hint line.
 */
package com.welraro.screen.config;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigSettingImpl;
import com.welraro.screen.BaseScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;

import org.jetbrains.annotations.Nullable;

/**
 * Places the HUD overlays, each shown by its sample. Clicking a sample selects and picks it up;
 * the next click on free space puts it there (its centre at the mouse, kept on screen by its
 * anchors). Scrolling changes the selected overlay's scale; the buttons at the bottom switch it
 * on or off and cycle its anchors, text alignment and display layer.
 */
public class OverlayManagementScreen extends BaseScreen {
    /**
     * Only the direction of a scroll matters, and the result is rounded to one decimal.
     */
    private static final double SCALE_STEP = 0.1;

    /**
     * Null when nothing is selected, and then the buttons are not relabelled.
     */
    @Nullable private OverlayConfig selected;
    /**
     * True between the click that picks an overlay and the click that places it.
     */
    private boolean carrying = false;
    private final List<class_4185> controls = new ArrayList<>();
    /**
     * Parallel to controls: the label at index i gives the text of the button at index i.
     */
    private final List<Function<OverlayConfig, class_2561>> labels = new ArrayList<>();

    public OverlayManagementScreen() {
        this(null);
    }

    public OverlayManagementScreen(@Nullable OverlayConfig selected) {
        this.selected = selected;
        this.customTitle = HybridTextLine.newLine().addText("Overlay Management");
    }

    @Override
    protected void method_25426() {
        this.addReturnButton();
        // Init runs again on resize, and without clearing, both lists would keep the old buttons
        // and grow.
        controls.clear();
        labels.clear();
        addControl(o -> class_2561.method_43470(o.isEnabled() ? "Shown" : "Hidden").method_54663(o.isEnabled() ? ColorInteger.GREEN : ColorInteger.RED),
                o -> o.getEnabledConfig().set(!o.isEnabled()));
        addControl(o -> class_2561.method_43470("X: " + o.getXAlignment().getName()), o -> cycle(o.getXAlignmentConfig()));
        addControl(o -> class_2561.method_43470("Y: " + o.getYAlignment().getName()), o -> cycle(o.getYAlignmentConfig()));
        addControl(o -> class_2561.method_43470("Text: " + o.getTextAlignment().getName()), o -> cycle(o.getTextAlignmentConfig()));
        addControl(o -> class_2561.method_43470(o.getDisplayLayerConfig().get().getName()), o -> cycle(o.getDisplayLayerConfig()));
        addControl(o -> class_2561.method_43470("Reset"), OverlayConfig::toDefault);
        int width = 60;
        // Centres the row: six buttons of 60 plus 2 each take 372, so on a 500-wide screen the row
        // starts at 64.
        int startX = (field_22789 - controls.size() * (width + 2)) / 2;
        for (int i = 0; i < controls.size(); i++) {
            // Buttons are created at 0,0 and moved here because the count is known only after all
            // of them are added.
            controls.get(i).method_48229(startX + i * (width + 2), field_22790 - 48);
        }
        updateControls();
    }

    private void addControl(Function<OverlayConfig, class_2561> label, Consumer<OverlayConfig> action) {
        // The label starts empty and updateControls fills it in.
        class_4185 control = class_4185.method_46430(class_2561.method_43473(), b -> {
            if (selected == null) return;
            action.accept(selected);
            // Each press refreshes the overlay, so the change shows at once on its sample.
            selected.refresh();
            updateControls();
        }).method_46434(0, 0, 60, 20).method_46431();
        labels.add(label);
        controls.add(method_37063(control));
    }

    private void updateControls() {
        for (int i = 0; i < controls.size(); i++) {
            class_4185 control = controls.get(i);
            // Set to whether an overlay is selected. With none selected, the labels keep their
            // last text.
            control.field_22763 = selected != null;
            if (selected != null) control.method_25355(labels.get(i).apply(selected));
        }
    }

    private static <E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>> void cycle(FixedValueConfig<E> config) {
        // getDeclaringClass gives the enum class itself even when a constant has its own body.
        E[] values = config.get().getDeclaringClass().getEnumConstants();
        // Wraps around, e.g. with three constants ordinal 2 goes back to 0.
        config.set(values[(config.get().ordinal() + 1) % values.length]);
    }

    private List<OverlayConfig> overlays() {
        // Sorting by display name fixes the draw order, which the click test walks backwards.
        return OverlayConfig.getOverlays().stream().sorted(Comparator.comparing(ConfigSettingImpl::getDisplayName)).toList();
    }

    private boolean isOver(OverlayConfig overlay, double mouseX, double mouseY) {
        int x = overlay.getStartX(field_22789);
        int y = overlay.getStartY(field_22790);
        // Half-open bounds: a point on the right or bottom edge is outside.
        return mouseX >= x && mouseY >= y && mouseX < x + overlay.getOverlayWidth() && mouseY < y + overlay.getOverlayHeight();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Widgets take the click first, so a button press never picks up or places an overlay.
        if (super.method_25402(mouseX, mouseY, button)) return true;
        // While carrying, any click that no widget takes places the overlay, even one over another
        // overlay.
        if (carrying && selected != null) {
            place(selected, mouseX, mouseY);
            carrying = false;
            return true;
        }
        // The last drawn sample is on top, so it is the one picked
        List<OverlayConfig> overlays = overlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (isOver(overlays.get(i), mouseX, mouseY)) {
                selected = overlays.get(i);
                carrying = true;
                updateControls();
                return true;
            }
        }
        // A click on free space with nothing carried clears the selection and the buttons.
        selected = null;
        updateControls();
        return false;
    }

    /**
     * Stores the anchor that puts the overlay's centre at the point, as fractions of the screen.
     */
    private void place(OverlayConfig overlay, double centerX, double centerY) {
        int w = overlay.getOverlayWidth();
        int h = overlay.getOverlayHeight();
        // The top-left is the centre minus half the width, and offset moves it to the anchored
        // edge or centre before accept gets the screen width. E.g. with centre 200, width 40 and
        // END: 200 - 20 + 40 = 220.
        double x = overlay.getXAlignment().accept(centerX - w / 2.0 + offset(overlay.getXAlignment(), w), w, field_22789);
        double y = overlay.getYAlignment().accept(centerY - h / 2.0 + offset(overlay.getYAlignment(), h), h, field_22790);
        // Stored as a fraction of the screen, e.g. 220 on a 400-wide screen is 0.55.
        overlay.getXConfig().set(x / field_22789);
        overlay.getYConfig().set(y / field_22790);
        overlay.refresh();
    }

    private static double offset(OverlayConfig.Alignment alignment, int length) {
        return switch (alignment) {
            case START -> 0;
            case CENTER -> length / 2.0;
            case END -> length;
        };
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (selected == null || verticalAmount == 0) return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        // Rounding to tenths removes float drift, e.g. 0.2 + 0.1 gives 0.30000000000000004, which
        // becomes 0.3.
        double scale = Math.round((selected.getScale() + Math.signum(verticalAmount) * SCALE_STEP) * 10) / 10.0;
        selected.getScaleConfig().set(scale);
        selected.refresh();
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (OverlayConfig overlay : overlays()) {
            int x = overlay.getStartX(field_22789);
            int y = overlay.getStartY(field_22790);
            // The selected overlay gets an opaque yellow frame, enabled ones a translucent white
            // frame, and hidden ones a dim grey frame.
            int color = overlay == selected ? 0xFFFFFF55 : overlay.isEnabled() ? 0xA0FFFFFF : 0x60AAAAAA;
            // A translucent dark fill goes behind each sample so that its bounds show even where
            // the sample is sparse.
            context.method_25294(x, y, x + overlay.getOverlayWidth(), y + overlay.getOverlayHeight(), 0x40000000);
            context.method_73198(x, y, overlay.getOverlayWidth(), overlay.getOverlayHeight(), color);
            overlay.renderSampleBlock(context);
        }
        // Widgets are drawn after the samples, so the buttons stay on top of any overlay under
        // them.
        super.method_25394(context, mouseX, mouseY, delta);
        class_2561 hint = selected == null
                ? class_2561.method_43470("Click an overlay to select it").method_54663(ColorInteger.GRAY)
                : class_2561.method_43470(carrying ? "Click where to place " + selected.getDisplayName() : selected.getDisplayName() + " (scale " + selected.getScale() + ", scroll to change)")
                        .method_54663(ColorInteger.YELLOW);
        // The hint is centred horizontally at y 20 and drawn with a shadow.
        context.method_51439(McUtils.getTextRenderer(), hint, (field_22789 - McUtils.getTextRenderer().method_27525(hint)) / 2, 20, -1, true);
    }
}
