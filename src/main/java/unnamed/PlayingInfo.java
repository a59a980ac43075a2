package unnamed;

import java.util.Random;
import java.util.Vector;

public class PlayingInfo {
    public YoutubeVideo currentSongInfo;
    public Vector<YoutubeVideo> playingSongList;

    /**
     * Index in playingSongList of the video with the id of currentSongInfo, or -1.
     */
    public int getCurrentIndex() {
        for (int i = 0; i < getSongCount(); i++) {
            if (playingSongList.elementAt(i).getId().equals(currentSongInfo.getId()))
                return i;
        }
        return -1;
    }

    /**
     * Number of songs in playingSongList, leaving out the null "loading more" marker that a paged
     * list ends with while more pages can load.
     */
    public int getSongCount() {
        int size = playingSongList.size();
        while (size > 0 && playingSongList.elementAt(size - 1) == null)
            size--;
        return size;
    }

    /**
     * Shuffle's choice after the song at index current: another song at random, the last one
     * included; a single song is chosen again.
     */
    public int getShuffleIndex(int current) {
        int count = getSongCount();
        return (current + 1 + new Random().nextInt(Math.max(count - 1, 1))) % count;
    }
}
