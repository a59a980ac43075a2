/*
 * Serializable holder for an album's id, name, thumbnail and song count, with a count label for
 * display.
 */
package unnamed;

import java.io.Serializable;

/**
 * A series of songs
 */
@SuppressWarnings("unused")
public class Album implements Serializable {
    private int Id;
    private String Name;
    private String Thumbnail;
    private int Count;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getDisplayCount() {
        // Counts below 2 go through NumberFormatter with the singular "song". Counts of 2 or more
        // are joined unformatted with "songs", so 1 gives the formatted 1 plus " song" and 1500
        // gives "1500 songs".
        return getCount() < 2 ? NumberFormatter.formatNumber(getCount()) + " song" : getCount() + " songs";
    }
}
