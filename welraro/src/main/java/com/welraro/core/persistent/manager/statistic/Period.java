/*
 * Sorts a timestamp's age into age brackets ordered from shortest to longest, each pairing a
 * maximum age in milliseconds with the node interval used at that age.
 */
package com.welraro.core.persistent.manager.statistic;

enum Period {
    ONE_HOUR(3600000L, 120000L),
    TWENTY_FOUR_HOURS(86400000L, 1800000L),
    SEVEN_DAYS(604800000L, 10800000L),
    THIRTY_DAYS(2592000000L, 43200000L),
    ONE_YEAR(31536000000L, 259200000L),
    ALL(-1L, 604800000L);

    private final long period;
    private final long interval;

    Period(long period, long interval) {
        this.period = period;
        this.interval = interval;
    }

    public static Period of(long epoch) {
        long d = System.currentTimeMillis() - epoch;
        // The first bracket whose length exceeds the age wins, so an epoch two hours old (d =
        // 7200000) skips ONE_HOUR and yields TWENTY_FOUR_HOURS.
        for (Period p : values())
            if (d < p.period)
                return p;
        // Reached for ages of a year or more; a future epoch gives a negative d and returns
        // ONE_HOUR instead.
        return ALL;
    }

    public long getPeriod() {
        return period;
    }

    public long getInterval() {
        return interval;
    }
}
