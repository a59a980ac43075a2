/*
 * Serializable video model holding metadata and local flags, filled by the video deserializers or
 * set directly. The id may be stored encrypted. While IsDecrypt is true, as it is for a new
 * instance, getId runs the stored value through Crypto, so the deserializers clear the flag before
 * the first read. IsItunes and IsOffline are plain flags that this class only stores. Every field
 * is serialized, so the flags travel with the object together with the id in whatever form it was
 * stored.
 */
package unnamed;

import java.io.Serializable;

public class YoutubeVideo implements Serializable {
    private String Id;
    private String Title;
    private String Thumbnail;
    private String Genre;
    private String Artist;
    private int Duration;
    private long TotalView;
    private int NumLikes;
    private int NumDislikes;
    private String AuthorName;
    private String AuthorId;
    private String Description;
    private boolean IsDeleted;
    /**
     * True by default, so an instance that never gets setDecrypt(false) treats its Id as
     * encrypted.
     */
    private boolean IsDecrypt = true;
    /**
     * Starts true; VideoListDeserializer sets it false, and VideoDeserializer leaves it.
     */
    private boolean IsItunes = true;
    private boolean IsOffline = false;
    /**
     * Duration holds seconds from AppUtils.convertToSeconds, TotalView is a long read with
     * parseLong, and like counts are ints.
     */
    private String UrlDownload;

    /**
     * The stored Id goes through Crypto on every read while IsDecrypt is true, so a plain
     * id needs setDecrypt(false) before getId is called.
     */
    public String getId() {
        // The result is a new String on each call; the stored Id is never replaced by its
        // decrypted form.
        return (IsDecrypt) ? new String(new Crypto().decrypt(Id)) : Id;
    }

    public void setId(String key) {
        // Stores the value as given. Whether it is read back as plain or encrypted depends only on
        // IsDecrypt at the time getId runs.
        this.Id = key;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.Thumbnail = thumbnail;
    }

    public String getGenre() {
        return Genre;
    }

    public void setGenre(String genre) {
        this.Genre = genre;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String artist) {
        this.Artist = artist;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        this.Duration = duration;
    }

    public long getTotalView() {
        return TotalView;
    }

    public void setTotalView(long totalView) {
        this.TotalView = totalView;
    }

    public int getNumDislikes() {
        return NumDislikes;
    }

    public void setNumDislikes(int numDislikes) {
        this.NumDislikes = numDislikes;
    }

    public int getNumLikes() {
        return NumLikes;
    }

    public void setNumLikes(int numLikes) {
        this.NumLikes = numLikes;
    }

    public String getAuthorName() {
        return AuthorName;
    }

    public void setAuthorName(String authorName) {
        this.AuthorName = authorName;
    }

    public String getAuthorId() {
        return AuthorId;
    }

    public void setAuthorId(String authorId) {
        this.AuthorId = authorId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public boolean isDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(boolean IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public boolean isDecrypt() {
        return IsDecrypt;
    }

    public void setDecrypt(boolean isDecrypt) {
        // Only changes how getId reads the stored Id; the Id itself is not converted. Turning it
        // on for a plain id makes getId decrypt a value that was never encrypted.
        this.IsDecrypt = isDecrypt;
    }

    public boolean isItunes() {
        return IsItunes;
    }

    public void setItunes(boolean isItunes) {
        this.IsItunes = isItunes;
    }

    public boolean isOffline() {
        return IsOffline;
    }

    public void setOffline(boolean isOffline) {
        this.IsOffline = isOffline;
    }

    public String getUrlDownload() {
        return UrlDownload;
    }

    public void setUrlDownload(String urlDownload) {
        this.UrlDownload = urlDownload;
    }
}
