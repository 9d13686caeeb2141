/*
 * Static helpers that convert durations and API date strings into display text. Durations in
 * milliseconds become zero-padded countdown parts or clock strings. Incoming ISO-style strings are
 * tried against a fixed list of patterns, then shown in the device time zone or at a fixed GMT+7
 * offset. Parse failures give an empty string, null, or the current day, depending on the method.
 */
package vlive.sdk.game.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import vlive.sdk.game.model.CountDownResult;

public class AppDateTimeFormatter {

    /**
     * Tried in order; the X patterns accept offsets such as +07:00, +0700, +07 or Z, and the bare
     * pattern is read as UTC.
     */
    private static final List<String> patterns = Arrays.asList(
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ssXX",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HHmm'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HHmm'T'HH:mm:ssXX",
            "yyyy-MM-dd'T'HHmm'T'HH:mm:ssX"
    );

    public static CountDownResult convertToCountDown(long duration) {
        long totalSeconds = duration / 1000;

        // Example: 90,061,000 ms is 90,061 s, which gives 1 day, 1 hour, 1 minute and 1 second,
        // shown as "01","01","01","01"; days of 100 or more are not truncated.
        long days = totalSeconds / (24 * 60 * 60);
        long hours = (totalSeconds % (24 * 60 * 60)) / (60 * 60);
        long minutes = (totalSeconds % (60 * 60)) / 60;
        long seconds = totalSeconds % 60;

        return new CountDownResult(
                days < 10 ? "0" + days : String.valueOf(days),
                String.format("%02d", hours),
                String.format("%02d", minutes),
                String.format("%02d", seconds));
    }

    public static String formatDate(String apiDate) {
        try {
            // Parse the API date string into a Date object
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
            // The trailing 'Z' is matched as literal text, so the UTC zone has to be set
            // explicitly.
            inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = inputFormat.parse(apiDate);

            // Format the date to the desired format
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the caller gets an empty string rather than an exception.
            return "";
        }
    }
    public static Calendar getDayDefault(String day){
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();

        try {
            // An empty string or one that fails to parse leaves the calendar at the current time.
            if (!TextUtils.isEmpty(day))
                calendar.setTime(dateFormat.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
    public static String formatTimeFromMillis(long timeInMillis) {
        if (timeInMillis <= 0) return "00:00";
        long totalSeconds = timeInMillis / 1000;

        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;

        // Hours appear only when nonzero: 3,725,000 ms gives "01:02:05", 65,000 ms gives "01:05",
        // and zero or negative input gives "00:00".
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    public static Date parseToUtc(String dateStr) {
        if (dateStr == null || dateStr.isEmpty()) return null;

        for (String pattern : patterns) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.getDefault());
                // Strict parsing stops a pattern from accepting out-of-range fields, so the loop
                // moves on to the next pattern.
                formatter.setLenient(false);

                // Patterns without X take no offset from the text, so the value is read as UTC.
                if (!pattern.contains("X")) {
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                }

                Date date = formatter.parse(dateStr);
                if (date != null) return date;
            } catch (ParseException ignored) {
            }
        }

        return null;
    }

    public static String timeStartToUtcDefault(String dateStr) {
        Date date = parseToUtc(dateStr);
        if (date == null) return "";

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());

        // The result is shown in the device's current time zone.
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(date);

    }

    public static String timeStartToGmt7(String dateStr) {
        Date date = parseToUtc(dateStr);
        if (date == null) return "";

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());

        // A fixed +7 hour offset is used whatever the device zone is.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return formatter.format(date);

    }
}
