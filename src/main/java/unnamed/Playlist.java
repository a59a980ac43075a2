/*
 * A Serializable record of one playlist and its songs, with display text for its song count.
 */
package unnamed;

import java.io.Serializable;
import java.util.Vector;

public class Playlist implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public AppConstants.PlaylistType type;
    public String imageUrl;
    public int songCount;
    public String firstSongId;
    public Vector<YoutubeVideo> songList;

    public String getDisplayCount() {
        // Counts below 2 take the singular, so 0 gives "0 song", 1 gives "1 song" and 5 gives "5
        // songs".
        return songCount < 2 ? songCount + " song" : songCount + " songs";
    }
}
