/*
 * Callback reporting an action on a video; the only action type is REMOVE.
 */
package unnamed;

public interface SongActionListener {
    public enum SongActionType{REMOVE}
    void onEvent(YoutubeVideo video, SongActionType actionType);
}
