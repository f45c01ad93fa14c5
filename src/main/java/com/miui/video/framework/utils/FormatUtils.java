/*
 * Turns strings into numbers and booleans with a fallback, and turns times, durations, byte sizes
 * and counts into display text. The parse methods catch every exception, so null or malformed
 * input yields the caller's default. Date text goes through formatDate, which the two-argument
 * formatTime also reaches through a pattern it builds. formatSize and getStandardCount round
 * through the private BigDecimal getDecimals, which keeps trailing zeros.
 */
package com.miui.video.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing with defaults, and date, time, size and count formatting.
 */
public class FormatUtils {
    /** Date patterns for formatDate. */
    public static final String DATE_10 = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_12 = "yyyy-MM-dd";
    public static final String DATE_15 = "MM-dd";
    public static final String DATE_21 = "HH:mm";
    public static final String DATE_31 = "yyyy/MM/dd";
    public static final String DATE_34 = "yyyy/MM/dd HH:mm";
    public static final String DATE_40 = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_41 = "yyyyMMdd";

    /** Decimal places for formatSize. */
    public static final int NUMERIAL_0 = 0;
    public static final int NUMERIAL_1 = 1;
    public static final int NUMERIAL_2 = 2;
    public static final int NUMERIAL_3 = 3;

    /**
     * Binary units: KB is 1024, MB 1048576 and GB 1073741824 bytes; formatSize compares sizes
     * against these.
     */
    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    public static int parseInt(String value, int defaultValue) {
        try {
            // A null value throws NullPointerException from trim and lands in the catch, as do
            // blank and out-of-range text, so " 12 " gives 12 while "12.5" or "3000000000" gives
            // the default.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String value, long defaultValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value, float defaultValue) {
        try {
            // Float.parseFloat accepts forms such as "1e3" or "NaN", so those return a number
            // rather than the default.
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** "true"/"false" (any case) or "1"/"0"; anything else gives the default. */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        // TxtUtils.isEmpty does not trim, so all-blank text gets past this check, trims to an
        // empty string, matches nothing and returns the default.
        if (TxtUtils.isEmpty(value)) {
            return defaultValue;
        }
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defaultValue;
    }

    public static String formatDate(String pattern) {
        return formatDate(pattern, System.currentTimeMillis());
    }

    public static String formatDate(String pattern, long time) {
        // Each call builds its own SimpleDateFormat, so callers share no formatter; it uses the
        // default locale and time zone, so the same time can print differently from device to
        // device.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** A duration in milliseconds as HH:mm:ss. */
    public static String formatTime(long millis) {
        // Negative input clamps to 0 and hours do not wrap at 24: 3725000 ms gives 01:02:05 and
        // 90000000 ms gives 25:00:00. Locale.US keeps the digits ASCII whatever the default locale
        // is.
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * A point in time (milliseconds) cut to the first {@code fields} of
     * year, month, day, hour, minute, second, millisecond: 3 is yyyyMMdd, 6 is yyyyMMddHHmmss.
     */
    public static String formatTime(long time, int fields) {
        String[] parts = {"yyyy", "MM", "dd", "HH", "mm", "ss", "SSS"};
        StringBuilder pattern = new StringBuilder();
        // fields is clamped to 1..7, so 0 or less still prints the year, and 9 prints all seven
        // parts as yyyyMMddHHmmssSSS.
        for (int i = 0; i < Math.max(1, Math.min(fields, parts.length)); i++) {
            pattern.append(parts[i]);
        }
        return formatDate(pattern.toString(), time);
    }

    /** A play position in milliseconds as mm:ss, or HH:mm:ss from one hour. */
    public static String formatPlayTime(long millis) {
        long seconds = Math.max(0, millis / 1000);
        long hours = seconds / 3600;
        // 65000 ms gives 01:05, and from 3600000 ms the hour field appears, giving 01:00:00.
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, (seconds / 60) % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatPlayTimeWithMillis(long millis) {
        return formatPlayTime(millis);
    }

    public static String formatString(String format, Object... args) {
        try {
            // Any formatting error, such as a mismatched argument or a null format, gives an empty
            // string instead of an exception.
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            return "";
        }
    }

    /** A byte count with unit B/KB/MB/GB and the given number of decimals. */
    public static String formatSize(long size, int decimals) {
        String unit;
        double value;
        // Checked from the largest unit down, so the first match is the biggest unit the size
        // reaches. For example, 1536 with 1 decimal gives 1.5KB, and with 0 decimals it gives 2KB
        // by HALF_UP.
        if (size >= GB) {
            value = (double) size / GB;
            unit = "GB";
        } else if (size >= MB) {
            value = (double) size / MB;
            unit = "MB";
        } else if (size >= KB) {
            value = (double) size / KB;
            unit = "KB";
        } else {
            // Below 1024 bytes, negative sizes included, the raw count is returned with no
            // decimals.
            return size + "B";
        }
        return getDecimals(value, decimals, RoundingMode.HALF_UP) + unit;
    }

    public static float getDecimals(float value, int decimals, RoundingMode mode) {
        // Going through Float.toString rounds the printed decimal value, not the binary float.
        // 2.675f becomes "2.675" and rounds HALF_UP to 2.68 at two places.
        return new BigDecimal(Float.toString(value)).setScale(decimals, mode).floatValue();
    }

    private static String getDecimals(double value, int decimals, RoundingMode mode) {
        // toPlainString keeps the scale's trailing zeros and never uses exponent form, so 1.0 at
        // two decimals gives "1.00".
        return BigDecimal.valueOf(value).setScale(decimals, mode).toPlainString();
    }

    /** A time as "just now / N minutes ago", then the date. */
    public static String getStandardDate(long time) {
        return DateUtils.getRefreshTipsByTime(time);
    }

    /** A count shortened with 万 (10^4) and 亿 (10^8). */
    public static String getStandardCount(long count) {
        if (count >= 100000000L) {
            // RoundingMode.DOWN truncates, so a count is never shown higher than it is: 150000000
            // gives 1.5亿.
            return getDecimals(count / 100000000.0, 1, RoundingMode.DOWN) + "亿";
        }
        if (count >= 10000L) {
            // 123456 gives 12.3万, and 99999999 gives 9999.9万, because the 亿 step starts only at
            // 10^8.
            return getDecimals(count / 10000.0, 1, RoundingMode.DOWN) + "万";
        }
        return String.valueOf(count);
    }
}
