package app.base.util;

/**
 * Lenient number parsing for values that arrive as text or loose JSON (null, blanks and "12.0"
 * included), and small text helpers for those values.
 */
public class NumberUtils {

    /** The value as an int, or {@code def} when it is null or not a number ("12.0" gives 12). */
    public static int parseInt(Object value, int def) {
        if (value == null) {
            return def;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static int parseInt(Object value) {
        return parseInt(value, 0);
    }

    public static int toInt(Object value, int def) {
        return parseInt(value, def);
    }

    public static int toInt(Object value) {
        return parseInt(value, 0);
    }

    public static int parseIntWithDefault(String value, int def) {
        return parseInt(value, def);
    }

    /** {@code text} without {@code prefix} at its start; null stays null. */
    public static String removeStart(String text, String prefix) {
        if (text != null && prefix != null && !prefix.isEmpty() && text.startsWith(prefix)) {
            return text.substring(prefix.length());
        }
        return text;
    }

    /**
     * {@code text} with its Chinese characters written in pinyin without tone marks ("南京" gives
     * "nan jing"); other characters stay. Before Android 10, which has no transliterator, the text
     * is returned as it is. Null gives "".
     */
    public static String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            return text;
        }
        return android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
    }
}
