package com.music.multimedia.mediacontrol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.io.IOException;

import unnamed.AppConfig;
import unnamed.AudioFocusCallback;
import unnamed.AudioFocusHelper;
import unnamed.YoutubeVideo;
import unnamed.Logger;
import unnamed.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Service that handles background media playback. It waits for Intents which signal the
 * service to perform specific operations: Play, Pause, Previous, Next, Stop, or play a video
 * in the background.
 */
public class MusicService extends Service implements
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, AudioFocusCallback {
    // The tag we put on debug messages
    final static String TAG = Logger.makeLogTag(MusicService.class);

    /**
     * On a ducking focus loss, both channels are set to 10% of full volume.
     */
    public static final float DUCK_VOLUME = 0.1f;

    // These are the Intent actions that we are prepared to handle.
    public static final String ACTION_TOGGLE_PLAYBACK = "com.imusic.multimedia.mediacontrol.action.TOGGLE_PLAYBACK";
    public static final String ACTION_PLAY = "com.imusic.multimedia.mediacontrol.action.PLAY";
    public static final String ACTION_BACKGROUND = "com.imusic.multimedia.mediacontrol.action.BACKGROUND";
    public static final String ACTION_PAUSE = "com.imusic.multimedia.mediacontrol.action.PAUSE";
    public static final String ACTION_STOP = "com.imusic.multimedia.mediacontrol.action.STOP";
    public static final String ACTION_SKIP = "com.imusic.multimedia.mediacontrol.action.NEXT";
    public static final String ACTION_REWIND = "com.imusic.multimedia.mediacontrol.action.PREVIOUS";

    public static final String EXTRA_VIDEO_INFO = "com.imusic.multimedia.mediacontrol.video_information";
    public static final String EXTRA_URL_STREAMING = "com.imusic.multimedia.mediacontrol.uri";
    public static final String EXTRA_POSITION = "com.imusic.multimedia.mediacontrol.position";
    public static final String EXTRA_STATE_PAUSE = "com.imusic.multimedia.mediacontrol.states";
    public static final String EXTRA_MEDIA_VIDEO = "com.imusic.multimedia.mediacontrol.media_video_bundle";

    // Notification ID
    private static final int NOTIFICATION_ID = 280788;

    // Request code of the content intent.
    static final int REQUEST_CODE = 100;

    // Media playback states

    /**
     * Indicates the player state, among 5 state below.
     */
    enum PlayState {
        Retrieving, // waiting for media to play
        Stopped, // media player is stopped and not prepared to play
        Preparing, // media player is preparing...
        Playing, // playback active (media player ready!). (but the media player may actually be
        // paused in this state if we don't have audio focus. But we stay in this state so that we know we have to resume playback once we get focus back)
        Paused // playback paused (media player ready!)
    }

    /**
     * Starts in Retrieving, so play requests before the first background request only set
     * mStartPlayingAfterRetrieve.
     */
    PlayState mState = PlayState.Retrieving;

    /**
     * Whether playback should start once media is ready.
     */
    boolean mStartPlayingAfterRetrieve = false;
    /**
     * The URI that playBGVideo hands to setDataSource.
     */
    Uri mWhatToPlayAfterRetrieve = null;

    PauseReason mPauseReason = PauseReason.UserRequest;

    // helper that requests and abandons audio focus.
    AudioFocusHelper mAudioFocusHelper = null;

    // remote control client and media button receiver.
    RemoteControlClient mRemoteControlClient;
    ComponentName mMediaButtonReceiverComponent;

    // audio and notification managers.
    AudioManager mAudioManager;
    NotificationManager mNotificationManager;
    // Accessor wrapper for Notification APIs
    Notification.Builder mNotificationBuilder = null;
    /**
     * A dummy album art we create for the remote control (the remote control needs to be passed
     * an image, even if it's just a black, empty image).
     */
    Bitmap mDummyAlbumArt;

    MediaPlayer mMediaPlayer = null;
    /**
     * Makes sure the media player exists and has been reset. This will create the media player
     * if needed, and if it already exists, it will reset it so we can start over playing another track
     */
    void createMediaPlayerIfNeeded() {
        // reset returns an existing player to Idle, which setDataSource requires. Calling it on an
        // already initialized player throws IllegalStateException.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            // Make sure the media player will acquire a wake-lock while playing. If we don't do
            // that, the CPU might go to sleep while the song is playing, causing playback to stop.
            //
            // Remember that to use this, we have to declare the android.permission.WAKE_LOCK
            // permission in AndroidManifest.xml.
            mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);

            // we want the media player to notify us when it's ready preparing, and when it's done playing:
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnErrorListener(this);
        } else
            mMediaPlayer.reset();
    }

    /**
     * No focus is assumed until tryToGetAudioFocus succeeds.
     */
    AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;

    // Type of audio focus we have:
    enum AudioFocus {
        NoFocusNoDuck, // we don't have audio focus, and can't duck
        NoFocusCanDuck, // we don't have focus, but can play at a low volume ("ducking")
        Focused       // we have full audio focus
    }

    // Wifi lock that we hold when streaming files from the internet, in order to prevent the
    // device from shutting off the Wifi radio
    WifiManager.WifiLock mWifiLock;

    YoutubeVideo mVideoInfo = null;

    enum PauseReason {
        UserRequest, // paused by user request
        FocusLoss, // paused because of audio focus loss
    }

    static MusicService _instance;
    /**
     * Start offset in milliseconds, applied in onPrepared only when greater than zero.
     */
    int mPosition = 0;

    /**
     * True means a prepared player must not be started.
     */
    boolean mStatePause = false;

    public static MusicService getInstance() {
        return _instance;
    }

    /**
     * Called when the service is created. We acquire the system services we need and create
     * the media player by calling createMediaPlayerIfNeeded.
     */
    @Override
    public void onCreate() {
        // getInstance returns null until the service is first created.
        _instance = this;
        mPosition = 0;
        mStatePause = false;
        mWifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createWifiLock(
                WifiManager.WIFI_MODE_FULL, "mta_musictube_wifi_mylock");

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        // Create the Audio Focus Helper.

        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);

        createMediaPlayerIfNeeded();
        /**
         * Create a dummy cover art. The RemoteControlClient needs to have a Bitmap representing
         * its background, so we create one to pass to it.
         */
        mDummyAlbumArt = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_default_art);
        mMediaButtonReceiverComponent = new ComponentName(this, MusicIntentReceiver.class);
    }

    /**
     * Called when we receive an Intent. When we receive an intent sent to us via startService(),
     * this is the method that gets called. So here we react appropriately depending on the
     * Intent's action, which specifies what is being requested of us.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // An action matching no case does nothing, and the service still returns START_NOT_STICKY.
        switch (action) {
            case ACTION_TOGGLE_PLAYBACK:
                processTogglePlaybackRequest();
                break;
            case ACTION_PLAY:
                processPlayRequest();
                break;
            case ACTION_PAUSE:
                processPauseRequest();
                break;
            case ACTION_REWIND:
                processSkipToPreviousRequest();
                break;
            case ACTION_STOP:
                processStopRequest();
                break;
            case ACTION_SKIP:
                processSkipToNextRequest();
                break;
            case ACTION_BACKGROUND:
                processBackgroundRequest(intent);
                break;
        }

        // Means we started the service, but don't want it to restart in case it's killed.
        return START_NOT_STICKY;
    }

    // --- Action processors ---
    void processTogglePlaybackRequest() {
        Logger.i(TAG, "processTogglePlaybackRequest");
        // Retrieving and Preparing count as not paused, so a toggle then takes the pause path.
        if (mState == PlayState.Paused || mState == PlayState.Stopped)
            processPlayRequest();
        else
            processPauseRequest();
    }

    void processPlayRequest() {
        Logger.i(TAG, "processPlayRequest");
        if (mState == PlayState.Retrieving) {
            // If we are still retrieving media, just set the flag to start playing when we're
            // ready
            mWhatToPlayAfterRetrieve = null; // play the first video
            mStartPlayingAfterRetrieve = true;
            return;
        }
        if (mState != PlayState.Retrieving) {
            // Focus is requested before any start. If it is denied, mAudioFocus keeps its old
            // value and configAndStartMediaPlayer may pause instead of starting.
            tryToGetAudioFocus();
            if (mState == PlayState.Stopped) {
                // If we're stopped, start playing the current video
                playBGVideo(null);
            } else if (mState == PlayState.Paused) {
                // If we're paused, just continue playback and restore the 'foreground service' state.
                mState = PlayState.Playing;
                // Requires mVideoInfo, set by an earlier background request.
                setUpAsForeground(mVideoInfo.getTitle() + " (PLAYING)", mVideoInfo.getArtist(), mVideoInfo.getThumbnail());
                configAndStartMediaPlayer();
            }
            mStatePause = false;
            // Tell any remote controls that our playback state is 'playing'.
            if (mRemoteControlClient != null)
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
        }
    }

    void processPauseRequest() {
        Logger.i(TAG, "processPauseRequest");
        // A pause while Retrieving returns before mStatePause is set, so it only cancels the
        // pending start.
        if (mState == PlayState.Retrieving) {
            // If we are still retrieving media, then the user must have hit pause before we
            // finished retrieving. Cancel the whole thing.
            mStartPlayingAfterRetrieve = false;
            return;
        }
        // Only an actual Playing player is paused here. In Preparing, just mStatePause is set
        // below, which makes onPrepared skip starting playback.
        if (mState == PlayState.Playing) {
            mState = PlayState.Paused;
            mMediaPlayer.pause();
            relaxResources(false); // while paused, we always retain the MediaPlayer
        }
        mStatePause = true;
        // Tell any remote controls that our playback state is 'paused'.
        if (mRemoteControlClient != null)
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);

    }

    void processSkipToNextRequest() {
        Logger.i(TAG, "processSkipToNextRequest");
        // The current track is dropped before MainActivity picks the next one.
        // MainActivity.getInstance() must be non-null here.
        if (mMediaPlayer != null)
            mMediaPlayer.reset();
        MainActivity.getInstance().doNextBackGround(true);
    }

    void processSkipToPreviousRequest() {
        Logger.i(TAG, "processSkipToPreviousRequest");
        // The current track is dropped before MainActivity picks the previous one.
        // MainActivity.getInstance() must be non-null here.
        if (mMediaPlayer != null)
            mMediaPlayer.reset();
        MainActivity.getInstance().doPreviousBackGround();
    }

    void processStopRequest() {
        processStopRequest(false);
    }

    void processStopRequest(boolean force) {
        Logger.i(TAG, "processStopRequest");
        // Playing, Paused and Preparing stop; with force, resources are released from any state,
        // Retrieving too.
        if (mState == PlayState.Playing || mState == PlayState.Paused || mState == PlayState.Preparing || force) {
            mState = PlayState.Stopped;
            // Let go of all resources...
            relaxResources(true);
            giveUpAudioFocus();
            // Tell any remote controls that our playback state is 'stopped'.
            if (mRemoteControlClient != null)
                mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
            // Service is no longer necessary. Will be started again if needed.
            stopSelf();
            mStatePause = false;
        }
    }

    /**
     * Releases resources used by the service for playback. This includes the 'foreground service'
     * status and wifi lock. The media player is released only on request:
     * true : reset mediaPlayer, and release it.
     * false : keep the media player.
     */
    void relaxResources(boolean releaseMediaPlayer) {

        // stop being a foreground service
        stopForeground(true);

        // stop and release the Media Player, if it's available
        if (releaseMediaPlayer && mMediaPlayer != null) {
            // reset before release stops any ongoing playback. Nulling it lets
            // createMediaPlayerIfNeeded build a new player.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // we can also release the Wifi lock, if we're holding it
        if (mWifiLock.isHeld()) mWifiLock.release();
    }

    void giveUpAudioFocus() {
        // mAudioFocus changes only when abandoning succeeds. Otherwise it stays Focused.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    /**
     * Reconfigures MediaPlayer according to audio focus settings and starts or pauses it
     * if needed.
     */
    void configAndStartMediaPlayer() {
        // Requires a prepared, non-null mMediaPlayer. Callers reach this only from Playing or
        // Paused, or from onPrepared.
        if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we pause the media player.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } else { // we have audio focus:
            if (mAudioFocus == AudioFocus.NoFocusCanDuck)
                mMediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);  // we'll be relatively quiet
            else
                mMediaPlayer.setVolume(1.0f, 1.0f); // we can be loud

            // If we were playing, resume playback.
            if (!mMediaPlayer.isPlaying())
                mMediaPlayer.start();
        }
    }

    void processBackgroundRequest(Intent intent) {
        Logger.d(TAG, "processAddRequest ", mState);
        // Without the bundle, the previous video info, stream URI, position and pause flag are
        // reused as they are.
        Bundle bundle = intent.getExtras().getBundle(EXTRA_MEDIA_VIDEO);
        if (bundle != null) {
            mVideoInfo = (YoutubeVideo) bundle.getSerializable(EXTRA_VIDEO_INFO);
            mWhatToPlayAfterRetrieve = (Uri) bundle.getParcelable(EXTRA_URL_STREAMING);
            mPosition = bundle.getInt(EXTRA_POSITION);
            mStatePause = bundle.getBoolean(EXTRA_STATE_PAUSE);
        }
        mStartPlayingAfterRetrieve = true;
        tryToGetAudioFocus();
        playBGVideo(mVideoInfo);
        // The player is still Preparing here, so this only sets mStatePause and reports paused.
        // onPrepared then holds playback back in Paused.
        if (mStatePause)
            processPauseRequest();

    }

    void tryToGetAudioFocus() {
        // mAudioFocus changes only when the request succeeds.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    boolean mIsStreaming = false;

    /**
     * Starts preparing playback of the stream in mWhatToPlayAfterRetrieve. If info is null,
     * the currently playing song info is used instead.
     *
     * @param info :  (optional) video information.
     */
    void playBGVideo(YoutubeVideo info) {
        try {
            YoutubeVideo songInfo;
            if (info == null)
                songInfo = AppConfig.playingInfo.currentSongInfo;
            else
                songInfo = info;
            // Dropping to Stopped and releasing the foreground status and wifi lock first means
            // each call holds the lock at most once. setUpAsForeground below restores the
            // foreground status.
            mState = PlayState.Stopped;
            relaxResources(false); // release everything except MediaPlayer
            if (songInfo != null) {
                createMediaPlayerIfNeeded();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The stream comes from mWhatToPlayAfterRetrieve, not from songInfo. songInfo only
                // decides whether a source is set at all.
                mMediaPlayer.setDataSource(this, mWhatToPlayAfterRetrieve);
                // Offline mode is judged from mVideoInfo, and it decides whether the wifi lock is
                // held.
                mIsStreaming = !AppUtils.isModeOffline(mVideoInfo);
            }
            // Preparing lasts until onPrepared moves the state to Playing, or to Paused for a
            // paused load.
            mState = PlayState.Preparing;
            // Notification text and remote control metadata always come from mVideoInfo, even when
            // info is passed, so mVideoInfo must be non-null here.
            setUpAsForeground(mVideoInfo.getTitle() + " (LOADING)", mVideoInfo.getArtist(), mVideoInfo.getThumbnail());

            // Use the media button APIs to register ourselves for media button events
            mAudioManager.registerMediaButtonEventReceiver(mMediaButtonReceiverComponent);

            // Use the remote control APIs to set the playback state
            if (mRemoteControlClient == null) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                intent.setComponent(mMediaButtonReceiverComponent);
                // The media button broadcast is aimed at mMediaButtonReceiverComponent, the same
                // receiver registered for hardware media buttons.
                mRemoteControlClient = new RemoteControlClient(PendingIntent.getBroadcast(this, 0, intent, 0));
                mAudioManager.registerRemoteControlClient(mRemoteControlClient);
            }
            // Remote controls are told PLAYING before preparation finishes.
            mRemoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
            mRemoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
            // Update the remote controls
            mRemoteControlClient.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, mVideoInfo.getArtist())
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUM, "")
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, mVideoInfo.getTitle())
                    .putLong(MediaMetadataRetriever.METADATA_KEY_DURATION,
                            mVideoInfo.getDuration())
                    .putBitmap(
                            RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK,
                            mDummyAlbumArt)
                    .apply();

            // starts preparing the media player in the background. When it's done, it will call
            // our OnPreparedListener (that is, the onPrepared() method on this class, since we set
            // the listener to 'this').
            mMediaPlayer.prepareAsync();

            // If we are streaming from the internet, we want to hold a Wifi lock, which prevents
            // the Wifi radio from going to sleep while the song is playing. If, on the other hand,
            // we are *not* streaming, we want to release the lock if we were holding it before.
            if (mIsStreaming)
                mWifiLock.acquire();
            else if (mWifiLock != null && mWifiLock.isHeld()) mWifiLock.release();
        } catch (IOException ex) {
            Logger.i(TAG, "IOException playing next song: " + ex.getMessage());
        }
    }

    public boolean getStatePause() {
        return mStatePause;
    }

    /**
     * Returns the current position of the media player, or 0 if there is none.
     */
    public int getCurrentPosition() {
        // Milliseconds from the start of the track.
        return (mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused. The service is driven only by startService intents.
        return null;
    }

    /**
     * <code>onPrepared()</code> is called when media player is done preparing.
     *
     * @param player : media player.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        // seekTo takes milliseconds and runs before configAndStartMediaPlayer, so playback
        // starts, or a paused load later resumes, at the saved offset instead of at zero.
        if (mPosition > 0)
            mMediaPlayer.seekTo(mPosition);
        // When mStatePause is set, for example by a pause that arrived while preparing, the
        // prepared player is left unstarted in Paused, so a play request starts it.
        if (!mStatePause) {
            /**
             * The media player is done preparing.
             * - set state = Playing
             * - update notification bar.
             * - configAndStartMediaPlayer
             */
            mState = PlayState.Playing;
            // The builder was created by setUpAsForeground in playBGVideo before prepareAsync, so
            // it exists by the time this runs.
            updateNotification(mVideoInfo.getTitle() + " (PLAYING)", mVideoInfo.getAuthorName(), mVideoInfo.getThumbnail());
            configAndStartMediaPlayer();
        } else
            mState = PlayState.Paused;
        // The listener is replaced on every prepare, paused ones too. It advances only from
        // Playing, so a completion after pause or stop never skips ahead.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d(TAG, "--------------------------- onCompletion", " call skipToNext", " mStatePause ", mStatePause, " mState = ", mState);
                if (mState == PlayState.Playing) {
                    // Cleared so the next track starts at its beginning instead of reusing the
                    // old offset.
                    mPosition = 0;
                    // MainActivity.getInstance() must be non-null when a track completes.
                    MainActivity.getInstance().doNextBackGround(false);
                }
            }
        });
    }

    void updateNotification(String songTitle, String artistName, String thumbNail) {
        mNotificationBuilder.setTicker(songTitle).setContentTitle(songTitle)
                .setContentText(artistName).setContentIntent(createContentIntent());
        if (!AppUtils.isNullOrEmpty(thumbNail))
            mNotificationBuilder.setLargeIcon(ImageLoader.getInstance().loadImageSync(thumbNail));
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Configures service as a foreground service. A foreground service is a service that's doing
     * something the user is actively aware of (such as playing music), and must appear to the
     * user as a notification. That's why we create the notification here.
     */
    void setUpAsForeground(String text, String artistName, String thumbNail) {

        mNotificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setTicker(text)
                .setContentTitle(text)
                .setContentText(artistName)
                .setContentIntent(createContentIntent())
                .setOngoing(true);
        if (!AppUtils.isNullOrEmpty(thumbNail))
            mNotificationBuilder.setLargeIcon(ImageLoader.getInstance().loadImageSync(thumbNail));
        // startForeground and updateNotification post under the same NOTIFICATION_ID, so updates
        // replace the foreground notification instead of adding one.
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * this function create Pending Intent which will fire when notification is clicked.
     *
     * @return pending intent that opens MainActivity
     */
    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(this, MainActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT with the fixed REQUEST_CODE cancels the intent from the previous
        // notification each time. SINGLE_TOP reuses MainActivity when it is already on top.
        return PendingIntent.getActivity(this, REQUEST_CODE,
                openUI, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Called when there's an error playing media. When this happens, the media player goes to
     * the Error state. We warn the user about the error and reset the media player.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppUtils.showMessageToast("Media player error! Resetting.");
        Logger.e(TAG, "Error: what=" + String.valueOf(what) + ", extra=" + String.valueOf(extra));

        mState = PlayState.Stopped;
        // The player is released and nulled, so the next playBGVideo builds a fresh one instead of
        // reusing one in the Error state.
        relaxResources(true);
        giveUpAudioFocus();

        // Returning true keeps MediaPlayer from also calling the completion listener, so an error
        // never auto-advances to the next track.
        return true; // true indicates we handled the error
    }

    /**
     * Called when audio focus has gained.
     */
    @Override
    public void onGainedAudioFocus() {
        AppUtils.showMessageToast("gained audio focus.");
        // Playback resumes only in Playing, so a user pause is not undone by regaining focus.
        mAudioFocus = AudioFocus.Focused;

        // restart media player with new focus settings
        if (mState == PlayState.Playing)
            configAndStartMediaPlayer();
    }

    /**
     * Called when audio focus has lost.
     */
    @Override
    public void onLostAudioFocus(boolean canDuck) {
        AppUtils.showMessageToast("lost audio focus." + (canDuck ? "can duck" :
                "no duck"));
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (mMediaPlayer != null && mMediaPlayer.isPlaying())
            configAndStartMediaPlayer();
    }

    /**
     * Called when the service is being destroyed. This is where we clean up our resources:
     * the MediaPlayer, the foreground notification, the wifi lock, audio focus, the remote
     * control client and the media button receiver.
     */
    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        mState = PlayState.Stopped;
        relaxResources(true);
        giveUpAudioFocus();
        if (mRemoteControlClient != null)
            mAudioManager.unregisterRemoteControlClient(mRemoteControlClient);
        mAudioManager.unregisterMediaButtonEventReceiver(mMediaButtonReceiverComponent);
    }
}
