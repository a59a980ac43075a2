/*
 * Each getter goes through getMember, which gives null unless the parent is a JSON object, and
 * then checks the member's kind. A member of the wrong type therefore reads as null instead of
 * throwing.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Reads members of Gson trees; a missing member or a null parent gives null (0 for ints). */
public class JsonHelper {

    public static JsonObject getJsonObject(JsonElement parent, String key) {
        JsonElement value = getMember(parent, key);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
    }

    public static JsonArray getJsonArray(JsonElement parent, String key) {
        JsonElement value = getMember(parent, key);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : null;
    }

    public static String getJsonValueString(JsonElement parent, String key) {
        JsonElement value = getMember(parent, key);
        // Any primitive counts, so numbers and booleans come back as their text.
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    /** Numbers may come as strings ("likeCount": "12"); anything unreadable gives 0. */
    public static int getJsonValueInt(JsonObject parent, String key) {
        String value = getJsonValueString(parent, key);
        try {
            // Example: "12" or 12 gives 12, while "1.5", "abc" or a missing key gives 0.
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonElement getMember(JsonElement parent, String key) {
        // An explicit JSON null member is a JsonNull, which is not an object, array or primitive,
        // so the getters also return null for it.
        return parent != null && parent.isJsonObject() ? parent.getAsJsonObject().get(key) : null;
    }
}
