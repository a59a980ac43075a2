/*
 * Loads a list of Album records from a JSON file, preferring the copy in the app folder and
 * falling back to the bundled resource of the same name when that copy is missing or empty.
 * getListArtist resolves the text and hands it to getArtistListByContent, which maps each element
 * of the top-level "Data" array to an Album with its Id, Name, Thumbnail and Count. If neither
 * source yields text, an empty list is returned.
 */
package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistLoader {
    public static Vector<Album> getListArtist(String fileName) {
        Vector<Album> result = new Vector<Album>();
        String jsonString = FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName);
        if (AppUtils.isNullOrEmpty(jsonString)) {
            jsonString = FileUtils.readResourceAsString(fileName);
        }
        if (!AppUtils.isNullOrEmpty(jsonString)) {
            result = getArtistListByContent(jsonString);
        }
        Logger.i("ArtistService", "result =", result);
        return result;
    }

    public static Vector<Album> getArtistListByContent(String jsonString) {
        Vector<Album> result = new Vector<Album>();
        try {
            JSONObject json = JsonUtil.parseJSONObject(jsonString);
            if (json != null) {
                Album artist;
                JSONArray data = JsonUtil.getJsonArray(json, "Data");
                int len = data.length();
                for (int i = 0; i < len; i++) {
                    artist = new Album();
                    JSONObject obj = data.getJSONObject(i);
                    artist.setId(AppUtils.parseInt(JsonUtil.getValueJsonObject(obj, "Id")));
                    artist.setName(JsonUtil.getValueJsonObject(obj, "Name"));
                    artist.setThumbnail(JsonUtil.getValueJsonObject(obj, "Thumbnail"));
                    artist.setCount(AppUtils.parseInt(JsonUtil.getValueJsonObject(obj, "Count")));
                    result.add(artist);
                }
            }
        } catch (Throwable ex) {
            // Any parse or field error ends the loop, but the Albums added before the failing
            // element stay in the returned list, so bad input gives a partial or empty list, never
            // null.
            DebugUtils.showDebugTrace(ex);
        }
        return result;
    }
}
