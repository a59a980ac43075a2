/*
 * Serializable channel model filled by ChannelListDeserializer, with labels for the video and
 * subscriber counts that pick singular or plural.
 */
package unnamed;

import java.io.Serializable;

public class YoutubeChannel implements Serializable {
    private String Title;
    /**
     * Holds the channel's uploads playlist id from contentDetails.relatedPlaylists, which can be
     * paged with getYoutubeVideosInPlaylists.
     */
    private String PlaylistId;
    private String Id;
    private String ThumbUrl;
    /**
     * ChannelListDeserializer never sets this, so it stays null for channels built there unless
     * assigned later.
     */
    private String FeedLink;
    private int NumVideos;
    private int NumSubscribers;

    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }
    public String getPlaylistId() {
        return PlaylistId;
    }
    public void setPlaylistId(String playlistId) {
        this.PlaylistId = playlistId;
    }
    public int getNumVideos() {
        return NumVideos;
    }
    public void setNumVideos(int numVideos) {
        this.NumVideos = numVideos;
    }
    public int getNumSubscribers() {
        return NumSubscribers;
    }
    public void setNumSubscribers(int numSubscribers) {
        this.NumSubscribers = numSubscribers;
    }
    public String getId() {
        return Id;
    }
    public void setId(String Id) {
        this.Id = Id;
    }
    public String getThumbUrl() {
        return ThumbUrl;
    }
    public void setThumbUrl(String thumbUrl) {
        this.ThumbUrl = thumbUrl;
    }

    public String getFeedLink() {
        return FeedLink;
    }

    public void setFeedLink(String feedLink) {
        this.FeedLink = feedLink;
    }

    public String getDisplayNumTracks() {
        // Counts of 0 or 1 get the singular word and anything above 1 the plural, after the number
        // passes through NumberFormatter. For example, 1 gives " video" and 2 gives " videos".
        return NumberFormatter.formatNumber(getNumVideos()) + (getNumVideos() > 1 ? " videos" : " video");
    }

    public String getDisplayNumSubscribers() {
        return NumberFormatter.formatNumber(getNumSubscribers()) + (getNumSubscribers() > 1 ? " subscribers" : " subscriber");
    }
}
