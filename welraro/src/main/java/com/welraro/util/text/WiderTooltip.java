package com.welraro.util.text;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

/**
 * A widget tooltip whose lines wrap at a width of its own instead of the game's narrow default,
 * for long multi-column texts.
 */
public class WiderTooltip extends class_7919 {
    private final class_2561 text;
    private final int maxWidth;

    private WiderTooltip(class_2561 text, int maxWidth) {
        super(text);
        this.text = text;
        this.maxWidth = maxWidth;
    }

    public static class_7919 of(class_2561 text, int maxWidth) {
        return new WiderTooltip(text, maxWidth);
    }

    @Override
    public List<class_5481> method_47405(class_310 client) {
        // Wraps the stored text at maxWidth pixels each time lines are requested, instead of using
        // the superclass's own line splitting.
        return client.field_1772.method_1728(text, maxWidth);
    }
}
