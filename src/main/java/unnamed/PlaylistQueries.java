package unnamed;

import java.util.Vector;

public class PlaylistQueries {
    /**
     * Joins the video ids with "," for the id parameter of the videos request.
     */
    public static String buildListIdQuery(Vector<String> ids) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0)
                result.append(",");
            result.append(ids.elementAt(i));
        }
        return result.toString();
    }
}
