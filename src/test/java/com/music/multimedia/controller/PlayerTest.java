/*
 * Drives the player through MainActivity under Robolectric. Tapping a song either resolves it
 * online through the web resolver, whose page script the test answers by hand, or plays a
 * downloaded file directly. find walks the view tree, launch prepares storage and permission,
 * playOffline seeds downloaded songs and starts the first, and settle and idleFor advance the main
 * looper so panel slides and media playback move forward. Player state is read from
 * PlayerYoutubeView and from the shared AppConfig.playingInfo, whose song list and current song
 * the tests also set directly to check the next and previous rules.
 */
package com.music.multimedia.controller;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.AppTestSupport;
import com.music.multimedia.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowWebSettings;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Timer;
import java.util.Vector;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.AppConstants.PlaylistType;
import unnamed.AppConstants.RepeatType;
import unnamed.AppConstants.ShuffleType;
import unnamed.DownloadHelper;
import unnamed.HistoryStore;
import unnamed.OfflineStore;
import unnamed.PlayerSettingStore;
import unnamed.Playlist;
import unnamed.PlaylistManager;
import unnamed.WebVideoResolver;
import unnamed.YoutubePlayerFragment;
import unnamed.YoutubeVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Playing a song and the player controls, and the shuffle and repeat rules of next and previous. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * Stream addresses under this base are registered with the media shadow after
     * AppUtils.resolveHost, while mMediaUrl keeps the unresolved form.
     */
    static final String MEDIA = "http://media.example/songs/";

    /** The first view of the type under root showing the text (any text when null); a list only with its adapter. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        // With text null any view of the type matches, except a ListView that has no adapter yet.
        // With text set, only a TextView whose whole text equals it matches, so type must be
        // TextView or one of its superclasses for a match.
        if (type.isInstance(root) && (text == null ? !(root instanceof ListView && ((ListView) root).getAdapter() == null)
                : root instanceof TextView && text.equals(((TextView) root).getText().toString())))
            return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Starts the app on a device with external storage and the storage permission granted. */
    public static MainActivity launch() {
        // Mounted storage and the granted permission are both set before launch, since playOffline
        // writes song files into the download folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return AppTestSupport.launch();
    }

    public static File songFile(YoutubeVideo song) {
        // Where a downloaded song is expected: its id plus .mp4 in the download folder
        // DownloadHelper reports.
        return new File(DownloadHelper.getDirDownload(MainActivity.getInstance(), true), song.getId() + ".mp4");
    }

    static ListView songList(MainActivity activity) {
        // The first ListView with an adapter under content_frame, which is the list of the screen
        // shown.
        return find(activity.findViewById(R.id.content_frame), ListView.class, null);
    }

    static PlayerYoutubeView player(MainActivity activity) {
        // Null when no player view is under dragView.
        return find(activity.findViewById(R.id.dragView), PlayerYoutubeView.class, null);
    }

    static void click(View parent, int id) {
        // Idles 100 ms after the click so the work the handler posted runs before the caller
        // asserts.
        parent.findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    /** Puts the first count songs of the start list into the downloads folder and the offline list, opens
     * Offline videos from the drawer and taps the first song. */
    public static PlayerYoutubeView playOffline(MainActivity activity, int count) throws Exception {
        // Each song gets an empty file, a 180 s MediaInfo registered under that file's path, and
        // an entry in the offline list.
        for (int i = count - 1; i >= 0; i--) {
            YoutubeVideo song = (YoutubeVideo) songList(activity).getAdapter().getItem(i);
            // Opened and closed at once to create an empty file; the shadow player takes the
            // duration from the registered MediaInfo, not from the content.
            new FileOutputStream(songFile(song)).close();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songFile(song).getPath()), new MediaInfo(180000, 0));
            OfflineStore.addSongToOffline(song);
        }
        View row = find(activity.findViewById(R.id.left_drawer), TextView.class, "Offline videos");
        // The text view itself has no listener, so the loop climbs its parents to the first view
        // that has one, the row.
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        AppTestSupport.idle(100);
        // Taps position 0 without a view; the list's item listener starts the first song.
        songList(activity).performItemClick(null, 0, 0);
        AppTestSupport.idle(100);
        return player(activity);
    }

    static WebView resolverPage(PlayerYoutubeView player) {
        // Reads private fields by name, the resolver inside the player and the WebView inside it;
        // null when no page was made, as in offline play.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mWebVideoResolver"), "webView");
    }

    /** Ends the resolver page's load and gives its script's answer (Robolectric runs no script). */
    static void answer(WebView page, String value) {
        // onPageFinished makes the resolver evaluate its script, and the callback captured from
        // that evaluation is then given value, so the test chooses what the script returned.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
    }

    static void idleFor(long millis) {
        // Advances the main looper clock and runs the tasks due in that span, such as the media
        // shadow's progress and scheduled errors.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the panel's slide to its end, as the frames a device draws do (Robolectric draws none). */
    static PanelState settle(MainActivity activity) {
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        // 50 steps of 20 ms, one second of slide; each computeScroll moves the panel's scroller
        // one step.
        for (int i = 0; i < 50; i++) {
            idleFor(20);
            panel.computeScroll();
        }
        return panel.getPanelState();
    }

    @Test
    public void tapSongResolvesItOnlineWithTabsHistoryAndHdSwitch() {
        MainActivity activity = launch();
        YoutubeVideo song = (YoutubeVideo) songList(activity).getAdapter().getItem(1);
        songList(activity).performItemClick(null, 1, 1);
        AppTestSupport.idle(100);
        PlayerYoutubeView player = player(activity);
        // The panel opens fully once a song is tapped.
        assertEquals(PanelState.EXPANDED, settle(activity));
        // The resolver loads the signal's youtubeUrl with the song id formatted into it.
        assertEquals(String.format(AppConfig.getSignal().youtubeUrl, song.getId()), shadowOf(resolverPage(player)).getLastLoadedUrl());
        // The video page's script (which Robolectric does not run) answers with a 360 and a 720 stream.
        String sd = MEDIA + song.getId() + ".mp4", hd = MEDIA + song.getId() + "_720.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtils.resolveHost(sd)), new MediaInfo(180000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppUtils.resolveHost(hd)), new MediaInfo(180000, 0));
        ((WebVideoResolver) ReflectionHelpers.getField(player, "mWebVideoResolver")).taskProcessVideoLinks(
                "[{\"quality\":\"360\",\"url\":\"" + sd + "\"},{\"quality\":\"720\",\"url\":\"" + hd + "\"}]");
        AppTestSupport.idle(100);
        // The 360 stream is picked first, so playback starts in SD.
        assertTrue(player.isPlaying());
        assertEquals(sd, player.mMediaUrl);
        // The pager in the player's bottom area holds the tabs.
        PagerAdapter tabs = find(activity.findViewById(R.id.layout_player_bottom), ViewPager.class, null).getAdapter();
        int[] titles = {R.string.tab_info, R.string.tab_related, R.string.tab_more};
        assertEquals(titles.length, tabs.getCount());
        for (int i = 0; i < titles.length; i++)
            assertEquals(activity.getString(titles[i]), tabs.getPageTitle(i));
        // The title shows in three places: the bottom area, the controller and the mini player.
        assertNotNull(find(activity.findViewById(R.id.layout_player_bottom), TextView.class, song.getTitle()));
        assertNotNull(find(player.controller, TextView.class, song.getTitle()));
        assertNotNull(find(activity.findViewById(R.id.layout_miniplayer), TextView.class, song.getTitle()));
        // The song just played heads the history.
        assertEquals(song.getId(), HistoryStore.getHistory().elementAt(0).getId());

        // Seeking before the switch checks that the HD switch keeps the position, within 500 ms.
        player.seekTo(30000);
        AppTestSupport.idle(100);
        click(player.controller, R.id.button_hd);
        // HD switches to the 720 stream and resumes near 30 s; a second tap goes back to the 360
        // stream.
        assertEquals(hd, player.mMediaUrl);
        assertTrue(player.isPlaying());
        assertEquals(30000, player.getCurrentPosition(), 500);
        click(player.controller, R.id.button_hd);
        assertEquals(sd, player.mMediaUrl);
    }

    @Test
    public void resolverMovesOnFromUnusableAnswersOnAnyEngineVersion() {
        MainActivity activity = launch();
        // Position 1 is tapped, so the songs that follow are positions 2, 3 and 4 of the playing
        // list.
        songList(activity).performItemClick(null, 1, 1);
        AppTestSupport.idle(100);
        PlayerYoutubeView player = player(activity);
        Vector<YoutubeVideo> songs = AppConfig.playingInfo.playingSongList;
        WebVideoResolver resolver = ReflectionHelpers.getField(player, "mWebVideoResolver");
        // An engine of version 100 or more is named as version 54 too.
        WebView page = resolverPage(player);
        assertTrue(page.getSettings().getUserAgentString().contains(" Chrome/54.0.2840.85 Mobile "));
        // The page's script gives undefined: the song is not available and the next one loads.
        answer(page, "null");
        AppTestSupport.idle(100);
        assertSame(songs.elementAt(2), AppConfig.playingInfo.currentSongInfo);
        // So do a list with neither the chosen nor the 360 quality, and a malformed one.
        resolver.taskProcessVideoLinks("[{\"quality\":\"144\",\"url\":\"" + MEDIA + "low.mp4\"}]");
        // Each unusable answer moves one song further.
        AppTestSupport.idle(100);
        assertSame(songs.elementAt(3), AppConfig.playingInfo.currentSongInfo);
        resolver.taskProcessVideoLinks("[{");
        AppTestSupport.idle(100);
        assertSame(songs.elementAt(4), AppConfig.playingInfo.currentSongInfo);

        // A background fetch on a short version string, answered with an object: an empty address.
        ShadowWebSettings.setDefaultUserAgent("Mozilla/5.0 Chrome/60.0");
        // The page is read again after the call, since the resolver's webView field is what the
        // test inspects.
        resolver.setUrlVideoOnline(AppConfig.playingInfo.currentSongInfo, 0);
        page = resolverPage(player);
        // The short string has no " Mobile " part, unlike the string above.
        assertEquals("Mozilla/5.0 Chrome/54.0.2840.85", page.getSettings().getUserAgentString());
        answer(page, "{}");
        assertEquals("", player.mMediaUrl);
        // After exit the page's end runs no script.
        WebVideoResolver closed = new WebVideoResolver(player);
        closed.setUrlVideoOnline(AppConfig.playingInfo.currentSongInfo, 0);
        closed.exit();
        page = ReflectionHelpers.getField(closed, "webView");
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // No recorded callback shows that no script was evaluated after exit.
        assertNull(shadowOf(page).getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void controls() throws Exception {
        MainActivity activity = launch();
        // Three downloaded songs, playing from the first.
        PlayerYoutubeView player = playOffline(activity, 3);
        Vector<YoutubeVideo> songs = AppConfig.playingInfo.playingSongList;
        View controls = player.controller, mini = activity.findViewById(R.id.layout_miniplayer);
        // A downloaded song plays from its file, without the web resolver.
        assertEquals(songFile(songs.elementAt(0)).getPath(), player.mMediaUrl);
        assertNull(resolverPage(player));
        // Pause from the full controller and resume from the mini player; both act on the same
        // player.
        click(controls, R.id.button_pause);
        assertFalse(player.isPlaying());
        click(mini, R.id.button_pause);
        assertTrue(player.isPlaying());

        // One second of play, so the progress bar has a position before the seek.
        idleFor(1000);
        SeekBar bar = (SeekBar) controls.findViewById(R.id.mediacontroller_progress);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        // Progress 60 gives 60000 ms, so the bar moves in one-second steps for this song.
        bar.setProgress(60);
        seek.onStopTrackingTouch(bar);
        AppTestSupport.idle(100);
        assertEquals(60000, player.getCurrentPosition(), 500);

        // Shuffle toggles on and off again; for repeat, the first tap gives RepeatOne and the
        // third RepeatAll, while the second's value is not checked.
        click(controls, R.id.button_shuffle);
        assertEquals(ShuffleType.On, PlayerSettingStore.getShuffleType());
        click(controls, R.id.button_shuffle);
        click(controls, R.id.button_repeat);
        assertEquals(ShuffleType.Off, PlayerSettingStore.getShuffleType());
        assertEquals(RepeatType.RepeatOne, PlayerSettingStore.getRepeatType());
        click(controls, R.id.button_repeat);
        click(controls, R.id.button_repeat);
        assertEquals(RepeatType.RepeatAll, PlayerSettingStore.getRepeatType());

        // Next from the first song moves to index 1 and keeps playing; previous from the mini
        // player goes back.
        click(controls, R.id.button_next);
        assertSame(songs.elementAt(1), player.playingVideo);
        assertTrue(player.isPlaying());
        click(mini, R.id.button_previous);
        assertSame(songs.elementAt(0), player.playingVideo);

        // The lock holds the screen in user portrait, and a second tap releases it.
        click(controls, R.id.button_lock_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT, activity.getRequestedOrientation());
        click(controls, R.id.button_lock_rotation);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // The playlist is saved first so the add dialog has an item 0; choosing it adds the
        // playing song.
        Playlist playlist = new Playlist();
        playlist.id = "mine";
        playlist.name = "Mine";
        playlist.type = PlaylistType.Online;
        PlaylistManager.savePlaylistInfo(playlist);
        click(controls, R.id.button_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(songs.elementAt(0).getId(), PlaylistManager.getSongsInPlaylist("mine").elementAt(0).getId());

        // Collapsing moves the player view into the mini player's video area; tapping the mini
        // player expands the panel and moves the view back.
        click(controls, R.id.button_collapse);
        assertEquals(PanelState.COLLAPSED, settle(activity));
        assertSame(mini.findViewById(R.id.layout_video_content), player.getParent());
        mini.performClick();
        assertEquals(PanelState.EXPANDED, settle(activity));
        assertSame(activity.findViewById(R.id.layout_video), player.getParent());

        // A stream that breaks after a second shows the error panel; tapping it plays the song again.
        MediaInfo breaking = new MediaInfo(180000, 0);
        // scheduleErrorAtOffset raises the error 1 s into playback with the codes given.
        breaking.scheduleErrorAtOffset(1000, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songFile(songs.elementAt(2)).getPath()), breaking);
        // Previous from index 0 wraps to index 2 under RepeatAll, the song with the breaking
        // stream.
        click(mini, R.id.button_previous);
        assertSame(songs.elementAt(2), player.playingVideo);
        // 1.5 s passes the 1 s error offset.
        idleFor(1500);
        assertEquals(View.VISIBLE, controls.findViewById(R.id.layout_network_error).getVisibility());
        assertFalse(player.isPlaying());
        click(controls, R.id.layout_network_error);
        assertEquals(View.GONE, controls.findViewById(R.id.layout_network_error).getVisibility());
        assertTrue(player.isPlaying());

        // Closing hides the panel and stops playback.
        click(mini, R.id.button_close);
        assertEquals(PanelState.HIDDEN, settle(activity));
        assertFalse(player.isPlaying());
    }

    @Test
    public void apiControllerShowsAndHidesInTheAnchorItWasGiven() {
        MainActivity activity = launch();
        // Built around the mini player layout, then its timer is cancelled so it posts no work
        // during the test.
        PlayerYoutubeApiController controller = new PlayerYoutubeApiController(activity, activity.findViewById(R.id.layout_miniplayer));
        ((Timer) ReflectionHelpers.getField(controller, "_timer")).cancel();
        FrameLayout anchor = new FrameLayout(activity);
        controller.setMediaPlayer(new YoutubePlayerFragment());
        controller.setAnchorView(anchor);
        // A new player keeps the anchor.
        controller.setMediaPlayer(new YoutubePlayerFragment());
        controller.show();
        // show attaches the controller to the anchor, and hide detaches it.
        assertSame(anchor, controller.getParent());
        controller.hide();
        assertNull(controller.getParent());
    }

    /** Lets the current song play to its end. */
    static void endSong(PlayerYoutubeView player) {
        // Seeks 200 ms before the end; idling 1 s lets playback reach the end and the completion
        // handling run.
        player.seekTo(player.getDuration() - 200);
        idleFor(1000);
    }

    @Test
    public void nextAndPreviousFollowShuffleAndRepeat() throws Exception {
        PlayerYoutubeView player = playOffline(launch(), 3);
        Vector<YoutubeVideo> songs = AppConfig.playingInfo.playingSongList;
        // RepeatAll: previous from the first song wraps to the last, the end of the last to the first.
        player.doPrevious();
        AppTestSupport.idle(100);
        assertSame(songs.elementAt(2), player.playingVideo);
        endSong(player);
        assertSame(songs.elementAt(0), player.playingVideo);
        assertTrue(player.isPlaying());
        // RepeatOne: the end of a song plays it again from the start; the user's next moves on.
        player.mRepeatType = RepeatType.RepeatOne;
        endSong(player);
        assertSame(songs.elementAt(0), AppConfig.playingInfo.currentSongInfo);
        assertTrue(player.isPlaying());
        // Within 1 s of the start, so the song restarted instead of moving on.
        assertEquals(0, player.getCurrentPosition(), 1000);
        player.doNext(true);
        AppTestSupport.idle(100);
        assertSame(songs.elementAt(1), player.playingVideo);
        // Off: playback stops at the end of the song.
        player.mRepeatType = RepeatType.Off;
        endSong(player);
        assertSame(songs.elementAt(1), AppConfig.playingInfo.currentSongInfo);
        assertFalse(player.isPlaying());
        // Shuffle: next and previous pick another song.
        player.mShuffleType = ShuffleType.On;
        // 30 calls alternating next for even i and previous for odd; each must report a move and
        // change the current song, so with three songs a shuffle pick is never the current one.
        for (int i = 0; i < 30; i++) {
            YoutubeVideo before = AppConfig.playingInfo.currentSongInfo;
            assertTrue(i % 2 == 0 ? player.doNextMediaControl(true) : player.doPreviousMediaControl());
            assertNotSame(before, AppConfig.playingInfo.currentSongInfo);
        }
        // The API player's shuffle reaches the last song as well, and plays a single song.
        YoutubePlayerFragment api = new YoutubePlayerFragment();
        api.mShuffleType = ShuffleType.On;
        // Two songs, indexes 1 and 2 of the original list; from the first, the only other choice
        // for shuffle, next or previous, is the last.
        AppConfig.playingInfo.playingSongList = new Vector<YoutubeVideo>(songs.subList(1, 3));
        AppConfig.playingInfo.currentSongInfo = songs.elementAt(1);
        api.doNext(true);
        assertSame(songs.elementAt(2), AppConfig.playingInfo.currentSongInfo);
        AppConfig.playingInfo.currentSongInfo = songs.elementAt(1);
        api.doPrevious();
        assertSame(songs.elementAt(2), AppConfig.playingInfo.currentSongInfo);
        // One-song lists: shuffle next for i 0 or previous for i 1 has no other song, and the
        // player still plays the single song.
        for (int i = 0; i < 2; i++) {
            AppConfig.playingInfo.playingSongList = new Vector<YoutubeVideo>(songs.subList(i, i + 1));
            AppConfig.playingInfo.currentSongInfo = songs.elementAt(i);
            if (i == 0)
                api.doNext(true);
            else
                api.doPrevious();
            AppTestSupport.idle(100);
            assertSame(songs.elementAt(i), player.playingVideo);
        }
        // Without shuffle, previous from the first song of a list ending in the loading marker wraps to its last song.
        api.mShuffleType = ShuffleType.Off;
        AppConfig.playingInfo.playingSongList = new Vector<YoutubeVideo>(songs.subList(0, 2));
        // A null entry at the end stands for the loading marker; previous from index 0 passes over
        // it and lands on song 1.
        AppConfig.playingInfo.playingSongList.add(null);
        AppConfig.playingInfo.currentSongInfo = songs.elementAt(0);
        api.doPrevious();
        assertSame(songs.elementAt(1), AppConfig.playingInfo.currentSongInfo);
    }
}
