package unnamed;

import java.util.Vector;

public class PlayingInfo {
    public YoutubeVideo currentSongInfo;
    public Vector<YoutubeVideo> playingSongList;

    /**
     * Index in playingSongList of the video with the id of currentSongInfo, or -1.
     */
    public int getCurrentIndex() {
        for (int i = 0; i < playingSongList.size(); i++) {
            if (playingSongList.elementAt(i).getId().equals(currentSongInfo.getId()))
                return i;
        }
        return -1;
    }
}
