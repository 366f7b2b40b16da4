package com.welraro.util.general;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-only formatting of timestamps and durations; the § sequences in the output are Minecraft
 * colour codes.
 */
@Environment(EnvType.CLIENT)
public class TimeUtils {
    /**
     * Uses 30-day months and 365-day years, and units are checked from largest down. A future
     * timestamp ends up as negative seconds.
     */
    public static String timeAgo(String timestamp) {
        // The text must be an ISO-8601 instant, or Instant.parse throws DateTimeParseException.
        Instant givenInstant = Instant.parse(timestamp);
        Instant now = Instant.now();
        Duration duration = Duration.between(givenInstant, now);

        long seconds = duration.getSeconds();
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        // Days 360–364 are reported as 12 months rather than a year.
        long months = days / 30; // Approximation
        // 400 days gives "1 year ago"; the leftover 35 days are dropped, not shown as months.
        long years = days / 365; // Approximation

        if (years > 0) {
            return years + " year" + (years > 1 ? "s" : "") + " ago";
        } else if (months > 0) {
            return months + " month" + (months > 1 ? "s" : "") + " ago";
        } else if (days > 0) {
            return days + " day" + (days > 1 ? "s" : "") + " ago";
        } else if (hours > 0) {
            return hours + " hour" + (hours > 1 ? "s" : "") + " ago";
        } else if (minutes > 0) {
            return minutes + " minute" + (minutes > 1 ? "s" : "") + " ago";
        } else {
            return seconds + " second" + (seconds > 1 ? "s" : "") + " ago";
        }
    }

    public static String convertToLocalTime(String timestamp) {
        Instant instant = Instant.parse(timestamp);
        ZoneId localZoneId = ZoneId.systemDefault();

        LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, localZoneId);
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy-HH:mm");
        String formattedDateTime = localDateTime.format(formatter);

        // The offset is taken for that instant, so it reflects daylight saving time at that
        // moment.
        ZoneOffset offset = localZoneId.getRules().getOffset(instant);
        int totalSeconds = offset.getTotalSeconds();
        int hours = totalSeconds / 3600;
        // Integer division drops partial-hour offsets, so +5:30 is shown as GMT+5.
        String gmtOffset = "GMT" + (hours >= 0 ? "+" : "") + hours;

        return formattedDateTime + " " + gmtOffset;
    }

    /**
     * The timestamp is in epoch seconds; anything below a millisecond is dropped and only the date
     * in the system zone is shown.
     */
    public static String timestampToString(double timestamp) {
        // Convert the timestamp to milliseconds
        long milliseconds = (long) (timestamp * 1000);

        // Create an instant from the timestamp
        Instant instant = Instant.ofEpochMilli(milliseconds);

        // Convert instant to local date time
        LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());

        // Define the formatter
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yy");

        // Format the date according to the defined pattern
        return dateTime.format(formatter);
    }

    /**
     * The timestamp is in epoch seconds, fractional seconds allowed. The months part is shown only
     * when non-zero, and days are always shown.
     */
    public static String timeAgoPt(double timestamp) {
        // Convert timestamp to milliseconds
        long milliseconds = (long) (timestamp * 1000);

        // Create an instant from the timestamp in milliseconds
        Instant instant = Instant.ofEpochMilli(milliseconds);

        // Convert instant to local date time
        LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());

        // Get current local date time
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());

        // Calculate duration between the dates
        Duration duration = Duration.between(dateTime, now);

        // Extract months and days
        long days = duration.toDays();
        long months = days / 30; // Approximation
        // 45 days gives "1 month 15 days"; exactly 30 gives "1 month 0 days".
        days = days % 30;

        // Determine appropriate format
        StringBuilder result = new StringBuilder();
        if (months > 0) {
            result.append("§f").append(months).append(" month");
            if (months > 1) result.append("s");
            result.append(" ");
        }
        result.append("§f").append(days).append(" day");
        if (days != 1) result.append("s");

        return result.toString();
    }

    /**
     * Counts whole days only, with no months; 45 days gives "45 days".
     */
    public static String timeAgoDay(double timestamp) {
        // Convert timestamp to milliseconds
        long milliseconds = (long) (timestamp * 1000);

        // Create an instant from the timestamp in milliseconds
        Instant instant = Instant.ofEpochMilli(milliseconds);

        // Convert instant to local date time
        LocalDateTime dateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());

        // Get current local date time
        LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());

        // Calculate duration between the dates
        Duration duration = Duration.between(dateTime, now);

        // Extract days
        long days = duration.toDays();

        // Determine appropriate format
        StringBuilder result = new StringBuilder();
        result.append("§f").append(days).append(" day");
        if (days != 1) result.append("s");

        return result.toString();
    }

    /**
     * The leftover seconds are computed but not part of the output.
     */
    public static String formatTime(int seconds) {
        // 90061 gives "1d 1h 1m"; days have no upper cap.
        int days = seconds / 86400;
        seconds %= 86400;
        int hours = seconds / 3600;
        seconds %= 3600;
        int minutes = seconds / 60;
        seconds %= 60;

        return "§f" + days + "d §b" + hours + "h §e" + minutes + "m";
    }

    /**
     * Only whole hours are shown; minutes are computed but unused.
     */
    public static String formatPlaytime(int seconds) {
        // 7199 gives "1h"; hours are not capped at a day.
        int hours = seconds / 3600;
        seconds %= 3600;
        int minutes = seconds / 60;
        seconds %= 60;

        return "§f" + hours + "h";
    }

    /**
     * "mm:ss", or "h:mm:ss" from one hour on; 3725 gives "1:02:05", 65 gives "01:05".
     */
    public static String secondsToColonSeparator(long seconds) {
        // Negative input is shown as "00:00".
        long s = Math.max(0, seconds);
        long hours = s / 3600;
        long minutes = s % 3600 / 60;
        if (hours > 0) return String.format("%d:%02d:%02d", hours, minutes, s % 60);
        return String.format("%02d:%02d", minutes, s % 60);
    }

    /**
     * Days, hours, minutes and seconds from the largest unit present, e.g. "2h 0m 5s"; a zero or
     * negative duration gives "0s".
     */
    public static String formatDuration(Duration duration) {
        long s = Math.max(0, duration.getSeconds());
        long days = s / 86400;
        long hours = s % 86400 / 3600;
        long minutes = s % 3600 / 60;

        StringBuilder sb = new StringBuilder();
        // Once a larger unit is shown every smaller one follows, so exactly three days gives "3d
        // 0h 0m 0s".
        if (days > 0) sb.append(days).append("d ");
        if (days > 0 || hours > 0) sb.append(hours).append("h ");
        if (days > 0 || hours > 0 || minutes > 0) sb.append(minutes).append("m ");
        return sb.append(s % 60).append("s").toString();
    }

    /**
     * The time passed since the given epoch millis, as formatDuration.
     */
    public static String formatMillisDiff(long since) {
        // A future time makes the difference negative and so gives "0s".
        return formatDuration(Duration.ofMillis(System.currentTimeMillis() - since));
    }

    public static String formatSeconds(long seconds) {
        return formatDuration(Duration.ofSeconds(seconds));
    }

    public static String formatZonedDateTimeOnlyDate(ZonedDateTime dateTime) {
        // Formats in the value's own zone, with no conversion to the system zone.
        return dateTime.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }
}
