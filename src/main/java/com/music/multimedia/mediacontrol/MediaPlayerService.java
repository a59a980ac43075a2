/*
 * Plays one audio track at a time through a MediaPlayer on Android 5.0 and later, and exposes it
 * through a MediaSession and a media-style notification. Session controllers and the notification
 * buttons both reach the same session callback; button intents pass through onStartCommand and the
 * service's own MediaController. Each handler changes the player, rebuilds the shared
 * mPlaybackState, publishes it and usually redraws the notification. A load prepares
 * asynchronously, then onPrepared seeks, starts or stays paused using mPosition and mStatePause,
 * and completion publishes a skip to next. onCreate must run first, since it builds the session,
 * player and lock.
 */
package com.music.multimedia.mediacontrol;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.io.IOException;

import unnamed.YoutubeVideo;
import unnamed.Logger;
import unnamed.AppUtils;

public class MediaPlayerService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    public final static float VOLUME_DUCK = 0.2f;
    public final static float VOLUME_NORMAL = 1.0f;
    private static final String TAG = Logger.makeLogTag(MediaPlayerService.class);
    /**
     * Package prefix joined with the log tag; passed to the MediaSession constructor in onCreate.
     */
    public static final String SESSION_TAG = "com.music.multimedia.mediacontrol." + TAG;
    // Audio focus states:
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    /**
     * Set to the running service in onCreate and returned by getInstance; null until onCreate has
     * run.
     */
    static MediaPlayerService _instance;
    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
    private WifiManager.WifiLock mWifiLock;
    /**
     * Last state published on the session. Each transition builds the next state from it, so the
     * advertised actions carry over, and the handlers and updateNotification read its state to
     * decide what to do.
     */
    private PlaybackState mPlaybackState;
    private MediaSession mMediaSession;
    private MediaSession.Callback mMediaSessionCallback;
    private MediaPlayer mMediaPlayer;
    private MediaController mMediaController;
    private YoutubeVideo mVideoInfo;
    private int mState;
    private boolean mPlayOnFocusGain;
    private AudioManager mAudioManager;
    /**
     * Start offset in milliseconds, applied with seekTo in onPrepared when above zero; set from
     * the extras in onPlayFromSearch and reset to 0 by both skips.
     */
    private int mPosition = 0;
    /**
     * When true, onPrepared leaves a prepared track unstarted; set by pause and by a paused load,
     * cleared by play.
     */
    private boolean mStatePause = false;
    private volatile int mCurrentPosition = 0;
    private Binder mBinder = new ServiceBinder();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaSession.Callback getMediaSessionCallback() {
        // Together with onPrepared, these handlers form a small state machine on mPlaybackState:
        // play acts only from PAUSED, pause only from PLAYING, and loads and skips move to the
        // waiting and skipping states.
        mMediaSessionCallback = new MediaSession.Callback() {
            @Override
            public void onPlayFromSearch(String mediaId, Bundle extras) {
                try {
                    // The extras carry the stream Uri, start offset, pause flag and track info.
                    // They are stored first so that onPlayFromUri, called below, uses the new
                    // mVideoInfo for its offline check and its metadata.
                    Uri uri = extras.getParcelable(MusicService.EXTRA_URL_STREAMING);
                    mPosition = extras.getInt(MusicService.EXTRA_POSITION);
                    mStatePause = extras.getBoolean(MusicService.EXTRA_STATE_PAUSE);
                    mVideoInfo = (YoutubeVideo) extras.getSerializable(MusicService.EXTRA_VIDEO_INFO);
                    // A paused load still prepares the track but publishes PAUSED at position 0
                    // and redraws the notification here, because onPrepared does not update the
                    // notification for a paused load.
                    if (mStatePause) {
                        if (mMediaPlayer != null)
                            mMediaPlayer.reset();

                        mMediaPlayer.setDataSource(MediaPlayerService.this, uri);
                        mMediaPlayer.prepareAsync();
                        // The Wi-Fi lock is held only for streamed tracks; an offline track
                        // releases any lock left over from an earlier stream.
                        if (!AppUtils.isModeOffline(mVideoInfo))
                            mWifiLock.acquire();//WifiLock
                        else if (mWifiLock != null && mWifiLock.isHeld())
                            mWifiLock.release();//WifiLock
                        // PAUSED is published at once without pausing the player, which is still
                        // preparing; mStatePause makes onPrepared leave it unstarted.
                        mPlaybackState = new PlaybackState.Builder(mPlaybackState)
                                .setState(PlaybackState.STATE_PAUSED, 0, 1.f)
                                .build();
                        mMediaSession.setPlaybackState(mPlaybackState);
                        mMediaSession.setMetadata(getMetaData(mVideoInfo));
                        updateNotification();
                    } else onPlayFromUri(uri, extras);
                } catch (IllegalArgumentException e) {
                    // Failures from setDataSource or an invalid player state are only logged, and
                    // the published state is left as it was before the call.
                    Logger.i(TAG, "-------------------------- IllegalArgumentException 1", e.getMessage());
                } catch (IllegalStateException e) {
                    Logger.i(TAG, "-------------------------- IllegalStateException 1", e.getMessage());
                } catch (IOException e) {
                    Logger.i(TAG, "-------------------------- IOException 1 ", e.getMessage());
                }
            }

            @Override
            public void onPlayFromUri(Uri uri, Bundle extras) {
                try {
                    // Reset returns the player to idle, so setDataSource is allowed even when a
                    // track is loaded or playing.
                    if (mMediaPlayer != null)
                        mMediaPlayer.reset();

                    mMediaPlayer.setDataSource(MediaPlayerService.this, uri);
                    // prepareAsync returns at once and playback begins later in onPrepared, so
                    // this method only publishes a waiting state.
                    mMediaPlayer.prepareAsync();
                    if (!AppUtils.isModeOffline(mVideoInfo))
                        mWifiLock.acquire();//WifiLock
                    else if (mWifiLock != null && mWifiLock.isHeld())
                        mWifiLock.release();//WifiLock
                    // Offline tracks publish BUFFERING and streams CONNECTING, both at position 0;
                    // onPrepared redraws the notification when it starts playback.
                    int state = PlaybackState.STATE_CONNECTING;
                    if (AppUtils.isModeOffline(mVideoInfo)) state = PlaybackState.STATE_BUFFERING;
                    else state = PlaybackState.STATE_CONNECTING;
                    mPlaybackState = new PlaybackState.Builder(mPlaybackState)
                            .setState(state, 0, 1.f)
                            .build();
                    mMediaSession.setPlaybackState(mPlaybackState);
                    // Metadata comes from the current mVideoInfo; this method reads no track info
                    // from its own extras.
                    mMediaSession.setMetadata(getMetaData(mVideoInfo));
                } catch (IllegalArgumentException e) {
                    Logger.i(TAG, "-------------------------- IllegalArgumentException 2", e.getMessage());
                } catch (IllegalStateException e) {
                    Logger.i(TAG, "-------------------------- IllegalStateException 2", e.getMessage());
                } catch (IOException e) {
                    Logger.i(TAG, "-------------------------- IOException 2 ", e.getMessage());
                }
            }

            @Override
            public void onPlay() {
                // Only PAUSED resumes. From any other state, such as CONNECTING while a load
                // prepares, play does nothing. Clearing mStatePause also lets the next load start
                // by itself.
                int state = mPlaybackState.getState();
                switch (state) {
                    case PlaybackState.STATE_PAUSED:
                        mStatePause = false;
                        mMediaPlayer.start();
                        mPlaybackState = new PlaybackState.Builder(mPlaybackState)
                                .setState(PlaybackState.STATE_PLAYING, getCurrentPosition(), 1.f)
                                .build();
                        mMediaSession.setPlaybackState(mPlaybackState);
                        updateNotification();
                        break;
                }
            }

            @Override
            public void onPause() {
                // Only PLAYING pauses. The position is read after the player pauses, so the
                // published PAUSED state records where playback stopped.
                int state = mPlaybackState.getState();
                switch (state) {
                    case PlaybackState.STATE_PLAYING:
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                        }
                        mStatePause = true;
                        mPlaybackState = new PlaybackState.Builder(mPlaybackState)
                                .setState(PlaybackState.STATE_PAUSED, getCurrentPosition(), 1.f)
                                .build();
                        mMediaSession.setPlaybackState(mPlaybackState);
                        updateNotification();
                        break;
                }
            }

            @Override
            public void onSkipToNext() {
                // User skip; the completion listener calls the same method with false.
                publishSkipToNext(true);
            }

            @Override
            public void onSkipToPrevious() {
                // Resets the player, clears the start offset and publishes SKIPPING_TO_PREVIOUS at
                // position 0. Unlike skip to next, it writes no is_user_action extra, so the
                // session extras keep whatever the last skip to next set.
                if (mMediaPlayer != null)
                    mMediaPlayer.reset();

                mPosition = 0;
                mPlaybackState = new PlaybackState.Builder(mPlaybackState)
                        .setState(PlaybackState.STATE_SKIPPING_TO_PREVIOUS, 0, 1.f)
                        .build();
                mMediaSession.setPlaybackState(mPlaybackState);
                updateNotification();
            }

            // Stops the player, releases the Wi-Fi lock and removes the notification, but leaves
            // the published PlaybackState unchanged. The next load acquires the lock again.
            @Override
            public void onStop() {
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                }
                if (mWifiLock != null && mWifiLock.isHeld())
                    mWifiLock.release();//WifiLock
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Same id that updateNotification posts under, so this removes the media
                // notification.
                mNotificationManager.cancel(280788);
            }
        };
        return mMediaSessionCallback;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaMetadata getMetaData(YoutubeVideo video) {
        // Needs a non-null video; onCreate seeds mVideoInfo with an empty YoutubeVideo for the
        // first calls. The album key is always set to an empty string.
        return new MediaMetadata.Builder()
                .putString(MediaMetadata.METADATA_KEY_MEDIA_ID, video.getId())
                .putString(MediaMetadata.METADATA_KEY_TITLE, video.getTitle())
                .putString(MediaMetadata.METADATA_KEY_GENRE, video.getGenre())
                .putString(MediaMetadata.METADATA_KEY_ARTIST, video.getArtist())
                .putString(MediaMetadata.METADATA_KEY_AUTHOR, video.getAuthorName())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, "")
                .build();
    }

    /**
     * True while paused, and also while a paused load is waiting to be resumed.
     */
    public boolean getStatePause() {
        return mStatePause;
    }

    /**
     * Milliseconds from the player, or 0 with no player; this is the position recorded in each
     * PLAYING and PAUSED state.
     */
    public int getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MediaSession.Token getMediaSessionToken() {
        // Controllers connect to the session with this token; the session exists only after
        // onCreate.
        return mMediaSession.getSessionToken();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPrepared(MediaPlayer mp) {
        // The seek comes before start so playback begins at the saved offset; 0 means the start
        // and skips the seek. Example: mPosition 90000 begins 90 seconds in.
        if (mPosition > 0)
            mMediaPlayer.seekTo(mPosition);

        // A paused load stays prepared but not started. It waits for onPlay, which finds the
        // PAUSED state that onPlayFromSearch published.
        if (mStatePause)
            if (mMediaPlayer.isPlaying()) mMediaPlayer.pause();

        if (!mStatePause) {
            mMediaPlayer.start();
            mPlaybackState = new PlaybackState.Builder(mPlaybackState)
                    .setState(PlaybackState.STATE_PLAYING, getCurrentPosition(), 1.f)
                    .build();
            mMediaSession.setPlaybackState(mPlaybackState);
            updateNotification();
        }

        // Installed for every load, paused ones too, so a paused load later resumed with play
        // still advances. On completion it advances like a skip, with is_user_action set to false.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a track that was PLAYING advances. After pause, stop or a skip, the state
                // is not PLAYING, so a completion then publishes nothing.
                if (mPlaybackState.getState() == PlaybackState.STATE_PLAYING)
                    publishSkipToNext(false);
            }
        });
    }

    /**
     * Resets the player and publishes SKIPPING_TO_NEXT. is_user_action is true for a user skip and
     * false on natural completion, so a listener can tell a user skip from auto-advance.
     */
    private void publishSkipToNext(boolean isUserAction) {
        // Reset first, so the finished or skipped track stops before listeners react to
        // SKIPPING_TO_NEXT.
        if (mMediaPlayer != null)
            mMediaPlayer.reset();

        mPosition = 0;
        Bundle mediaExtra = new Bundle();
        mediaExtra.putBoolean("com.imusic.multimedia.mediacontrol.is_user_action", isUserAction);
        // The extras go on the session before the new state, so a listener reacting to
        // SKIPPING_TO_NEXT can already read the flag.
        mMediaSession.setExtras(mediaExtra);
        mPlaybackState = new PlaybackState.Builder(mPlaybackState)
                .setState(PlaybackState.STATE_SKIPPING_TO_NEXT, 0, 1.f)
                .build();
        mMediaSession.setPlaybackState(mPlaybackState);
        updateNotification();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer call the OnCompletionListener after an error, so an
        // error while PLAYING advances to the next track as if the track had finished.
        Logger.e(TAG, "Media player error: what=" + what + ", extra=" + extra);
        return false; // true indicates we handled the error
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Local binding: a client casts the binder to ServiceBinder and calls getService.
        return mBinder;
    }

    /**
     * Builds the player once, with wake mode and this service as its prepared and error listener;
     * later calls only reset it, so those listeners stay attached.
     */
    void createMediaPlayerIfNeeded() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            /**
             * Make sure the media player will acquire a wake-lock while
             * playing. If we don't do that, the CPU might go to sleep while the
             * song is playing, causing playback to stop.
             */
            mMediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            /**
             * Listen for when the media player is prepared and ready for
             * playback.
             */

            mMediaPlayer.setOnPreparedListener(this);

            /**
             * Listen for errors.
             */
            mMediaPlayer.setOnErrorListener(this);
        } else
            mMediaPlayer.reset();
    }

    public static MediaPlayerService getInstance() {
        return _instance;
    }

    @Override
    public void onCreate() {
        // Below Android 5.0 all setup is skipped, super.onCreate included. MainActivity's instance
        // must already exist, because the version check is read from it.
        if (MainActivity.getInstance().isSDK50orGreater()) {
            super.onCreate();
            _instance = this;
            mVideoInfo = new YoutubeVideo();
            mPosition = 0;
            mStatePause = false;
            // Starts at NONE and advertises every transport action that the callback implements,
            // play from search included, since that is the entry point for a load with extras.
            mPlaybackState = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PAUSE
                            | PlaybackState.ACTION_PLAY
                            | PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_SKIP_TO_NEXT
                            | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                            | PlaybackState.ACTION_PLAY_FROM_SEARCH)
                    .setState(PlaybackState.STATE_NONE, 0, 1.f)
                    .build();
            mMediaSession = new MediaSession(this, SESSION_TAG);
            mMediaSession.setCallback(getMediaSessionCallback());
            mMediaSession.setActive(true);
            mMediaSession.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS
                    | MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
            mMediaSession.setPlaybackState(mPlaybackState);
            mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            createMediaPlayerIfNeeded();
            //WifiLock
            mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mta_musictube_wifi_mylock");
            // Each streamed load acquires it, so it is not reference-counted: one release frees it.
            mWifiLock.setReferenceCounted(false);
            // A controller on the service's own session. onStartCommand uses it so that
            // notification buttons go through the same callback as external controllers.
            mMediaController = new MediaController(this, mMediaSession.getSessionToken());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player, session and lock from onCreate, under the same version check.
        if (MainActivity.getInstance().isSDK50orGreater()) {
            mMediaPlayer.release();
            mMediaSession.release();
            mStatePause = false;
            //WifiLock
            if (mWifiLock != null && mWifiLock.isHeld())
                mWifiLock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification button intents arrive here. Each action becomes a transport-control call,
        // so the callback's state checks still apply: for example, ACTION_PLAY while CONNECTING
        // does nothing.
        if (MainActivity.getInstance().isSDK50orGreater() && intent != null && intent.getAction() != null)
            switch (intent.getAction()) {
                case MusicService.ACTION_PLAY:
                    mMediaController.getTransportControls().play();
                    break;
                case MusicService.ACTION_PAUSE:
                    mMediaController.getTransportControls().pause();
                    break;
                case MusicService.ACTION_SKIP:
                    mMediaController.getTransportControls().skipToNext();
                    break;
                case MusicService.ACTION_REWIND:
                    mMediaController.getTransportControls().skipToPrevious();
                    break;
                case MusicService.ACTION_STOP:
                    mMediaController.getTransportControls().stop();
                    break;
                default:
                    Logger.d(TAG, "onStartCommand default");
                    break;
            }
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Notification.Action createAction(int icon, String title, String action) {
        // The buttons differ only by intent action. The action counts when PendingIntents are
        // matched, so each button gets its own PendingIntent although all use request code 1;
        // flags 0 keep an existing match.
        Intent intent = new Intent(this, MediaPlayerService.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(
                getApplicationContext(), 1, intent, 0);
        return new Notification.Action.Builder(icon, title, pendingIntent).build();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void updateNotification() {
        Notification.Action actionPlayPause;
        // The middle button follows the state: pause while PLAYING, and play for every other
        // state.
        if (mPlaybackState.getState() == PlaybackState.STATE_PLAYING)
            actionPlayPause = createAction(R.drawable.ic_pause_white_24dp, AppUtils.getStringResource(R.string.label_pause), MusicService.ACTION_PAUSE);
        else
            actionPlayPause = createAction(R.drawable.ic_play_arrow_white_24dp, AppUtils.getStringResource(R.string.label_play), MusicService.ACTION_PLAY);

        String trackTitle;
        // Fallback text is used only when mVideoInfo is null.
        if (mVideoInfo != null)
            trackTitle = mVideoInfo.getTitle();
        else
            trackTitle = "Title song.";
        String artist;
        if (mVideoInfo != null)
            artist = mVideoInfo.getArtist();
        else
            artist = "Artist.";

        String albumUrl;
        if (mVideoInfo != null)
            albumUrl = mVideoInfo.getThumbnail();
        else
            albumUrl = "";

        // The order of the actions matters: previous is 0, play/pause 1, next 2 and close 3, and
        // the compact view shows 1 and 2. The notification is ongoing only while PLAYING, so a
        // paused one can be swiped away.
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_TRANSPORT)
                .setSmallIcon(R.drawable.ic_notification)
                .setUsesChronometer(true)
                .setContentIntent(createContentIntent())
                .setTicker(trackTitle)
                .setContentTitle(trackTitle)
                .setContentText(artist)
                .setOngoing(mPlaybackState.getState() == PlaybackState.STATE_PLAYING)
                .setShowWhen(false)
                .setAutoCancel(false)
                .addAction(createAction(R.drawable.ic_skip_previous_white_24dp, AppUtils.getStringResource(R.string.label_previous), MusicService.ACTION_REWIND))
                .addAction(actionPlayPause)
                .addAction(createAction(R.drawable.ic_skip_next_white_24dp, AppUtils.getStringResource(R.string.label_next), MusicService.ACTION_SKIP))
                .addAction(createAction(R.drawable.ic_close_black_24dp, AppUtils.getStringResource(R.string.label_close), MusicService.ACTION_STOP))
                .setStyle(new Notification.MediaStyle().setMediaSession(mMediaSession.getSessionToken())
                        .setShowActionsInCompactView(1, 2));

        // Album art is not loaded into the notification.
        if (!AppUtils.isNullOrEmpty(albumUrl)) {
        }
        Notification notification = notificationBuilder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id makes each update replace the previous notification, and onStop cancels it
        // by the same id.
        notificationManager.notify(280788, notification);
    }

    private PendingIntent createContentIntent() {
        // Tapping the notification opens MainActivity. SINGLE_TOP reuses it when it is already on
        // top, and CANCEL_CURRENT replaces the PendingIntent from the previous update.
        Intent openUI = new Intent(this, MainActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 100, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public class ServiceBinder extends Binder {
        /**
         * Returns the outer service, so a bound client calls its public methods directly.
         */
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }
}
