/*
 * Runs the search, artists and player list screens against a local HTTP host serving a temporary
 * copy of the catalogue data. That copy gains 25 extra videos so that video lists run past one
 * page of 20. Each test launches the app pointed at that host, drives it through the views a user
 * would touch, and polls with await until background requests have posted enough rows. Paged lists
 * are checked as comma-joined id sequences: 20 loaded rows plus a null marker while pages remain,
 * then every row once the last page arrives.
 */
package unnamed;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.imusicforyoutube.R;
import com.music.multimedia.AppTestSupport;
import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.PagedListView;
import com.music.multimedia.controller.PlayerYoutubeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import stubs.HostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search and Artists, and the player's Related / More from author lists, against the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * A new directory for each test, so the edited catalogue never touches the checked-in data.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HostServer server;
    private MainActivity activity;

    /** The stand-in's data plus 25 Lumen Avenue videos (lumenDemo10..34), so lists run past one page of 20. */
    @Before
    public void setUp() throws Exception {
        File data = folder.newFolder("hostdata");
        copy(new File("stubs/hostdata"), data);
        File file = new File(data, "catalogue.json");
        // Parses the copied catalogue as one JSON object; its videos array receives the extra
        // entries.
        JsonObject catalogue = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject();
        // i from 10 to 34 gives 25 videos, lumenDemo10 to lumenDemo34, on one channel, so they
        // follow the four lumenVid results for the same search.
        for (int i = 10; i < 35; i++)
            catalogue.getAsJsonArray("videos").add(new JsonParser().parse("{'id':'lumenDemo" + i + "','title':'Lumen Avenue - Demo " + i
                    + "','channelId':'UC_lumen_avenue','channelTitle':'Lumen Avenue','duration':'PT2M','viewCount':1,'comments':[]}"));
        // Written back before the server starts, so the host serves the edited file.
        Files.write(file.toPath(), catalogue.toString().getBytes("UTF-8"));
        server = HostServer.start(data);
        // Set before launch, so the app's requests reach the local server.
        System.setProperty(AppUtils.HOST_SETTING, server.baseUrl());
        activity = AppTestSupport.launch();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopHost(server);
    }

    @Test
    public void searchListsVideosPlaylistsChannelsPagedAndOpensThem() {
        search("lumen");
        PagedListView<?> videos = activity.mSearchTracksTabView;
        // 21 rows means the first page of 20 plus the null marker at index 20, which stands for
        // the page still to load.
        assertTrue(ids(await(videos, 21)).startsWith("lumenVid001,lumenVid002,lumenVid003,lumenVid004,lumenDemo10,"));
        assertEquals(null, list(videos).getAdapter().getItem(20));
        // Next from the last loaded row passes over the "loading more" marker to the first song.
        tap(videos, 19);
        next();
        assertEquals("lumenVid001", AppConfig.playingInfo.currentSongInfo.getId());
        // A page with no streams: the "not available" toast, then the next song.
        PlayerYoutubeView player = (PlayerYoutubeView) ((ViewGroup) activity.findViewById(R.id.layout_video)).getChildAt(0);
        ((WebVideoResolver) ReflectionHelpers.getField(player, "mWebVideoResolver")).taskProcessVideoLinks("");
        AppTestSupport.idle(100);
        assertEquals(activity.getString(R.string.error_video_remove), ShadowToast.getTextOfLatestToast());
        // After lumenVid001 fails, playback moves on to lumenVid002.
        assertEquals("lumenVid002", AppConfig.playingInfo.currentSongInfo.getId());
        // Stopping at the end loads the last page: 4 plus 25 gives 29 rows, with no marker left.
        scrollToEnd(videos, videos);
        assertTrue(ids(await(videos, 29)).endsWith("lumenDemo33,lumenDemo34"));

        activity.findViewById(R.id.button_tab_playlists).performClick();
        AppTestSupport.idle(100);
        // Playlist results live in their own paged list; the first one is checked by title.
        YoutubePlaylist playlist = (YoutubePlaylist) await(activity.mSearchYoutubePlaylistsTabView, 1).getItem(0);
        assertEquals("Morning Mix", playlist.getTitle());
        View screen = tap(activity.mSearchYoutubePlaylistsTabView, 0);
        assertEquals("Morning Mix", activity.getTitle().toString());
        // The playlist screen lists exactly its five videos, in stored order.
        assertEquals("lumenVid002,graniteV002,neonTide004,lumenVid001,neonTide002", ids(await(screen, 5)));
        // Back returns to the search screen for the next tab.
        activity.onBackPressed();

        activity.findViewById(R.id.button_tab_channels).performClick();
        AppTestSupport.idle(100);
        YoutubeChannel channel = (YoutubeChannel) await(activity.mSearchChannelTabView, 1).getItem(0);
        assertEquals("Lumen Avenue", channel.getTitle());
        screen = tap(activity.mSearchChannelTabView, 0);
        assertEquals("Lumen Avenue", activity.getTitle().toString());
        // The channel screen pages too: 20 rows plus the marker.
        assertTrue(ids(await(screen, 21)).startsWith("lumenVid001,lumenVid002,"));
        activity.onBackPressed();

        activity.findViewById(R.id.button_tab_videos).performClick();
        AppTestSupport.idle(100);
        // Tapping a search row queues the whole loaded list of 29 songs and opens the player with
        // a video view.
        tap(videos, 2);
        assertEquals("lumenVid003", AppConfig.playingInfo.currentSongInfo.getId());
        assertEquals(29, AppConfig.playingInfo.playingSongList.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dragView).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.layout_video)).getChildAt(0) instanceof PlayerYoutubeView);
    }

    /** The player's Related and More from author tabs: other catalogue videos, paged on scroll. */
    @Test
    public void playerTabsListRelatedAndAuthorVideosPagedOnScroll() throws Exception {
        search("lumen");
        await(activity.mSearchTracksTabView, 21);
        tap(activity.mSearchTracksTabView, 0);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Page 2 of the pager holds the author tab; moving without animation lets it attach at
        // once.
        pager.setCurrentItem(2, false);
        PlayerVideoListFragment author = tab(1);
        // The author list includes the playing video, lumenVid001, among the same 29 channel
        // videos.
        assertTrue(ids(await(author.getView(), 21)).startsWith("lumenVid001,lumenVid002,lumenVid003,lumenVid004,lumenDemo10,"));
        scrollToEnd(author.getView(), author);
        assertTrue(ids(await(author.getView(), 29)).endsWith(",lumenDemo34"));

        pager.setCurrentItem(1, false);
        PlayerVideoListFragment related = tab(0);
        // Related starts at lumenVid002 and leaves out the playing lumenVid001.
        assertTrue(ids(await(related.getView(), 21)).startsWith("lumenVid002,lumenVid003,lumenVid004,graniteV001,"));
        scrollToEnd(related.getView(), related);
        // Stopping on the marker again while the last page still loads (its details too) starts no other load.
        for (int i = 0; i < 500 && list(related.getView()).getAdapter().getCount() == 21; i++) {
            related.onScrollStateChanged(list(related.getView()), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppTestSupport.idle(1000);
        // 36 ids with no trailing null mean the marker is gone, and an extra page would raise the
        // count.
        String all = ids(list(related.getView()).getAdapter());
        assertTrue(all.endsWith(",lumenDemo34") && !all.contains("lumenVid001") && !all.endsWith(",null"));
        assertEquals(36, all.split(",").length);
        // The full list is not covered by the reload view.
        ViewGroup box = (ViewGroup) related.getView();
        // The list is the last child, so it draws above anything added to the box before it.
        assertSame(list(box), box.getChildAt(box.getChildCount() - 1));

        // A Related song refills that list for itself; Next then plays one of the new list, never its marker.
        tap(related.getView(), 5);
        // Row 5 becomes the playing song, and its related list is rebuilt to 21 rows that start
        // with lumenVid001.
        String refilled = ids(await(related.getView(), 21));
        next();
        // A marker would print as null, so finding the new song's id followed by a comma shows
        // Next landed on a real row.
        assertTrue(refilled.startsWith("lumenVid001,") && refilled.contains(AppConfig.playingInfo.currentSongInfo.getId() + ","));
    }

    private void next() {
        activity.findViewById(R.id.layout_miniplayer).findViewById(R.id.button_next).performClick();
        AppTestSupport.idle(100);
    }

    @Test
    public void drawerArtistsListsTheArtistDataAndSearchesOne() {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppTestSupport.idle(100);
        // Drawer rows carry a SlideMenuItem tag, and menuRow matches its title rather than the
        // visible text.
        menuRow(activity.findViewById(R.id.left_drawer), activity.getString(R.string.menu_list_artists)).performClick();
        AppTestSupport.idle(200);
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(top instanceof ArtistListFragment);
        assertEquals(activity.getString(R.string.menu_list_artists), activity.getTitle().toString());
        ListAdapter artists = list(top.getView()).getAdapter();
        // Three artists come from the catalogue data; the one at index 1 is tapped below.
        assertEquals(3, artists.getCount());
        assertEquals("Lumen Avenue", ((Album) artists.getItem(0)).getName());
        assertEquals("Neon Tide", ((Album) artists.getItem(2)).getName());

        // Tapping an artist opens the search screen with that artist's name as the query and lists
        // its four videos.
        tap(top.getView(), 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        assertEquals("Granite Echo", activity.mSearchQuery);
        assertEquals("graniteV001,graniteV002,graniteV003,graniteV004", ids(await(activity.mSearchTracksTabView, 4)));
    }

    private void search(String query) {
        // Opens the search box from the options menu, types the query and sends the IME search
        // action, which starts the request; callers then await the results.
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        AppTestSupport.idle(200);
        EditText box = (EditText) activity.findViewById(R.id.edit_text_search);
        box.setText(query);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private PlayerVideoListFragment tab(int tabId) {
        // Searches the child fragments of the player's bottom fragment for the one whose TabId
        // argument matches; returns null if none is attached yet.
        for (Fragment each : activity.getSupportFragmentManager().findFragmentById(R.id.layout_player_bottom).getChildFragmentManager().getFragments()) {
            if (each instanceof PlayerVideoListFragment && each.getArguments().getInt("TabId") == tabId)
                return (PlayerVideoListFragment) each;
        }
        return null;
    }

    /** Taps a row of the list under root and returns the content screen on top afterwards. */
    private View tap(View root, int position) {
        // With a null view, only the position and an id equal to it reach the item-click listener.
        list(root).performItemClick(null, position, position);
        AppTestSupport.idle(200);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
    }

    /** Shows the last row and stops scrolling there, as a user's fling to the end does. */
    private static void scrollToEnd(View root, AbsListView.OnScrollListener listener) {
        ListView list = list(root);
        // Selecting the last index, which is the marker while pages remain, brings the end into
        // view before the idle state is reported.
        list.setSelection(list.getAdapter().getCount() - 1);
        AppTestSupport.idle(100);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Idles until the list under root holds count rows (background requests post their results). */
    private static ListAdapter await(View root, int count) {
        // Polls up to 100 times 100 ms; on timeout it returns whatever adapter is there, so the
        // caller's assertion fails rather than this loop.
        for (int i = 0; i < 100 && (list(root).getAdapter() == null || list(root).getAdapter().getCount() != count); i++)
            AppTestSupport.idle(100);
        return list(root).getAdapter();
    }

    private static String ids(ListAdapter adapter) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            YoutubeVideo video = (YoutubeVideo) adapter.getItem(i);
            // The ternary yields a String, so a null item, the loading marker, is appended as the
            // text null.
            ids.append(i == 0 ? "" : ",").append(video == null ? null : video.getId());
        }
        return ids.toString();
    }

    private static ListView list(View view) {
        // The first ListView found depth-first, with or without an adapter.
        if (view instanceof ListView)
            return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static View menuRow(View view, String title) {
        if (view.getTag() instanceof SlideMenuItem && title.equals(((SlideMenuItem) view.getTag()).title))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = menuRow(((ViewGroup) view).getChildAt(i), title);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (String name : from.list())
                copy(new File(from, name), new File(to, name));
        } else {
            // Files.copy throws if the target exists, which the new temporary folder rules out.
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
