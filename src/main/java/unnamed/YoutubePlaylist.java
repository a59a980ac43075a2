/*
 * Serializable playlist model filled by PlaylistListDeserializer with its id, title, owning
 * channel, default thumbnail url and item count, plus a count label for display.
 */
package unnamed;

import java.io.Serializable;

/**
 * Display youtube playlist
 */
public class YoutubePlaylist implements Serializable {
    private String Title;
    private String Id;
    private String ChannelId;
    private String ChannelTitle;
    private String ThumbUrl;
    /**
     * Set from contentDetails.itemCount. The ids themselves are paged separately with
     * getYoutubeVideosInPlaylists using Id.
     */
    private int NumVideos;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getChannelId() {
        return ChannelId;
    }

    public void setChannelId(String channelId) {
        this.ChannelId = channelId;
    }

    public String getChannelTitle() {
        return ChannelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.ChannelTitle = channelTitle;
    }

    public int getNumVideos() {
        return NumVideos;
    }

    public void setNumVideos(int numVideos) {
        this.NumVideos = numVideos;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.ThumbUrl = thumbUrl;
    }

    public String getDisplayNumTracks() {
        // Uses the singular "video" for 0 or 1 and the plural above 1, after the number passes
        // through NumberFormatter.
        return NumberFormatter.formatNumber(getNumVideos()) + (getNumVideos() > 1 ? " videos" : " video");
    }

}
