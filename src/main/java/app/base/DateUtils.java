package app.base;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers. pattern is the default date-time pattern.
 */
public class DateUtils {

    public static final String pattern = "yyyy-MM-dd HH:mm:ss";

    /** The current time as "yyyy-MM-dd HH:mm:ss.SSS" (log timestamps). */
    public static String now() {
        return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /** The current time in the default pattern. */
    public static String getNow() {
        return format(new Date(), pattern);
    }

    public static String format(Date date, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String format) {
        return date == null ? "" : format(date, format);
    }

    /** Returns null when the text does not match the format. */
    public static Date parseDate(String text, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
