package app.frame.core.util.common;

import org.json.JSONArray;

/** Array conversions. */
public class ArrayUtils {

    /** The items of a JSON array as text; {@code def} when the array is null. */
    public static String[] toStringArray(JSONArray array, String[] def) {
        if (array == null) {
            return def;
        }
        String[] out = new String[array.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = array.optString(i);
        }
        return out;
    }
}
