/*
 * Supplies whole-number parsing, formatting and stepping to ValueFieldSettingBuilder. The value is
 * an Integer while delta is a double, so a step can be fractional and its result is rounded.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.GenericConfig;

import java.util.Optional;

/**
 * Whole-number row; "+"/"-" step by delta (1 unless set).
 */
public class IntegerSettingBuilder extends ValueFieldSettingBuilder<Integer, Double> {
    public IntegerSettingBuilder(GenericConfig<Integer, ?, ?> config) {
        super(config, 1d);
    }

    public IntegerSettingBuilder setDelta(double delta) {
        this.delta = delta;
        return this;
    }

    @Override
    protected Optional<Integer> parse(String text) {
        try {
            // Only plain integers within int range parse; "1.5", "" and "3000000000" all give
            // empty.
            return Optional.of(Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    @Override
    protected String format(Integer value) {
        return String.valueOf(value);
    }

    @Override
    protected Integer step(Integer value, int direction) {
        // Math.round rounds halves upward: with delta 2.5, 4 steps up to round(6.5) = 7 and down
        // to round(1.5) = 2.
        return (int) Math.round(value + direction * delta);
    }
}
