/*
 * Declares the YouTube Data API endpoints as a Retrofit interface whose methods return RxJava
 * Observables, so it has to be built with the Gson/RxJava overload of
 * ServiceFactory.createService. Requests that need only ids return a SearchResultPage. Detail
 * requests for those ids return vectors of YoutubeVideo, YoutubeChannel or YoutubePlaylist, the
 * shapes the YoutubeJsonParsers deserializers produce. Every method passes the API key as the key
 * query parameter.
 */
package unnamed;

import java.util.Vector;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Collection of youtube use API
 */

public class YoutubeApi {

    public static final String TAG = Logger.makeLogTag(YoutubeApi.class);

    public interface YoutubeService {
        /**
         * Request Get Url To Google Api, Query Parameter
         */
        @GET("videos?part=contentDetails,snippet,statistics")
        Observable<Vector<YoutubeVideo>> getYoutubeSearchInfoVideos(@Query("id") String ids, @Query("key") String key);

        /**
         * Same videos request as the vector form, but typed to a single YoutubeVideo.
         * VideoDeserializer keeps only the first item and yields null when none come back.
         */
        @GET("videos?part=snippet,contentDetails,statistics")
        Observable<YoutubeVideo> getYoutubeVideoInfo(@Query("id") String ids, @Query("key") String key);

        /**
         * The caller picks part and type, and type should name a single kind for
         * SearchResultDeserializer to read every id. Gson keeps one adapter per type, so which
         * SearchResultPage deserializer parses this depends on the Gson given to ServiceFactory.
         */
        @GET("search")
        Observable<SearchResultPage> getYoutubeSearch(@Query("q") String query, @Query("pageToken") String pageToken,
                                                      @Query("maxResults") int maxResults, @Query("type") String types,
                                                      @Query("part") String part, @Query("key") String key);

        @GET("channels?part=snippet,contentDetails,statistics")
        Observable<Vector<YoutubeChannel>> getYoutubeSearchInfoChannels(@Query("id") String ids, @Query("key") String key);

        /**
         * Only embeddable video ids come back, each under id.videoId as SearchVideoIdsDeserializer
         * expects.
         */
        @GET("search?part=id&type=video&videoEmbeddable=true")
        Observable<SearchResultPage> getYoutubeRelatedVideos(@Query("relatedToVideoId") String relatedToVideoId,
                                                             @Query("pageToken") String pageToken,
                                                             @Query("maxResults") int maxResults,
                                                             @Query("regionCode") String regionCode, @Query("key") String key);

        @GET("playlists?part=snippet,contentDetails")
        Observable<Vector<YoutubePlaylist>> getYoutubeSearchInfoPlaylists(@Query("id") String ids,
                                                                          @Query("key") String key);

        /**
         * Items carry the video id under contentDetails.videoId, the shape
         * PlaylistVideoIdsDeserializer reads.
         */
        @GET("playlistItems?part=contentDetails")
        Observable<SearchResultPage> getYoutubeVideosInPlaylists(@Query("playlistId") String playlistId, @Query("pageToken") String pageToken,
                                                                 @Query("maxResults") int maxResults, @Query("key") String key);

        @GET("commentThreads?part=snippet&textFormat=plainText")
        Observable<CommentPage> getYoutubeVideoComments(@Query("videoId") String videoId, @Query("pageToken") String pageToken,
                                                        @Query("maxResults") int maxResults, @Query("key") String key);
    }

}
