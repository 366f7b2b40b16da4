/*
 * Converts between Duration values and text such as "1h 30m 2.5s" for ValueFieldSettingBuilder.
 * parse accepts each unit at most once, in h, m, s order, with up to three decimals on the
 * seconds. format writes the non-zero parts back in the same order, and step clamps at zero.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.GenericConfig;

import java.time.Duration;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Duration row written as hours, minutes and seconds ("1h 30m", "2.5s"); "+"/"-" step by delta
 * (one second unless set) and never go below zero.
 */
public class DurationSettingBuilder extends ValueFieldSettingBuilder<Duration, Duration> {
    /**
     * Every part is optional, so the pattern also matches empty text, which parse rejects
     * separately; minutes above 59, such as "90m", are accepted and simply added.
     */
    private static final Pattern DURATION = Pattern.compile("(?:(\\d+)h)?\\s*(?:(\\d+)m)?\\s*(?:(\\d+(?:\\.\\d{1,3})?)s)?");

    public DurationSettingBuilder(GenericConfig<Duration, ?, ?> config) {
        super(config, Duration.ofSeconds(1));
    }

    public DurationSettingBuilder setDelta(Duration delta) {
        this.delta = delta;
        return this;
    }

    @Override
    protected Optional<Duration> parse(String text) {
        Matcher m = DURATION.matcher(text);
        if (text.isEmpty() || !m.matches()) return Optional.empty();
        Duration d = Duration.ZERO;
        if (m.group(1) != null) d = d.plusHours(Long.parseLong(m.group(1)));
        if (m.group(2) != null) d = d.plusMinutes(Long.parseLong(m.group(2)));
        // Seconds are added as rounded milliseconds, so "2.5s" adds 2500 ms.
        if (m.group(3) != null) d = d.plusMillis(Math.round(Double.parseDouble(m.group(3)) * 1000));
        return Optional.of(d);
    }

    @Override
    protected String format(Duration value) {
        StringBuilder sb = new StringBuilder();
        // toHours counts all whole hours, days included; the minutes and seconds that follow are
        // only the parts left within the hour and the minute.
        if (value.toHours() > 0) sb.append(value.toHours()).append("h ");
        if (value.toMinutesPart() > 0) sb.append(value.toMinutesPart()).append("m ");
        // Seconds and milliseconds combined: 2 s 500 ms gives 2500 and shows "2.5s", while 3000
        // shows "3s"; anything below a millisecond is not shown.
        int millis = value.toSecondsPart() * 1000 + value.toMillisPart();
        // Seconds are also written when nothing else was, so zero shows as "0s" and not as empty
        // text.
        if (millis > 0 || sb.isEmpty()) {
            sb.append(millis % 1000 == 0 ? String.valueOf(millis / 1000) : String.valueOf(millis / 1000d)).append('s');
        }
        // Drops the space left after "h" or "m" when nothing follows it, as in "1h 30m".
        return sb.toString().trim();
    }

    @Override
    protected Duration step(Duration value, int direction) {
        Duration next = direction > 0 ? value.plus(delta) : value.minus(delta);
        // Stepping down from 0.5 s with the default one-second delta gives zero rather than a
        // negative duration.
        return next.isNegative() ? Duration.ZERO : next;
    }
}
