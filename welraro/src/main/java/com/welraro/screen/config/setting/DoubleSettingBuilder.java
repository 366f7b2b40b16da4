/*
 * Supplies parse, format and step for a decimal config to ValueFieldSettingBuilder, whose field
 * and "+"/"-" buttons call them. Text must parse as a finite double. Values are shown in plain
 * decimal without trailing zeros, and each step adds delta times the direction.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.GenericConfig;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * Decimal-number row; "+"/"-" step by delta (1 unless set).
 */
public class DoubleSettingBuilder extends ValueFieldSettingBuilder<Double, Double> {
    public DoubleSettingBuilder(GenericConfig<Double, ?, ?> config) {
        super(config, 1d);
    }

    public DoubleSettingBuilder setDelta(double delta) {
        this.delta = delta;
        return this;
    }

    @Override
    protected Optional<Double> parse(String text) {
        try {
            double value = Double.parseDouble(text);
            // Rejects "NaN" and "Infinity", which Double.parseDouble accepts.
            return Double.isFinite(value) ? Optional.of(value) : Optional.empty();
        } catch (NumberFormatException e) {
            return Optional.empty();
        }
    }

    @Override
    protected String format(Double value) {
        // Plain notation without trailing zeros, so 1.0 shows as "1" and 1e-7 as "0.0000001"
        // rather than in exponent form.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Steps in decimal, so 0.1 + 0.2 shows as 0.3.
     */
    @Override
    protected Double step(Double value, int direction) {
        // With value 2.5, delta 0.1 and direction -1 this gives 2.4; the sum is done in decimal
        // and turned back into a double only at the end.
        return BigDecimal.valueOf(value).add(BigDecimal.valueOf(delta).multiply(BigDecimal.valueOf(direction))).doubleValue();
    }
}
