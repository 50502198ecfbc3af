package app.core.base.util.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Reading values out of Gson objects.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** The value under key as text (objects and arrays as JSON), or "" when the object or the key is missing. */
    public static String parseJsonObject(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return "";
        }
        JsonElement value = object.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
