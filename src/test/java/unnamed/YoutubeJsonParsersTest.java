/*
 * Checks that each deserializer in YoutubeJsonParsers turns a data API answer into the app's page,
 * video, channel, playlist or comment objects. Every check builds a YoutubeService through
 * service(), whose Gson has exactly one adapter for the requested type. It then blocks on the Rx
 * call and compares the parsed fields with fixed expected values. setUp starts the host before
 * launching the app, and tearDown stops that same host after each test.
 */
package unnamed;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.music.multimedia.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.util.Vector;

import retrofit2.HttpException;
import stubs.HostServer;
import unnamed.YoutubeApi.YoutubeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The data API deserializers on the stand-in's answers, requested through the app's YoutubeService. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeJsonParsersTest {
    /**
     * HostServer only checks that key is present and non-empty, so any such value passes. The
     * keyless call below passes null, which Retrofit leaves out of the query.
     */
    private static final String KEY = "stub-key";
    private HostServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startHost();
        AppTestSupport.launch();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopHost(server);
    }

    @Test
    public void searchAndPlaylistItemsGiveIdsKindsAndPageTokens() {
        YoutubeService videos = service(SearchResultPage.class, new YoutubeJsonParsers.SearchVideoIdsDeserializer());
        // maxResults 3 with an empty pageToken starts at offset 0. Of the four lumen matches,
        // three come back, and nextPageToken is page3, the offset of the next item.
        SearchResultPage page = videos.getYoutubeSearch("lumen", "", 3, "video", "id", KEY).toBlocking().single();
        assertEquals("[lumenVid001, lumenVid002, lumenVid003]", page.getData().toString());
        assertEquals("page3", page.getPageToken());
        // Sending page3 back starts at offset 3. Only one match remains, so the answer carries no
        // nextPageToken.
        page = videos.getYoutubeSearch("lumen", "page3", 3, "video", "id", KEY).toBlocking().single();
        assertEquals("[lumenVid004]", page.getData().toString());
        assertTrue(AppUtils.isNullOrEmpty(page.getPageToken()));

        YoutubeService results = service(SearchResultPage.class, new YoutubeJsonParsers.SearchResultDeserializer());
        page = results.getYoutubeSearch("granite", "", 20, "channel", "id", KEY).toBlocking().single();
        assertEquals("channel [UC_granite_echo]", page.getType() + " " + page.getData());
        page = results.getYoutubeSearch("granite", "", 20, "playlist", "id", KEY).toBlocking().single();
        assertEquals("playlist [PL_rock_essentials]", page.getType() + " " + page.getData());
        // With no match, the page has an empty type and an empty list rather than null.
        page = results.getYoutubeSearch("nothing like this", "", 20, "playlist", "id", KEY).toBlocking().single();
        assertEquals(" []", page.getType() + " " + page.getData());

        YoutubeService items = service(SearchResultPage.class, new YoutubeJsonParsers.PlaylistVideoIdsDeserializer());
        // Ids keep the playlist's own order rather than being sorted. A null pageToken is left out
        // of the query, so the first page comes back.
        page = items.getYoutubeVideosInPlaylists("PL_rock_essentials", null, 20, KEY).toBlocking().single();
        assertEquals("[graniteV001, graniteV004, graniteV003, graniteV002]", page.getData().toString());
        // maxResults 2 cuts the list after two ids, and page2 marks where the next request would
        // start.
        page = items.getYoutubeVideosInPlaylists("UU_neon_tide", null, 2, KEY).toBlocking().single();
        assertEquals("[neonTide001, neonTide002] page2", page.getData() + " " + page.getPageToken());

        // Without a key the API refuses; the refusal reaches onError, not the deserializer.
        try {
            videos.getYoutubeSearch("lumen", "", 3, "video", "id", null).toBlocking().single();
            fail("a request without key was answered");
        } catch (HttpException e) {
            // toBlocking().single() rethrows the HttpException from onError. The host answers a
            // missing key with 403.
            assertEquals(403, e.code());
        }
    }

    @Test
    public void detailsGiveVideosChannelsPlaylistsAndComments() {
        // The anonymous TypeToken subclass keeps the generic type Vector<YoutubeVideo>. Gson
        // applies a registered adapter only to that exact type, so it must match the service
        // method's return type.
        Type videoList = new TypeToken<Vector<YoutubeVideo>>() {
        }.getType();
        Vector<YoutubeVideo> videos = service(videoList, new YoutubeJsonParsers.VideoListDeserializer())
                .getYoutubeSearchInfoVideos("neonTide003,lumenVid001", KEY).toBlocking().single();
        assertEquals(2, videos.size());
        YoutubeVideo video = videos.get(0);
        assertEquals("neonTide003", video.getId());
        assertEquals("Neon Tide - Low Tide Drift (Extended Mix)", video.getTitle());
        assertEquals("UC_neon_tide Neon Tide", video.getAuthorId() + " " + video.getAuthorName());
        // 6 minutes 48 seconds gives 408, so durations come out in whole seconds.
        assertEquals(6 * 60 + 48, video.getDuration());
        assertEquals("710333 10250 120", video.getTotalView() + " " + video.getNumLikes() + " " + video.getNumDislikes());
        // The expected thumbnail uses http, although HostServer builds video thumbnail URLs with
        // https.
        assertEquals("http://i.ytimg.com/vi/neonTide003/default.jpg", video.getThumbnail());
        assertFalse(video.isDecrypt() || video.isItunes());
        // Entries keep the order of the requested ids, so lumenVid001 is second.
        assertEquals(3 * 60 + 42, videos.get(1).getDuration());

        YoutubeService single = service(YoutubeVideo.class, new YoutubeJsonParsers.VideoDeserializer());
        // Only the first answered video is kept, here graniteV003.
        video = single.getYoutubeVideoInfo("graniteV003,lumenVid001", KEY).toBlocking().single();
        assertEquals("graniteV003 312 640210", video.getId() + " " + video.getDuration() + " " + video.getTotalView());
        // An unknown id gives an empty items array, which this deserializer maps to null.
        assertNull(single.getYoutubeVideoInfo("noSuchVideo", KEY).toBlocking().single());

        Type channelList = new TypeToken<Vector<YoutubeChannel>>() {
        }.getType();
        YoutubeChannel channel = service(channelList, new YoutubeJsonParsers.ChannelListDeserializer())
                .getYoutubeSearchInfoChannels("UC_granite_echo", KEY).toBlocking().single().get(0);
        assertEquals("UC_granite_echo Granite Echo UU_granite_echo 4 96500 https://media.example/thumbs/UC_granite_echo.jpg",
                channel.getId() + " " + channel.getTitle() + " " + channel.getPlaylistId() + " " + channel.getNumVideos()
                        + " " + channel.getNumSubscribers() + " " + channel.getThumbUrl());

        Type playlistList = new TypeToken<Vector<YoutubePlaylist>>() {
        }.getType();
        YoutubePlaylist playlist = service(playlistList, new YoutubeJsonParsers.PlaylistListDeserializer())
                .getYoutubeSearchInfoPlaylists("PL_late_night", KEY).toBlocking().single().get(0);
        // The 3 is the playlist's item count, and its thumbnail is that of its first video,
        // neonTide003, kept in https.
        assertEquals("PL_late_night Late Night Electronic 3 UC_neon_tide Neon Tide https://i.ytimg.com/vi/neonTide003/default.jpg",
                playlist.getId() + " " + playlist.getTitle() + " " + playlist.getNumVideos() + " " + playlist.getChannelId()
                        + " " + playlist.getChannelTitle() + " " + playlist.getThumbUrl());

        CommentPage comments = service(CommentPage.class, new YoutubeJsonParsers.CommentPageDeserializer())
                .getYoutubeVideoComments("lumenVid002", "", 20, KEY).toBlocking().single();
        // Both threads fit in the page of 20, so no nextPageToken is expected.
        assertEquals(2, comments.getData().size());
        YoutubeComment comment = comments.getData().get(0);
        assertEquals("Sophie Hart: On repeat all week, as the title says. (Jul 2, 2018)",
                comment.getUserName() + ": " + comment.getContent() + " (" + comment.getModifiedDate() + ")");
        assertTrue(AppUtils.isNullOrEmpty(comments.getPageToken()));
    }

    /**
     * Each service gets a fresh Gson with one adapter, so only the given type goes through the
     * custom deserializer.
     */
    private static YoutubeService service(Type type, Object deserializer) {
        return ServiceFactory.createService(YoutubeService.class, "https://www.googleapis.com/youtube/v3/",
                new GsonBuilder().registerTypeAdapter(type, deserializer).create(), true);
    }
}
