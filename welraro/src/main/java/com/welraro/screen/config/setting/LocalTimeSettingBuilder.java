/*
 * Converts between LocalTime values and text in the H:mm pattern for ValueFieldSettingBuilder, and
 * steps by a Duration. LocalTime arithmetic wraps around midnight, so values stay in range without
 * any clamping.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.GenericConfig;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Optional;

/**
 * Time-of-day row written as H:mm; "+"/"-" step by delta (one hour unless set), wrapping around
 * midnight.
 */
public class LocalTimeSettingBuilder extends ValueFieldSettingBuilder<LocalTime, Duration> {
    /**
     * Hour without padding and minutes as two digits: 9:05 shows as "9:05" and 21:30 as "21:30".
     * Parsing needs the same form, so "9:5" and text with seconds are rejected.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("H:mm");

    public LocalTimeSettingBuilder(GenericConfig<LocalTime, ?, ?> config) {
        super(config, Duration.ofHours(1));
    }

    public LocalTimeSettingBuilder setDelta(Duration delta) {
        this.delta = delta;
        return this;
    }

    @Override
    protected Optional<LocalTime> parse(String text) {
        try {
            return Optional.of(LocalTime.parse(text, FORMAT));
        } catch (DateTimeParseException e) {
            return Optional.empty();
        }
    }

    @Override
    protected String format(LocalTime value) {
        return value.format(FORMAT);
    }

    @Override
    protected LocalTime step(LocalTime value, int direction) {
        // 23:30 plus the default hour gives 0:30, and 0:30 minus it gives 23:30.
        return direction > 0 ? value.plus(delta) : value.minus(delta);
    }
}
