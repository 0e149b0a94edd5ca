/*
 * Formats epoch milliseconds, Date objects and second counts into display strings, and parses text
 * back into Date objects. Most methods build a new SimpleDateFormat for the pattern they are given
 * and use the default locale and time zone. The day formatter is the exception: it is cached once
 * per thread. formatTimeRange and formatDateRange build on formatMillis, which formats, parses and
 * formats again through formatDate and parseDate.
 */
package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 返回->年月日-
     */
    public static ThreadLocal<SimpleDateFormat> dateFormatHolder = new ThreadLocal<>();

    /**
     * 获取一个日期格式化对象，yyyy-MM-dd
     */
    public static SimpleDateFormat getDayFormat() {
        // The first call on each thread creates that thread's yyyy-MM-dd formatter. Later calls on
        // the same thread return that same object.
        if (dateFormatHolder.get() == null) {
            dateFormatHolder.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return dateFormatHolder.get();
    }

    /**
     * Produces 15 digits with no separators, running from a two-digit year down to milliseconds.
     */
    public static final SimpleDateFormat logTimeFormat = new SimpleDateFormat("yyMMddHHmmssSSS");

    public static final SimpleDateFormat timeMillisFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

    /**
     * 02:10
     * —
     * 16:00
     */
    public static String formatTimeRange(long startDate, long endDate) {
        // Only hours and minutes are kept, so a range that crosses midnight shows just two clock
        // times.
        String startTimeStr = formatMillis(startDate, "HH:mm");
        String endTimeStr = formatMillis(endDate, "HH:mm");
        // An end of 0 means the range is still running, and the fixed in-progress label replaces
        // the end time.
        if (endDate == 0) {
            endTimeStr = "进行中";
        }
        // The result has three lines: start, a dash, then end. For example: "02:10\n—\n16:00".
        StringBuilder builder = new StringBuilder(String.valueOf(startTimeStr));
        builder.append("\n—\n");
        builder.append(endTimeStr);
        return builder.toString();
    }

    /**
     * A new formatter is built on every call, so no formatter state is shared between callers.
     */
    public static String formatDate(Date date, String format) {
        return (new SimpleDateFormat(format)).format(date);
    }

    /**
     * The text is formatted, parsed back with the same pattern and formatted again. For a pattern
     * that parses back fully, the result equals a single format.
     */
    public static String formatMillis(long timeMillis, String format) {
        Date date = new Date(timeMillis);
        String dateStr = formatDate(date, format);
        Date dataAfter = parseDate(dateStr, format);
        return formatDate(dataAfter, format);
    }

    public static String formatTimestamp(String timestamp, String format) {
        // The string must hold decimal epoch milliseconds. Non-numeric text makes Long.parseLong
        // throw NumberFormatException.
        return (new SimpleDateFormat(format)).format(Long.parseLong(timestamp));
    }

    public static Date parseDate(String dateStr, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;

        // Text that does not match the pattern makes this method return null; the exception is
        // only printed.
        try {
            date = formatter.parse(dateStr);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return date;
    }

    public static String formatDateRange(long startMillis, long endMillis) {
        String startStr = formatMillis(startMillis, "yyyy-MM-dd HH:mm");
        // Produces "yyyy-MM-dd HH:mm-HH:mm", so the end's date is never shown.
        return startStr + "-" + formatMillis(endMillis, "HH:mm");
    }

    /**
     * 将秒数格式化为 HH:mm:ss
     *
     * @param duration 秒数
     */
    public static String formatDuration(int duration) {
        // Example: 3725 gives second 5 and totalMinutes 62, then h 1 and minute 2, so the result
        // is "01:02:05". Hours of 100 or more print with all their digits.
        int h = 0;
        int second = duration % 60;
        int totalMinutes = duration / 60;
        int minute = totalMinutes;
        if (totalMinutes >= 60) {
            h = totalMinutes / 60;
            minute = totalMinutes % 60;
        }

        String secondStr;
        // Each part gets a leading zero only when it is below 10, keeping two-digit fields.
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }

        String minuteStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }

        String hourStr;
        if (h < 10) {
            hourStr = "0" + h;
        } else {
            hourStr = "" + h;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(hourStr);
        builder.append(":");
        builder.append(minuteStr);
        builder.append(":");
        builder.append(secondStr);
        return builder.toString();
    }

}
