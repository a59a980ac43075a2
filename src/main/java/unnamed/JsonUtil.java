package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {

    /** The JSON object in the text, or null when the text is not a JSON object. */
    public static JSONObject parseJSONObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    /** The array under key, or null when there is none. */
    public static JSONArray getJsonArray(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    /** The value under key as a string, or null when there is none. */
    public static String getValueJsonObject(JSONObject object, String key) {
        return object.optString(key, null);
    }
}
