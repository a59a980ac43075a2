/*
 * Loads the genre list for one nation code from the path combined from "GenreData", the nation
 * code and "genre.json", reading the app folder copy first and the bundled resource when that is
 * missing or empty. getGenreInfoByContent returns the file's version string paired with the
 * genres, led by a synthetic all-genres entry.
 */
package unnamed;

import com.imusicforyoutube.R;

import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class GenreLoader {
    public static Map.Entry<String, Vector<Genre>> getGenreInfos(String nationCode) {
        String fileName = AppUtils.combinePaths("GenreData", nationCode, "genre.json");
        String jsonString = FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName);
        if (AppUtils.isNullOrEmpty(jsonString)) {
            jsonString = FileUtils.readResourceAsString(fileName);
        }
        return getGenreInfoByContent(jsonString);
    }

    public static Map.Entry<String, Vector<Genre>> getGenreInfoByContent(String jsonString) {
        Map.Entry<String, Vector<Genre>> result = null;
        try {
            JSONObject json = JsonUtil.parseJSONObject(jsonString);
            if (json != null) {
                Genre entry;
                int len;
                Vector<Genre> list = new Vector<Genre>();
                String version = JsonUtil.getValueJsonObject(json, AppConstants.VERSION);
                JSONArray dataArr = JsonUtil.getJsonArray(json, "Data");

                // The all-genres entry is always at index 0, with a fixed id and thumbnail and a
                // name taken from the string resources, ahead of every entry from Data.
                entry = new Genre();
                entry.setId(AppConstants.ALL_GENRE_ID);
                entry.setName(AppUtils.getStringResource(R.string.default_genre));
                entry.setThumbnail(AppConstants.ALL_GENRE_THUMBNAIL);
                list.add(entry);

                len = dataArr.length();
                for (int i = 0; i < len; i++) {
                    entry = new Genre();
                    JSONObject obj = dataArr.getJSONObject(i);
                    entry.setId(AppUtils.parseInt(JsonUtil.getValueJsonObject(obj, "Id")));
                    // Only Name is trimmed; Id goes through AppUtils.parseInt and Thumbnail is
                    // stored as read.
                    entry.setName(JsonUtil.getValueJsonObject(obj, "Name").trim());
                    entry.setThumbnail(JsonUtil.getValueJsonObject(obj, "Thumbnail"));
                    list.add(entry);
                }
                // The pair is built only after every entry mapped, so any failure returns null
                // rather than a partial list, unlike ArtistLoader.
                result = new Pair<String, Vector<Genre>>(version, list);
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
        return result;
    }
}
