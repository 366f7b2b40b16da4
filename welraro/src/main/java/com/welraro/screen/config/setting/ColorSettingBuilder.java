/*
 * Edits a colour config through a swatch, a "#RRGGBB" field and an optional alpha field, and
 * writes to the config as soon as the typed text is valid. ColorWidgets holds these widgets for
 * one ColorConfig; the builder makes one set per build, and its refresh copies the config's
 * current values back into the fields. Each field's listener checks the text, colours it white or
 * red, and sets the config only when the value differs. When a field loses focus, its text is
 * rewritten from the config, which drops any invalid entry. children lays the widgets out from
 * right to left, and width gives the same total for getTotalSuffixWidth.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.ColorConfig;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

/**
 * Colour row: a swatch of the colour, its RGB as "#RRGGBB" and, when the config has one, its
 * alpha (0-255). Text that is not a colour or alpha is refused: it turns red and nothing is set.
 */
public class ColorSettingBuilder implements SettingBuilder {
    /**
     * Pixel widths of the hex field, the alpha field and the square swatch; width and children
     * both use them, so they must agree.
     */
    static final int HEX_WIDTH = 50;
    static final int ALPHA_WIDTH = 26;
    static final int SWATCH = 12;

    private final ColorConfigImpl config;
    private ColorWidgets widgets;

    public ColorSettingBuilder(ColorConfigImpl config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        // The alpha field exists only when the config has an alpha part.
        widgets = new ColorWidgets(config, config.getAlphaConfig() != null);
        // The rightmost widget sits just past the reset control and its 2-pixel gap.
        return widgets.children(RESET_WIDTH + 2);
    }

    @Override
    public void refresh() {
        if (widgets != null) widgets.refresh();
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Same total as the layout in children: the reset slot, the gap, the widget set and the
        // small spacing.
        return RESET_WIDTH + 2 + ColorWidgets.width(config.getAlphaConfig() != null) + getSmallSpace(entryWidth);
    }

    @Override
    public ColorConfigImpl getConfig() {
        return config;
    }

    /**
     * The swatch and fields editing one colour; shared by the colour pair and spectrum rows.
     */
    static class ColorWidgets {
        /**
         * Six hex digits with an optional leading '#', so "ff8800" and "#FF8800" both match, but
         * three-digit shorthand does not.
         */
        private static final Pattern HEX = Pattern.compile("#?[0-9a-fA-F]{6}");
        private final ColorConfig color;
        private final TextFieldWidget hex;
        private final TextFieldWidget alpha;
        private final Swatch swatch;

        ColorWidgets(ColorConfig color, boolean withAlpha) {
            this.color = color;
            this.swatch = new Swatch(color);
            // Starts with the config's colour as formatted by toHex.
            this.hex = new TextFieldWidget(McUtils.getTextRenderer(), HEX_WIDTH, 12, class_2561.method_43470(toHex(color.getRGB())));
            hex.method_1863(text -> {
                boolean valid = HEX.matcher(text.trim()).matches();
                // Red text marks input that was not applied; the config keeps its previous colour.
                hex.field_2100 = valid ? ColorInteger.WHITE : ColorInteger.RED;
                if (valid) {
                    // Six hex digits give at most 0xFFFFFF, so the result fits in an int with the
                    // top byte zero; "#ff8800" becomes 0xFF8800.
                    int rgb = Integer.parseInt(text.trim().replace("#", ""), 16);
                    // Skips setRGB when the typed colour equals the stored one.
                    if (rgb != color.getRGB()) color.setRGB(rgb);
                }
            });
            // On leaving the field, refresh rewrites the text from the config, so an unapplied red
            // entry reverts to the stored colour.
            hex.addOnUnfocus(f -> refresh());
            if (withAlpha) {
                // Starts with the stored alpha written in decimal.
                alpha = new TextFieldWidget(McUtils.getTextRenderer(), ALPHA_WIDTH, 12, class_2561.method_43470(String.valueOf(color.getAlpha())));
                alpha.method_1863(text -> {
                    Integer value = parseAlpha(text.trim());
                    alpha.field_2100 = value != null ? ColorInteger.WHITE : ColorInteger.RED;
                    // value is unboxed here, so the comparison with getAlpha is by value and not
                    // by reference.
                    if (value != null && value != color.getAlpha()) color.setAlpha(value);
                });
                alpha.addOnUnfocus(f -> refresh());
            } else {
                alpha = null;
            }
        }

        /**
         * Swatch, 2-pixel gap, hex field, and with alpha another gap plus the alpha field: 12 + 2
         * + 50 = 64 without alpha, or 64 + 2 + 26 = 92 with it.
         */
        static int width(boolean withAlpha) {
            return SWATCH + 2 + HEX_WIDTH + (withAlpha ? 2 + ALPHA_WIDTH : 0);
        }

        /**
         * Returns null for anything that is not a whole number from 0 to 255, so "256", "-1" and
         * "" are all refused.
         */
        private static Integer parseAlpha(String text) {
            try {
                int value = Integer.parseInt(text);
                return value >= 0 && value <= 255 ? value : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }

        static String toHex(int rgb) {
            // Masks off the top byte and pads to six upper-case digits: 0x80FF8800 gives "#FF8800"
            // and 0xFF gives "#0000FF".
            return String.format("#%06X", rgb & 0xFFFFFF);
        }

        /**
         * The widgets from right to left, the rightmost endOffset pixels from the row's end.
         */
        List<EntryChild> children(int endOffset) {
            List<EntryChild> list = new ArrayList<>();
            // x is the distance from the row's right end to each widget's right edge, growing by
            // each width plus a 2-pixel gap. With endOffset e, alpha sits at e, hex at e + 28 and
            // the swatch at e + 80; without alpha, hex sits at e and the swatch at e + 52.
            int x = endOffset;
            if (alpha != null) {
                // Only the two text fields take focus on click, so they can be typed into; the
                // swatch does not.
                list.add(new EntryChild(alpha).setXEndOffset(x).setFocusableOnClick(true));
                x += ALPHA_WIDTH + 2;
            }
            list.add(new EntryChild(hex).setXEndOffset(x).setFocusableOnClick(true));
            x += HEX_WIDTH + 2;
            list.add(new EntryChild(swatch).setXEndOffset(x));
            return list;
        }

        void refresh() {
            // Overwrites whatever is typed with the stored values, discarding invalid text.
            hex.method_1852(toHex(color.getRGB()));
            if (alpha != null) alpha.method_1852(String.valueOf(color.getAlpha()));
        }
    }

    /**
     * A square filled with the colour, on a white border.
     */
    static class Swatch extends class_339 {
        private final ColorConfig color;

        Swatch(ColorConfig color) {
            super(0, 0, SWATCH, SWATCH, class_2561.method_43473());
            this.color = color;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            // Fills the whole rectangle opaque white, then the area one pixel inside each edge
            // with the colour, leaving a one-pixel white border; a translucent colour lets the
            // white show through.
            context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0xFFFFFFFF);
            context.method_25294(method_46426() + 1, method_46427() + 1, method_46426() + method_25368() - 1, method_46427() + method_25364() - 1, color.getColor());
        }

        @Override
        protected void method_47399(class_6382 builder) {}
    }
}
