/*
 * Gson deserializers that turn YouTube Data API list responses into the app's models: a
 * CommentPage, a SearchResultPage of ids, vectors of channels, playlists or videos, or a single
 * video. Each reads the top-level "items" array through JsonHelper and pulls per-item values from
 * the nested snippet, contentDetails and statistics objects. Paged results also keep nextPageToken
 * for the following request. The classes hold no state and take effect once registered on the Gson
 * passed to ServiceFactory.createService, matching the return types in YoutubeApi.YoutubeService.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Vector;

/**
 * Convert formats data from youtube to a format that application can understand
 */
public class YoutubeJsonParsers {
    /**
     * Not instantiable from outside; the nested static classes do the work.
     */
    private YoutubeJsonParsers() {

    }

    public static class CommentPageDeserializer implements JsonDeserializer<CommentPage> {
        @Override
        public CommentPage deserialize(JsonElement json, Type typeOfT,
                                       JsonDeserializationContext context) throws JsonParseException {
            // Each item nests the comment two levels down, at snippet.topLevelComment.snippet, so
            // author, text and publish date are read from there. Replies are not read.
            CommentPage page = new CommentPage();

            // Stored unchanged on the page; it is the value to send back as pageToken to fetch the
            // next page of comments.
            String nextPageToken = JsonHelper.getJsonValueString(json, "nextPageToken");
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            Vector<YoutubeComment> vector = new Vector<>();

            for (JsonElement each : items) {
                if (each != null) {
                    YoutubeComment comment = new YoutubeComment();
                    // Extract content data of each row parent
                    JsonObject parentItem = JsonHelper.getJsonObject(each, "snippet");
                    // Extract comment data
                    JsonObject contentItem = JsonHelper.getJsonObject(parentItem, "topLevelComment");
                    JsonObject commentItem = JsonHelper.getJsonObject(contentItem, "snippet");

                    comment.setUserName(JsonHelper.getJsonValueString(commentItem, "authorDisplayName"));
                    comment.setTitle(JsonHelper.getJsonValueString(commentItem, "textDisplay"));
                    comment.setContent(JsonHelper.getJsonValueString(commentItem, "textDisplay"));
                    comment.setModifiedDate(AppUtils.getDisplayDate(JsonHelper.getJsonValueString(commentItem, "publishedAt")));

                    vector.add(comment);
                }
            }

            page.setPageToken(nextPageToken);
            page.setData(vector);

            return page;
        }
    }

    /**
     * For responses whose items nest the id as id.videoId, such as the related-videos search
     * restricted to type=video. The page's Type is left as "" because the kind is fixed.
     */
    public static class SearchVideoIdsDeserializer implements JsonDeserializer<SearchResultPage> {
        @Override
        public SearchResultPage deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
            SearchResultPage page = new SearchResultPage();

            String nextPageToken = JsonHelper.getJsonValueString(json, "nextPageToken");
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            Vector<String> vector = new Vector<>();

            for (JsonElement each : items) {
                // Every item adds one entry, whatever getJsonValueString returns when videoId is
                // absent, so the vector keeps one entry per item.
                JsonObject item = JsonHelper.getJsonObject(each, "id");
                // Extract video ids
                vector.add(JsonHelper.getJsonValueString(item, "videoId"));
            }

            page.setPageToken(nextPageToken);
            page.setData(vector);

            return page;
        }
    }

    /**
     * For searches that may return videos, playlists or channels. The first item's kind picks the
     * id field read from every item, and the page's Type records it, so the request's type should
     * name one kind.
     */
    public static class SearchResultDeserializer implements JsonDeserializer<SearchResultPage> {
        @Override
        public SearchResultPage deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
            SearchResultPage page = new SearchResultPage();

            String nextPageToken = JsonHelper.getJsonValueString(json, "nextPageToken");
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            Vector<String> vector = new Vector<>();
            // "" marks that no item has been seen yet. With an empty items array it stays "", and
            // so does the page's Type.
            String kind = "";

            for (JsonElement each : items) {
                JsonObject item = JsonHelper.getJsonObject(each, "id");
                if (kind.equals("")) {
                    // Drops the 8-character "youtube#" prefix, so "youtube#playlist" becomes
                    // "playlist" and the key read below is "playlistId", while "youtube#video"
                    // gives "videoId".
                    kind = item.get("kind").getAsString().substring(8);
                }
                // Extract videoIds, playlists, channelIds
                vector.add(JsonHelper.getJsonValueString(item, kind + "Id"));
            }

            page.setType(kind);
            page.setPageToken(nextPageToken);
            page.setData(vector);

            return page;
        }
    }

    /**
     * Per channel item: the id at top level, the title and default thumbnail url from snippet,
     * video and subscriber counts from statistics, and the uploads playlist id from
     * contentDetails.relatedPlaylists.
     */
    public static class ChannelListDeserializer implements JsonDeserializer<Vector<YoutubeChannel>> {
        @Override
        public Vector<YoutubeChannel> deserialize(JsonElement json, Type typeOfT,
                                                  JsonDeserializationContext context) throws JsonParseException {
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            Vector<YoutubeChannel> vector = new Vector<>();
            for (JsonElement each : items) {
                YoutubeChannel channel = new YoutubeChannel();

                JsonObject snippet = JsonHelper.getJsonObject(each, "snippet");
                JsonObject contentDetail = JsonHelper.getJsonObject(each, "contentDetails");
                JsonObject statistic = JsonHelper.getJsonObject(each, "statistics");

                channel.setId(JsonHelper.getJsonValueString(each, "id"));
                channel.setTitle(JsonHelper.getJsonValueString(snippet, "title"));
                // Reads the url of the "default" thumbnail only; other sizes under
                // snippet.thumbnails are ignored.
                channel.setThumbUrl(JsonHelper.getJsonValueString(snippet.get("thumbnails")
                        .getAsJsonObject().get("default").getAsJsonObject(), "url"));

                // The API sends these statistics as JSON strings, and getJsonValueInt reads them
                // as ints.
                channel.setNumVideos(JsonHelper.getJsonValueInt(statistic, "videoCount"));
                channel.setNumSubscribers(JsonHelper.getJsonValueInt(statistic, "subscriberCount"));

                channel.setPlaylistId(JsonHelper.getJsonValueString(contentDetail.get("relatedPlaylists")
                        .getAsJsonObject(), "uploads"));

                vector.add(channel);
            }
            return vector;
        }
    }

    /**
     * Per playlist item: the id at top level, the item count from contentDetails, and the owner
     * channel id and title plus the playlist title and default thumbnail from snippet.
     */
    public static class PlaylistListDeserializer implements JsonDeserializer<Vector<YoutubePlaylist>> {
        @Override
        public Vector<YoutubePlaylist> deserialize(JsonElement json, Type typeOfT,
                                                   JsonDeserializationContext context) throws JsonParseException {
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            Vector<YoutubePlaylist> vector = new Vector<YoutubePlaylist>();
            for (JsonElement each : items) {
                YoutubePlaylist playlist = new YoutubePlaylist();

                JsonObject snippet = JsonHelper.getJsonObject(each, "snippet");
                JsonObject contentDetail = JsonHelper.getJsonObject(each, "contentDetails");

                playlist.setId(JsonHelper.getJsonValueString(each, "id"));
                playlist.setNumVideos(JsonHelper.getJsonValueInt(contentDetail, "itemCount"));
                playlist.setChannelId(JsonHelper.getJsonValueString(snippet, "channelId"));
                playlist.setChannelTitle(JsonHelper.getJsonValueString(snippet, "channelTitle"));
                playlist.setTitle(JsonHelper.getJsonValueString(snippet, "title"));
                playlist.setThumbUrl(JsonHelper.getJsonValueString(snippet.get("thumbnails")
                        .getAsJsonObject().get("default").getAsJsonObject(), "url"));

                vector.add(playlist);
            }
            return vector;
        }
    }

    /**
     * Maps each videos item to a YoutubeVideo, building the thumbnail url from the id instead of
     * reading snippet.thumbnails.
     */
    public static class VideoListDeserializer implements JsonDeserializer<Vector<YoutubeVideo>> {
        @Override
        public Vector<YoutubeVideo> deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            Vector<YoutubeVideo> vector = new Vector<>();
            for (JsonElement each : items) {
                YoutubeVideo video = new YoutubeVideo();

                JsonObject snippet = JsonHelper.getJsonObject(each, "snippet");
                JsonObject contentDetail = JsonHelper.getJsonObject(each, "contentDetails");
                JsonObject statistic = JsonHelper.getJsonObject(each, "statistics");

                // This must come before video.getId() below; otherwise the raw id would pass
                // through Crypto when the thumbnail url is built.
                video.setDecrypt(false);
                // Clears IsItunes, which a new YoutubeVideo starts as true.
                video.setItunes(false);
                video.setTitle(JsonHelper.getJsonValueString(snippet, "title"));
                video.setAuthorId(JsonHelper.getJsonValueString(snippet, "channelId"));
                video.setAuthorName(JsonHelper.getJsonValueString(snippet, "channelTitle"));
                video.setId(JsonHelper.getJsonValueString(each, "id"));
                video.setThumbnail(String.format("http://i.ytimg.com/vi/%s/default.jpg", video.getId()));

                // contentDetails.duration is the API's ISO 8601 duration string, which
                // AppUtils.convertToSeconds turns into the seconds stored in Duration.
                video.setDuration(AppUtils.convertToSeconds(JsonHelper.getJsonValueString(contentDetail, "duration")));

                // View counts go into a long through AppUtils.parseLong because they can pass the
                // int maximum of 2,147,483,647, while likes and dislikes stay ints.
                video.setTotalView(AppUtils.parseLong(JsonHelper.getJsonValueString(statistic, "viewCount")));
                video.setNumLikes(JsonHelper.getJsonValueInt(statistic, "likeCount"));
                video.setNumDislikes(JsonHelper.getJsonValueInt(statistic, "dislikeCount"));

                vector.add(video);
            }
            return vector;
        }
    }

    /**
     * For a single-video lookup: fills one YoutubeVideo from the first item the same way
     * VideoListDeserializer does, except that IsItunes keeps its default of true.
     */
    public static class VideoDeserializer implements JsonDeserializer<YoutubeVideo> {
        @Override
        public YoutubeVideo deserialize(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            // Stays null when items is empty, as for an id the API does not know, so the caller
            // receives a null video.
            YoutubeVideo video = null;
            // Only the first item is used
            for (JsonElement each : items) {
                video = new YoutubeVideo();
                JsonObject snippet = JsonHelper.getJsonObject(each, "snippet");
                JsonObject contentDetail = JsonHelper.getJsonObject(each, "contentDetails");
                JsonObject statistic = JsonHelper.getJsonObject(each, "statistics");

                // Must come before the getId call on the thumbnail line, so the raw id is not
                // passed through Crypto.
                video.setDecrypt(false);
                video.setTitle(JsonHelper.getJsonValueString(snippet, "title"));
                video.setAuthorId(JsonHelper.getJsonValueString(snippet, "channelId"));
                video.setAuthorName(JsonHelper.getJsonValueString(snippet, "channelTitle"));
                video.setId(JsonHelper.getJsonValueString(each, "id"));
                video.setThumbnail(String.format("http://i.ytimg.com/vi/%s/default.jpg", video.getId()));

                video.setDuration(AppUtils.convertToSeconds(JsonHelper.getJsonValueString(contentDetail, "duration")));

                video.setTotalView(AppUtils.parseLong(JsonHelper.getJsonValueString(statistic, "viewCount")));
                video.setNumLikes(JsonHelper.getJsonValueInt(statistic, "likeCount"));
                video.setNumDislikes(JsonHelper.getJsonValueInt(statistic, "dislikeCount"));
                break;
            }
            return video;
        }
    }

    /**
     * For playlistItems responses, where each item's video id sits in contentDetails.videoId. Type
     * stays "".
     */
    public static class PlaylistVideoIdsDeserializer implements JsonDeserializer<SearchResultPage> {
        @Override
        public SearchResultPage deserialize(JsonElement json, Type typeOfT,
                                            JsonDeserializationContext context) throws JsonParseException {
            SearchResultPage page = new SearchResultPage();

            String nextPageToken = JsonHelper.getJsonValueString(json, "nextPageToken");
            JsonArray items = JsonHelper.getJsonArray(json, "items");
            Vector<String> vector = new Vector<String>();

            for (JsonElement each : items) {
                JsonObject item = JsonHelper.getJsonObject(each, "contentDetails");
                vector.add(JsonHelper.getJsonValueString(item, "videoId"));
            }

            page.setPageToken(nextPageToken);
            page.setData(vector);

            return page;
        }
    }
}
