/*
 * Robolectric tests that move playback from MainActivity's player to a background service and
 * back, and check the notification buttons, screen-off and unlock broadcasts, headset unplug,
 * media keys and the exit dialog. From SDK 21 the activity talks to MediaPlayerService through a
 * media session. Below 21 it starts MusicService with action intents, which the tests read from
 * the activity's started services and deliver by hand. The shadows declared here route transport
 * commands to the static session callback and session state to every registered controller,
 * posting each on the main looper, so tests run the looper before asserting. Static routes and the
 * faked SDK level are reset between tests.
 */
package com.music.multimedia.mediacontrol;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.imusicforyoutube.R;
import com.music.multimedia.AppTestSupport;
import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.PlayerTest;
import com.music.multimedia.controller.PlayerYoutubeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaSession;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.AppConfig;
import unnamed.YoutubeVideo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Background playback, headset and media keys, and exit, and the hand-off paths. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BackgroundPlaybackTest.RoutedControls.class, BackgroundPlaybackTest.RoutedSession.class,
        BackgroundPlaybackTest.RoutedController.class, BackgroundPlaybackTest.OldDeviceContext.class})
public class BackgroundPlaybackTest {
    // Prefix of the service intent actions; tests append "BACKGROUND", "PAUSE", "NEXT", "STOP" and
    // the like, both to build commands and to match the intents the app starts.
    static final String ACTION = "com.imusic.multimedia.mediacontrol.action.";
    /* Robolectric has no media session service. These shadows carry controller commands to the session's
     * callback, and the session's state and extras to the controllers, on the main looper as the system does;
     * the session keeps its state and callback, as media keys need them. */
    static MediaSession.Callback session;
    // Every MediaController built during a test registers here through RoutedController, and each
    // receives the session's later state and extras; cleared before each test.
    static List<RoutedController> controllers = new ArrayList<RoutedController>();

    // Queues the command rather than running it inline, so it takes effect only when the main
    // looper runs, in posting order.
    static void post(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }

    // Each transport call is forwarded to the same-named method of the callback last set on a
    // session; a session must have set its callback before the posted command runs.
    @Implements(MediaController.TransportControls.class)
    public static class RoutedControls {
        @Implementation
        protected void playFromSearch(final String query, final Bundle extras) {
            post(new Runnable() { public void run() { session.onPlayFromSearch(query, extras); } });
        }

        @Implementation
        protected void play() { post(new Runnable() { public void run() { session.onPlay(); } }); }

        @Implementation
        protected void pause() { post(new Runnable() { public void run() { session.onPause(); } }); }

        @Implementation
        protected void skipToNext() { post(new Runnable() { public void run() { session.onSkipToNext(); } }); }

        @Implementation
        protected void skipToPrevious() { post(new Runnable() { public void run() { session.onSkipToPrevious(); } }); }

        @Implementation
        protected void stop() { post(new Runnable() { public void run() { session.onStop(); } }); }
    }

    @Implements(MediaSession.class)
    public static class RoutedSession extends ShadowMediaSession {
        /**
         * The real MediaSession this shadow stands beside, needed to reach its own setCallback and
         * its playback state field.
         */
        @RealObject
        MediaSession real;

        @ForType(MediaSession.class)
        interface SessionReflector {
            @Direct
            void setCallback(MediaSession.Callback callback, Handler handler);
        }

        @Implementation
        protected void setCallback(MediaSession.Callback callback, Handler handler) {
            // Kept statically so the transport controls, load() and the media key test can reach
            // the same callback.
            session = callback;
            // The real session also gets the callback and handler, so its own dispatch, such as a
            // media button event, still finds them.
            reflector(SessionReflector.class, real).setCallback(callback, handler);
        }

        @Implementation
        protected void setPlaybackState(final PlaybackState state) {
            // Writes the field directly so the real session's getter returns the new state as
            // well.
            ReflectionHelpers.setField(real, "mPlaybackState", state);
            // Only controllers registered at this moment are told; one built later does not get
            // earlier states.
            for (final RoutedController c : controllers)
                post(new Runnable() { public void run() { c.setPlaybackState(state); c.executeOnPlaybackStateChanged(state); } });
        }

        @Implementation
        protected void setExtras(final Bundle extras) {
            // Extras are not stored; each callback registered at this moment gets them in its own
            // posted call.
            for (final RoutedController c : controllers)
                for (final MediaController.Callback callback : c.getCallbacks())
                    post(new Runnable() { public void run() { callback.onExtrasChanged(extras); } });
        }
    }

    @Implements(MediaController.class)
    public static class RoutedController extends ShadowMediaController {
        @Implementation
        protected void __constructor__(Context context, MediaSession.Token token) {
            // The shadow is set up first, then registered, so every controller, whether the app's
            // or a test's, receives routed state.
            super.__constructor__(context, token);
            controllers.add(this);
        }
    }

    /** Before SDK 21 a service intent need not name its class. */
    @Implements(className = ShadowContextImpl.CLASS_NAME)
    public static class OldDeviceContext extends ShadowContextImpl {
        /**
         * Below SDK 21 the framework check is skipped, so the implicit intents the app starts
         * while faking SDK 20 are recorded rather than rejected.
         */
        @Override
        protected void validateServiceIntent(Intent service) {
            if (Build.VERSION.SDK_INT >= 21)
                super.validateServiceIntent(service);
        }
    }

    @Before
    public void clearRoutes() {
        // These statics outlive a test; without the reset a session or controllers from an earlier
        // test would receive commands.
        session = null;
        controllers.clear();
    }

    /** Runs the app as on a device of the given SDK; below 21 it uses MusicService by intents. */
    static void sdk(int level) {
        // Sets the static field by reflection; the value persists until set again, which is why
        // the tests restore 35 in finally blocks.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    /** Creates the service and hands its binder to the activity, as the system does for the activity's bind. */
    static MediaPlayerService connect(MainActivity activity) {
        // Robolectric does not bind services for the activity, so the service is created and its
        // binder from onBind, given a blank intent, is handed to onServiceConnected directly.
        MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class).create().get();
        activity.onServiceConnected(new ComponentName(activity, MediaPlayerService.class), service.onBind(new Intent()));
        return service;
    }

    static MediaPlayer player(Object service) {
        // Reads the service's private player; after a STOP in MusicService this field is null, as
        // the tests assert.
        return ReflectionHelpers.getField(service, "mMediaPlayer");
    }

    static void assertPlays(Object service, YoutubeVideo song, boolean playing) {
        // The loaded song is checked by its file path as a DataSource, then the playing flag
        // separately.
        assertEquals(DataSource.toDataSource(PlayerTest.songFile(song).getPath()), shadowOf(player(service)).getDataSource());
        assertEquals(playing, player(service).isPlaying());
    }

    static Notification notification() {
        // Looks up the notification posted under id 280788; null once none is showing, as the
        // tests expect after closing or reopening the app.
        return shadowOf((NotificationManager) MainActivity.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(280788);
    }

    /** Taps a button of the notification: its intent goes to the service. */
    static void tap(MediaPlayerService service, int button, long millis) {
        // The button's PendingIntent is only recorded, so its saved intent is delivered to
        // onStartCommand by hand. From the tests, button 0 goes back, 1 toggles play and pause, 2
        // goes to the next song and 3 closes.
        service.onStartCommand(shadowOf(notification().actions[button].actionIntent).getSavedIntent(), 0, 1);
        AppTestSupport.idle(millis);
    }

    /** Hands the song to the service's session as the activity does, paused or not. */
    static void load(YoutubeVideo song, boolean paused) {
        // The keys mirror those the activity uses; the boolean asks the service to prepare the
        // song without starting it.
        Bundle extras = new Bundle();
        extras.putParcelable("com.imusic.multimedia.mediacontrol.uri", Uri.parse(PlayerTest.songFile(song).getPath()));
        extras.putBoolean("com.imusic.multimedia.mediacontrol.states", paused);
        extras.putSerializable("com.imusic.multimedia.mediacontrol.video_information", song);
        // Calls the captured callback directly, not posted, with an empty query; connect() must
        // have run so a session exists.
        session.onPlayFromSearch("", extras);
    }

    /** Back at the root (the first back leaves Offline videos) opens the exit dialog. */
    static AlertDialog exitDialog(PlayerYoutubeView player, int seekTo) {
        // The seek comes first so the position carried over to the service can be checked
        // afterwards.
        player.seekTo(seekTo);
        MainActivity.getInstance().onBackPressed();
        MainActivity.getInstance().onBackPressed();
        AppTestSupport.idle(100);
        // The dialog is read only after the looper has run, since the second back press may show
        // it asynchronously.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void chooseBackground(PlayerYoutubeView player, int seekTo) {
        // The neutral button is the background choice, as the exit test's label check confirms.
        exitDialog(player, seekTo).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppTestSupport.idle(100);
    }

    @Test
    public void backgroundButtonHandsPlaybackToTheServiceAndTheNotificationControlsIt() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerYoutubeView player = PlayerTest.playOffline(activity, 3);
        Vector<YoutubeVideo> songs = AppConfig.playingInfo.playingSongList;
        MediaPlayerService service = connect(activity);
        chooseBackground(player, 5000);
        // The hand-off stops the activity's player and starts the same song in the service within
        // 500 ms of the 5000 ms seek.
        assertFalse(player.isPlaying());
        assertPlays(service, songs.elementAt(0), true);
        assertEquals(5000, service.getCurrentPosition(), 500);
        assertEquals(songs.elementAt(0).getTitle(), shadowOf(notification()).getContentTitle());

        // A pause via the notification relabels its play/pause button as the play label.
        tap(service, 1, 100);
        assertPlays(service, songs.elementAt(0), false);
        assertEquals(activity.getString(R.string.label_play), notification().actions[1].title);
        tap(service, 1, 100);
        assertPlays(service, songs.elementAt(0), true);
        // The next song gets a longer idle of 3000 ms before its file and title are checked.
        tap(service, 2, 3000);
        assertPlays(service, songs.elementAt(1), true);
        assertEquals(songs.elementAt(1).getTitle(), shadowOf(notification()).getContentTitle());
        tap(service, 0, 100);
        assertPlays(service, songs.elementAt(0), true);

        // Tapping the notification brings the song back to the app, where and as the service had it.
        tap(service, 1, 100);
        int position = service.getCurrentPosition();
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // onNewIntent is protected, so it is called by reflection with the notification's content
        // intent.
        ReflectionHelpers.callInstanceMethod(activity, "onNewIntent", ClassParameter.from(Intent.class, open));
        AppTestSupport.idle(100);
        // Returning to the app stops the service, removes the notification and leaves the
        // activity's player paused on the same song object at that position.
        assertFalse(activity.mIsInBackground);
        assertFalse(player(service).isPlaying());
        assertNull(notification());
        assertSame(songs.elementAt(0), player.playingVideo);
        assertFalse(player.isPlaying());
        assertEquals(position, player.getCurrentPosition(), 500);
    }

    @Test
    public void screenOffAndUnlockMovePlaybackAndKeepTheUsersChoice() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerYoutubeView player = PlayerTest.playOffline(activity, 1);
        YoutubeVideo song = AppConfig.playingInfo.currentSongInfo;
        MediaPlayerService service = connect(activity);
        player.seekTo(5000);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppTestSupport.idle(100);
        assertFalse(player.isPlaying());
        assertPlays(service, song, true);
        assertEquals(5000, service.getCurrentPosition(), 500);
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppTestSupport.idle(100);
        assertFalse(player(service).isPlaying());
        assertTrue(player.isPlaying());
        assertEquals(5000, player.getCurrentPosition(), 500);

        // A song the user paused goes to the service paused; playback sent away from the exit dialog stays
        // there after unlock, until the notification's close button stops it.
        player.controller.findViewById(R.id.button_pause).performClick();
        chooseBackground(player, 5000);
        assertPlays(service, song, false);
        assertTrue(service.getStatePause());
        assertEquals(activity.getString(R.string.label_play), notification().actions[1].title);
        // Unlock does not bring back playback the user sent away through the dialog, so the
        // activity stays in the background.
        activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        AppTestSupport.idle(100);
        assertTrue(activity.mIsInBackground);
        tap(service, 1, 100);
        assertPlays(service, song, true);
        assertFalse(player.isPlaying());
        // The close button stops the service's player and removes the notification.
        tap(service, 3, 100);
        assertFalse(player(service).isPlaying());
        assertNull(notification());
    }

    @Test
    public void musicServiceFollowsTheIntentActionsOnOldDevices() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerYoutubeView player = PlayerTest.playOffline(activity, 2);
        Vector<YoutubeVideo> songs = AppConfig.playingInfo.playingSongList;
        // Clearing first makes the next started service the hand-off intent.
        shadowOf(activity).clearStartedServices();
        try {
            // The SDK is faked at 20 only around the app's own calls, so it takes the intent path,
            // and is restored before the service is built.
            sdk(20);
            chooseBackground(player, 5000);
            sdk(35);
            Intent background = shadowOf(activity).getNextStartedService();
            assertEquals(ACTION + "BACKGROUND", background.getAction());
            MusicService service = Robolectric.buildService(MusicService.class, background).create().startCommand(0, 1).get();
            AppTestSupport.idle(100);
            assertPlays(service, songs.elementAt(0), true);
            assertEquals(5000, service.getCurrentPosition(), 500);
            // PAUSE stops playback; TOGGLE_PLAYBACK then resumes it.
            service.onStartCommand(new Intent(ACTION + "PAUSE"), 0, 1);
            assertFalse(player(service).isPlaying());
            service.onStartCommand(new Intent(ACTION + "TOGGLE_PLAYBACK"), 0, 1);
            assertTrue(player(service).isPlaying());
            // At SDK 20 the service's NEXT makes the app start another intent, which is then fed
            // back to the service by hand.
            sdk(20);
            service.onStartCommand(new Intent(ACTION + "NEXT"), 0, 1);
            AppTestSupport.idle(3000);
            sdk(35);
            service.onStartCommand(shadowOf(activity).getNextStartedService(), 0, 1);
            AppTestSupport.idle(100);
            assertPlays(service, songs.elementAt(1), true);
            // STOP releases the player, leaving the field null, and the service stops itself.
            service.onStartCommand(new Intent(ACTION + "STOP"), 0, 1);
            assertNull(player(service));
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            sdk(35);
        }
    }

    @Test
    public void songHandedOverPausedPreparesWithoutErrorThenPlaysAndMovesOn() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerTest.playOffline(activity, 2);
        Vector<YoutubeVideo> songs = AppConfig.playingInfo.playingSongList;
        MediaPlayerService service = connect(activity);
        // As on a device, a call the player's state does not allow puts it in its error state.
        shadowOf(player(service)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        load(songs.elementAt(0), true);
        AppTestSupport.idle(100);
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(player(service)).getState());
        assertEquals(activity.getString(R.string.label_play), notification().actions[1].title);
        tap(service, 1, 100);
        assertPlays(service, songs.elementAt(0), true);
        // The seek lands near the end, and after 3000 ms of idling the next song is playing.
        player(service).seekTo(179800);
        AppTestSupport.idle(3000);
        assertPlays(service, songs.elementAt(1), true);
    }

    @Test
    public void wifiLockIsHeldOnceWhileStreamingAndFreedOfflineOrOnClose() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerTest.playOffline(activity, 1);
        YoutubeVideo song = AppConfig.playingInfo.currentSongInfo;
        MediaPlayerService service = connect(activity);
        // The service's private lock object, read once and checked after each step.
        WifiManager.WifiLock lock = ReflectionHelpers.getField(service, "mWifiLock");
        // Two streaming loads and then an offline one must leave the lock free; had each streaming
        // load acquired it again, a reference-counted lock would still be held.
        song.setOffline(false);
        load(song, false);
        load(song, false);
        song.setOffline(true);
        load(song, false);
        assertFalse(lock.isHeld());
        song.setOffline(false);
        // A single streaming load holds the lock, and the close button at 357 frees it.
        load(song, false);
        AppTestSupport.idle(100);
        assertTrue(lock.isHeld());
        tap(service, 3, 100);
        assertFalse(lock.isHeld());
    }

    @Test
    public void musicServicePlaysASongSentPausedAndStopsWhilePreparing() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerYoutubeView player = PlayerTest.playOffline(activity, 2);
        Vector<YoutubeVideo> songs = AppConfig.playingInfo.playingSongList;
        // Pausing first makes the hand-off intent carry the paused state.
        player.controller.findViewById(R.id.button_pause).performClick();
        shadowOf(activity).clearStartedServices();
        try {
            sdk(20);
            chooseBackground(player, 5000);
            sdk(35);
            Intent background = shadowOf(activity).getNextStartedService();
            DataSource file = DataSource.toDataSource(PlayerTest.songFile(songs.elementAt(0)).getPath());
            // MediaInfo(180000, 1000) gives a 180 s song with a 1 s preparation delay, so the STOP
            // below arrives while the player is still preparing.
            ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(180000, 1000));
            MusicService service = Robolectric.buildService(MusicService.class, background).create().startCommand(0, 1).get();
            service.onStartCommand(new Intent(ACTION + "STOP"), 0, 1);
            assertNull(player(service));
            assertTrue(shadowOf(service).isStoppedBySelf());

            // With no preparation delay the second service prepares at once; the song stays paused
            // until PLAY and then resumes near 5000 ms.
            ShadowMediaPlayer.addMediaInfo(file, new ShadowMediaPlayer.MediaInfo(180000, 0));
            service = Robolectric.buildService(MusicService.class, background).create().startCommand(0, 1).get();
            AppTestSupport.idle(100);
            assertPlays(service, songs.elementAt(0), false);
            service.onStartCommand(new Intent(ACTION + "PLAY"), 0, 1);
            assertPlays(service, songs.elementAt(0), true);
            assertEquals(5000, service.getCurrentPosition(), 500);
            // At its end the next song is handed over.
            sdk(20);
            player(service).seekTo(179800);
            AppTestSupport.idle(3000);
            sdk(35);
            assertEquals(ACTION + "BACKGROUND", shadowOf(activity).getNextStartedService().getAction());
        } finally {
            sdk(35);
        }
    }

    @Test
    public void headsetUnplugPausesAndMediaKeysMapToServiceActions() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerYoutubeView player = PlayerTest.playOffline(activity, 1);
        MediaPlayerService service = connect(activity);
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppTestSupport.idle(100);
        assertFalse(player.isPlaying());
        // After the unplug paused the app's player, this click sets it playing again, as the
        // service playing after the hand-off shows.
        player.controller.findViewById(R.id.button_pause).performClick();
        chooseBackground(player, 0);
        assertTrue(player(service).isPlaying());
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppTestSupport.idle(100);
        assertFalse(player(service).isPlaying());
        // A media key as the system hands it to the session: acted on only while the state offers its action.
        assertTrue(session.onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY))));
        AppTestSupport.idle(100);
        assertTrue(player(service).isPlaying());

        // keys[i] must give actions[i]; the headset hook and play/pause keys both map to
        // TOGGLE_PLAYBACK.
        int[] keys = {KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.KEYCODE_MEDIA_PLAY,
                KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP};
        String[] actions = {"NEXT", "PREVIOUS", "PLAY", "PAUSE", "TOGGLE_PLAYBACK", "TOGGLE_PLAYBACK", "STOP"};
        shadowOf(activity).clearStartedServices();
        try {
            sdk(20);
            for (int i = 0; i < keys.length; i++) {
                // Each key is sent as a down and an up, yet exactly one intent must be started per
                // key.
                for (int press : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(press, keys[i])));
                AppTestSupport.idle(20);
                assertEquals(ACTION + actions[i], shadowOf(activity).getNextStartedService().getAction());
            }
            // No intent is left over, so no press started a second one.
            assertNull(shadowOf(activity).getNextStartedService());
        } finally {
            sdk(35);
        }
    }

    @Test
    public void exitFinishesAfterTheExitAd() throws Exception {
        MainActivity activity = PlayerTest.launch();
        PlayerYoutubeView player = PlayerTest.playOffline(activity, 1);
        // The exit ad is switched on, with an ad type of "fan" while running, before the dialog
        // opens.
        AppConfig.getVersionInfo().ShowIntersitialAdsWhenExit = true;
        AppConfig.getVersionInfo().AdsIntersitialTypeWhenRunning = "fan";
        AlertDialog dialog = exitDialog(player, 0);
        assertEquals(activity.getString(R.string.label_back_ground), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The positive button exits: playback stops and the activity finishes.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        assertFalse(player.isPlaying());
        assertTrue(activity.isFinishing());
    }
}
