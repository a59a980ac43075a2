/*
 * Main screen of the app: a genre drawer, a content frame whose fragments are swapped by tag, and
 * a sliding-up panel holding a video player that collapses into a mini player. Playback moves
 * between the in-activity player view and a background service. On API 21+ that goes through a
 * MediaController bound to MediaPlayerService; below 21 it goes through intent actions sent to
 * MusicService. The song, stream URL and position are passed along on each hand-off. The activity
 * also drives banner, native and interstitial ads from the Amazon and Facebook ad SDKs, where a
 * failed load in one network can fall back to the other, and an exit dialog that may show an
 * interstitial before finishing. Much of the state is shared through a static instance set in
 * onCreate and through static AppConfig and AppConstants fields.
 */
package com.music.multimedia;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.imusicforyoutube.R;
import com.music.multimedia.controller.AboutActivity;
import com.music.multimedia.controller.AdsViewBanner;
import com.music.multimedia.controller.PlayerYoutubeView;
import com.music.multimedia.controller.SearchChannelTabView;
import com.music.multimedia.controller.SearchVideosTabView;
import com.music.multimedia.controller.SearchYoutubePlaylistsTabView;
import com.music.multimedia.controller.TwitterShareActivity;
import com.music.multimedia.mediacontrol.MediaPlayerService;
import com.music.multimedia.mediacontrol.MusicService;
import com.music.multimedia.util.ScreenReceiver;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import unnamed.AdsSettings;
import unnamed.BusyIndicator;
import unnamed.ArtistListFragment;
import unnamed.FavoritesFragment;
import unnamed.GenreFragment;
import unnamed.HistoryFragment;
import unnamed.OfflineFragment;
import unnamed.AppConfig;
import unnamed.PlayerBottomFragment;
import unnamed.PlayerOfflineFragment;
import unnamed.YoutubePlayerFragment;
import unnamed.LocalPlaylistsFragment;
import unnamed.SearchFragment;
import unnamed.Genre;
import unnamed.YoutubeVideo;
import unnamed.HistoryStore;
import unnamed.VersionHelper;
import unnamed.AppConstants;
import unnamed.AppFolders;
import unnamed.ImageLoaderConfig;
import unnamed.Logger;
import unnamed.FileUtils;
import unnamed.NetworkUtils;
import unnamed.AppUtils;
import unnamed.DebugUtils;
import unnamed.DownloadCallback;
import unnamed.GenreMenuAdapter;
import unnamed.TitledFragment;
import unnamed.NationChoiceDialog;

/**
 * Main Screen of the application
 */
public class MainActivity extends FragmentActivity implements ServiceConnection {
    /**
     * Root genre screen; reused by initView, updateNewGenreData and selectGenre, and rebuilt only
     * when selectGenre receives a genre whose id differs from the fragment's FRAGMENT_ID_PARAM
     * argument.
     */
    private GenreFragment _genreView;
    FavoritesFragment mFavoriteView;
    /**
     * Set by showHistory and kept so playVideo can call refreshData on it after saving a song,
     * when the caller asked for a history refresh.
     */
    HistoryFragment mHistoryView;
    /**
     * Set by showOfflineVideo; refreshOffline refreshes it only while the reference is non-null.
     */
    OfflineFragment mOfflineView;
    /**
     * Set by showPlaylists; refreshPlaylist reaches its playlist view through this reference when
     * a request with code 1 returns RESULT_OK.
     */
    private LocalPlaylistsFragment _playlistViewFragment;
    private static final String TAG = Logger.makeLogTag(MainActivity.class);
    /**
     * Request code for the storage permission; onRequestPermissionsResult matches it to decide
     * whether the public data folders are created or cleared.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x11F;

    /**
     * Set by initActivity from the external storage state: false when storage is not mounted or
     * the private files directory could not be read.
     */
    public boolean mHasSDCard = true;
    private GenreMenuAdapter _adapterSlideMenu;
    private ListView listViewDrawerMenu;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    public Menu mMenu;
    public SearchVideosTabView mSearchTracksTabView;
    public SearchYoutubePlaylistsTabView mSearchYoutubePlaylistsTabView;
    public SearchChannelTabView mSearchChannelTabView;
    public int mSearchCurrentTabIndex;
    public String mSearchQuery;


    /**
     * Extra banner view added by the remote-config callback; when present, its measured height is
     * added to the collapsed panel height so the mini player sits above it.
     */
    AdsViewBanner _bannerView;

    /**
     * Panel height captured when the layout is built and again on each expand; updatePlayerLayout
     * restores it, and a value of 0 means nothing is restored.
     */
    private int panelHeight;

    /**
     * Static handle behind getInstance, assigned early in onCreate so helpers called during setup
     * can reach this activity; it is null until the first onCreate runs.
     */
    static MainActivity _instance;

    private SlidingUpPanelLayout mLayout;
    /**
     * Inflated mini-player view; its layout_video_content child receives playerView while the
     * panel is collapsed, and its measured height is the base of every collapsed panel height.
     */
    private ViewGroup mMiniPlayer;
    private ViewGroup mLayoutMiniplayer;
    /**
     * Created lazily by the first playVideo or playVideoNotify call, so most methods check it for
     * null before use.
     */
    private PlayerYoutubeView playerView;

    private PlayerBottomFragment bottomPlayer;
    private PlayerOfflineFragment bottomOfflinePlayer;
    /**
     * True while the panel is collapsed into the mini player; set by the collapse listener and by
     * doBackStep, and cleared when a play request expands the panel.
     */
    private boolean _isMiniPlayer = false;
    /**
     * Records which container currently holds playerView, so switchPlayer moves the view only when
     * the requested mode differs from this value.
     */
    boolean _isPlayerInMiniLayout;
    public BusyIndicator mBusyIndicator;

    /**
     * True once setForegroundWindow has handed playback to the service; it blocks repeated
     * hand-offs, and stopMediaController clears it.
     */
    public boolean mIsInBackground = false;
    /**
     * Together with isAmazonAdsEnable, records which banner network last loaded; setAdsEnable
     * writes both, and showHideBannerAds only touches the network flagged here.
     */
    private boolean isFanAdsEnable = false;
    /**
     * Whether a native ad may be shown right now: playback and mini-player mode turn it off, and a
     * tab change turns it on only for tab 0.
     */
    private boolean isNativeAdsEnable = false;
    /**
     * Set once a native ad has actually loaded; the banner load handlers hide all banners only
     * when this and isNativeAdsEnable are both true on tab 0.
     */
    private boolean isShowNativeAds = false;
    /**
     * Index of the current detail tab; native ads are rendered only when it is 0.
     */
    private int currentTabDetail = 0;


    private AdView adView;
    private AdLayout adAmazonView;
    private boolean isAmazonAdsEnable = false;


    /**
     * Routes Facebook login and share results; onActivityResult forwards every request code other
     * than 1 to it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * Computed once in initFacebook; it decides whether sharing opens the share dialog or falls
     * back to the API or a login.
     */
    private boolean canPresentShareDialog;
    /**
     * App-indexing client; it is connected in onStart and disconnected in onStop, with a matching
     * start and end call.
     */
    private GoogleApiClient client;

    private YoutubePlayerFragment playerViewYoutubeApi;
    /**
     * Pending play request: play stores the expand and history flags here when an interstitial is
     * shown first, and onResumeFragments consumes them once the ad closes and the activity
     * resumes.
     */
    boolean _isRefreshHistory, _isPendingExpand, _isPendingToPlay;

    /**
     * Publish permission requested from Facebook login when sharing needs one and no dialog or
     * profile is available.
     */
    private static final String PERMISSION_FACEBOOK = "publish_actions";

    /**
     * Share results are only logged, so a failed or cancelled share gives the user no feedback.
     */
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
            Logger.d(TAG, "shareCallback onCancel ");
        }

        @Override
        public void onError(FacebookException error) {
            Logger.d(TAG, "shareCallback onError ", error.getMessage());

        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Logger.d(TAG, "shareCallback onSuccess ", result.getPostId());
        }
    };

    /**
     * Start time in milliseconds; showIntersitialAds measures elapsed time from it and resets it
     * each time it shows or starts loading an interstitial.
     */
    long _startedTime;
    /**
     * Keep-screen-on timer from handleLockScreenEvent; it is created once and cancelled in
     * onDestroy.
     */
    Timer _timer;
    TimerTask _task;
    private Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws,
        // so the overlay action bar is requested first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_main);
        // Assigned before initActivity and initView because both reach the activity through
        // getInstance, for example replaceFragment uses getInstance().getSupportFragmentManager().
        _instance = this;
        mBusyIndicator = new BusyIndicator(this);

        AppConfig.resetData();
        // Must run before createPlayerLayout: setupSlideMenu, called at its end, sets
        // listViewDrawerMenu, which resetHeaderFrame pads.
        initActivity();
        ImageLoaderConfig.initImageLoader(getInstance());
        initView();

        // Starts the remote config download; its callback may re-register ad ids and add the extra
        // banner on the UI thread once the config arrives.
        downloadNewVersion();
        // Builds the sliding panel and mini player and leaves the panel hidden until the first
        // play request.
        createPlayerLayout();

        _startedTime = new Date().getTime();
        // Relaxes the main-thread policy so later main-thread disk or network work does not
        // trigger StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // May open a permission rationale dialog on API 23+; the public data folders stay unset
        // until permission is granted.
        initFolderDownload();
        initFacebook();

        // Registers banners and preloads interstitials according to AdsSettings; it runs after
        // initFacebook in this sequence.
        registerAdsId();
        // Starts the once-a-minute check that keeps the screen awake while a video plays.
        handleLockScreenEvent();

        //not rotate screen
        MainActivity.getInstance()
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        // Binding with flags 0 does not create the service, so onServiceConnected fires only once
        // the service is running; onStart starts it on API 21+. Binding through the application
        // context means onDestroy must unbind through the same context.
        Intent intent = new Intent(MainActivity.this, MediaPlayerService.class);
        getApplicationContext().bindService(intent, this, 0);

        // Screen on, screen off and user-present events go to ScreenReceiver; the receiver is
        // unregistered in onDestroy.
        IntentFilter screenStateFilter = new IntentFilter();
        screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, screenStateFilter);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu is kept in mMenu so other code can reach its items after creation.
        getMenuInflater().inflate(R.menu.main, menu);
        this.mMenu = menu;
        return true;
    }

    @Override
    public void onBackPressed() {
        // doBackStep returns false only when the panel is not expanded and at most one fragment is
        // on the back stack; in that case the exit dialog is shown instead of closing the
        // activity.
        if (!doBackStep()) {
            exit();
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        try {
            // When interstitials may show more than once, this installs fresh listeners on the
            // existing interstitial objects. No load is started here, so the listeners take effect
            // on that instance's next load.
            if (AdsSettings.isShowIntersitialAdsMore()) {
                if (AdsSettings.isAmazonIntersitialAdsShowInRunning()) {
                    // Without an Amazon interstitial instance, a new one is created that shows
                    // itself when loaded; its failures fall back to nothing because isLoadOtherAds
                    // is false.
                    if (interstitialAmazonAd != null) {
                        // This replaces the listener set when the ad was created, so later loads
                        // of this instance show the ad right away and no longer carry the earlier
                        // exit behaviour.
                        interstitialAmazonAd.setListener(new com.amazon.device.ads.AdListener() {
                            @Override
                            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                                interstitialAmazonAd.showAd();
                                if (AdsSettings.isOtherRunningFAN() && interstitialAd != null) {

                                }
                                // Cleared because this resume path is not part of the exit flow,
                                // so a later dismissal must not finish the app.
                                isExitsApp = false;
                            }

                            @Override
                            public void onAdFailedToLoad(Ad ad, AdError adError) {
                                // When the fallback setting is on, a failed Amazon load reloads
                                // the Facebook interstitial, or creates one that shows on load.
                                if (AdsSettings.isOtherRunningFAN()) {
                                    if (interstitialAd != null) {
                                        interstitialAd.loadAd();
                                    } else {
                                        loadFANInterstitialAd(false, true, false);
                                    }

                                }
                                isExitsApp = false;

                            }

                            @Override
                            public void onAdExpanded(Ad ad) {


                            }

                            @Override
                            public void onAdCollapsed(Ad ad) {

                            }

                            @Override
                            public void onAdDismissed(Ad ad) {
                                // Dismissal closes the app only when an exit flow left isExitsApp
                                // true.
                                if (isExitsApp) {
                                    finishApp(false);
                                }
                            }
                        });

                    } else {
                        loadAmazonInterstitialAd(false, true, false);
                    }
                }
                // Checked independently of the Amazon branch, so both networks can have listeners
                // installed on the same resume.
                if (AdsSettings.isFANIntersitialAdsShowInRunning()) {
                    if (interstitialAd != null) {

                        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                            @Override
                            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                                // Mirror of the Amazon fallback: a failed Facebook interstitial
                                // reloads or creates the Amazon one, shown on load.
                                if (AdsSettings.isOtherRunningAmazon()) {
                                    if (interstitialAmazonAd != null) {
                                        interstitialAmazonAd.loadAd();
                                    } else {
                                        loadAmazonInterstitialAd(false, true, false);
                                    }

                                }
                                isExitsApp = false;

                            }

                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {
                                interstitialAd.show();
                                if (AdsSettings.isOtherRunningAmazon() && interstitialAmazonAd != null) {

                                }
                                isExitsApp = false;
                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                                isExitsApp = false;
                            }

                            @Override
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                if (isExitsApp) {
                                    finishApp(false);
                                }
                            }
                        });
                    } else {
                        loadFANInterstitialAd(false, true, false);
                    }
                }
            }

            // A play request deferred behind an interstitial resumes here. The flag is cleared
            // first so a later resume does not replay the same song.
            if (_isPendingToPlay) {
                _isPendingToPlay = false;
                playVideo(_isPendingExpand, _isRefreshHistory);
            } else if (_isExit) {
                finishApp(true);
            }
        } catch (Throwable e) {
            // Any failure from the ad SDKs or playback is traced here so that resuming the
            // activity does not crash.
            DebugUtils.showDebugTrace(e);
        }
    }

    /**
     * Set from media session extras and passed once to doNextBackGround, then reset, so a later
     * skip-to-next is not reported as a user action.
     */
    private boolean isUserAction = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private MediaController.Callback getMediaControllerCallback() {
        mMediaControllerCallback = new MediaController.Callback() {
            @Override
            public void onExtrasChanged(Bundle extras) {

                try {
                    // getBoolean returns false when the key is missing; null extras throw, and the
                    // catch also yields false.
                    isUserAction = extras.getBoolean("com.imusic.multimedia.mediacontrol.is_user_action");
                } catch (Exception e) {
                    isUserAction = false;
                }
            }

            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                // PLAYING and STOPPED call updatePlayIcon(false), while PAUSED and NONE call
                // updatePlayIcon(true); other states leave the icon unchanged.
                switch (state.getState()) {
                    case PlaybackState.STATE_PLAYING:
                        if (playerView != null) {
                            playerView.updatePlayIcon(false);
                        }
                        break;
                    case PlaybackState.STATE_PAUSED:
                        if (playerView != null) {
                            playerView.updatePlayIcon(true);
                        }
                        break;

                    case PlaybackState.STATE_STOPPED:
                        if (playerView != null) {
                            playerView.updatePlayIcon(false);
                        }
                        break;
                    case PlaybackState.STATE_NONE:
                        if (playerView != null) {
                            playerView.updatePlayIcon(true);
                        }
                        break;
                    // A skip to previous reported by the session refreshes the icon and loads the
                    // previous song for background playback; errors are traced rather than thrown
                    // back into the session callback.
                    case PlaybackState.STATE_SKIPPING_TO_PREVIOUS:
                        if (playerView != null) {
                            try {
                                playerView.updatePlayIcon(true);
                                doPreviousBackGround();
                            } catch (Exception e) {
                                DebugUtils.showDebugTrace(e);
                            }
                        }
                        break;
                    // The user-action flag from the last extras change is consumed here, then
                    // reset, so only one skip sees it.
                    case PlaybackState.STATE_SKIPPING_TO_NEXT:
                        if (playerView != null) {
                            try {
                                playerView.updatePlayIcon(true);
                                doNextBackGround(isUserAction);
                                isUserAction = false;
                            } catch (Exception e) {
                                DebugUtils.showDebugTrace(e);
                            }

                        }
                        break;
                }
            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {

                Logger.d(TAG, "mMediaControllerCallback", "onMetadataChanged");
                // Only logs metadata changes and defers to the base callback; the player UI is not
                // updated from metadata.
                super.onMetadataChanged(metadata);

            }
        };
        return mMediaControllerCallback;
    }

    private MediaController.Callback mMediaControllerCallback;

    public void doPreviousBackGround() {
        // The player moves its own playlist back and returns true only if it did; afterwards
        // AppConfig.playingInfo.currentSongInfo holds the previous song.
        if (playerView.doPreviousMediaControl()) {
            final YoutubeVideo videoPrevious = AppConfig.playingInfo.currentSongInfo;

            String selectedUrl = videoPrevious.getUrlDownload();
            // A song with a stored download URL plays from that URL at once; otherwise the stream
            // URL is looked up asynchronously.
            boolean isGetUrl = !AppUtils.isNullOrEmpty(selectedUrl);
            if (isGetUrl) {
                playVideoFromBackground(videoPrevious, selectedUrl, false, 0);
            } else {

                // fetch the url after a delay (5 seconds online, 1 second offline)
                int delayTime = !AppUtils.isModeOffline(videoPrevious) ? 5 : 1;
                // The lookup runs when the chain subscribes; if it yields nothing,
                // doPreviousBackGround runs again, asking the player to step back once more before
                // looking up again.
                Observable<String> task = Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {

                        String url = playerView.getUrlVideo(videoPrevious, PlaybackState.STATE_SKIPPING_TO_PREVIOUS);
                        if (AppUtils.isNullOrEmpty(url)) {
                            doPreviousBackGround();
                        } else {
                            subscriber.onNext(url);
                            subscriber.onCompleted();
                        }
                    }
                });
                // The lookup runs on an io thread as soon as this subscribes. delay holds the
                // resulting URL back by delayTime seconds before it reaches the main thread, and
                // retry(1) re-runs the lookup once if it throws.
                task.delay(delayTime, TimeUnit.SECONDS)
                        .retry(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String s) {
                                // The fetched string is not forwarded: the empty URL makes
                                // playVideoFromBackground use playerView.mMediaUrl, and position 0
                                // starts the song from the beginning.
                                playVideoFromBackground(videoPrevious, "", false, 0);
                            }
                        });

            }
        }
    }

    public void doNextBackGround(final boolean isUserAction) {
        // Same flow as doPreviousBackGround, but the user-action flag tells the player whether the
        // skip came from the user, and that flag is kept for any repeated attempt.
        if (playerView.doNextMediaControl(isUserAction)) {

            final YoutubeVideo videoNext = AppConfig.playingInfo.currentSongInfo;

            String selectedUrl = videoNext.getUrlDownload();
            boolean isGetUrl = !AppUtils.isNullOrEmpty(selectedUrl);
            if (isGetUrl) {
                playVideoFromBackground(videoNext, selectedUrl, false, 0);
            } else {
                // fetch the url after a delay (5 seconds online, 1 second offline)
                int delayTime = !AppUtils.isModeOffline(videoNext) ? 5 : 1;
                Observable<String> task = Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {

                        String url = playerView.getUrlVideo(videoNext, PlaybackState.STATE_SKIPPING_TO_NEXT);
                        if (AppUtils.isNullOrEmpty(url)) {
                            // An empty lookup repeats the whole step with the same user-action
                            // flag, so the player advances once more before looking up again.
                            doNextBackGround(isUserAction);
                        } else {
                            subscriber.onNext(url);
                            subscriber.onCompleted();
                        }
                    }
                });
                task.delay(delayTime, TimeUnit.SECONDS)
                        .retry(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String s) {
                                // As in the previous-song path, the empty URL makes
                                // playVideoFromBackground use playerView.mMediaUrl and start from
                                // position 0.
                                playVideoFromBackground(videoNext, "", false, 0);
                            }
                        });


            }

        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // Only API 21+ uses a MediaController; older versions talk to MusicService through
        // intents, so nothing is connected for them.
        if (isSDK50orGreater()) {
            if (service instanceof MediaPlayerService.ServiceBinder) {
                // The controller is built from the running service's session token; every
                // transport command on API 21+ goes through it.
                mMediaController = new MediaController(getInstance(),
                        ((MediaPlayerService.ServiceBinder) service).getService().getMediaSessionToken());
                mMediaController.registerCallback(getMediaControllerCallback());
            }
        }
    }


    public void playWhenUnlock(int pos, boolean isPause) {
        // Only when the remote config enables background play: service playback stops, and if a
        // song is current it resumes in the activity at pos with the given pause state, expanding
        // the panel.
        if (AppConfig.getVersionInfo().EnableBackground) {
            stopMediaController();

            if (AppConfig.playingInfo.currentSongInfo != null) {
                getInstance().playVideoNotify(true, pos, isPause);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Logger.d(TAG, "onNewIntent", "intent :", intent);
        try {
            // Sends the stop command before reading position and pause state from the service, so
            // the activity resumes from where the service was.
            stopMediaController();
            if (AppConfig.playingInfo != null) {
                final int pos = getInstance().getCurrentPositionService();
                final boolean isPause = getInstance().getStatePauseService();
                getInstance().playVideoNotify(true, pos, isPause);
            }
        } catch (Exception e) {
            // Exceptions, including those from the service lookups, are only logged, so the
            // activity stays without resuming playback.
            Logger.i(TAG, "onNewIntent Exception");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Losing the service connection sends a stop command through the controller on API 21+ or
        // an ACTION_STOP intent otherwise, and clears both background flags.
        stopMediaController();
    }

    @Override
    protected void onStart() {
        try {
            // An IllegalStateException from the base onStart is logged and swallowed so the rest
            // of startup still runs.
            super.onStart();
        } catch (IllegalStateException e) {
            Logger.i(TAG, "onStart ---------------------------------------- ", e.getMessage());
        }

        client.connect();
        if (isSDK50orGreater()) {
            // Starting the service here is what lets the flag-0 binding from onCreate connect on
            // API 21+.
            startService(new Intent(this, MediaPlayerService.class));
        }
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    private void exit() {
        // The exit dialog has two outcomes. Exit closes the app, optionally after an interstitial.
        // The neutral button keeps music running in the background and sends the task to the back.
        final String NEUTRAL_TEXT = AppUtils.getStringResource(R.string.label_back_ground);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(AppUtils.getStringResource(R.string.title_confirm));
        alert.setMessage(AppUtils.getStringResource(R.string.label_do_you_want));
        alert.setPositiveButton(AppUtils.getStringResource(R.string.button_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // The rewarded-video path closes the player and finishes without System.exit,
                    // so the process is not killed.
                    if (AdsSettings.isShowRewardedVideoWhenExit()) {
                        showRewardedAdsVideo();
                        closePlayer();
                        finishApp(false);
                    } else {
                        // With interstitials on exit, Amazon is tried first if it is configured;
                        // the Facebook branch runs only when Amazon is not configured.
                        if (AdsSettings.isShowIntersitialAdsWhenExit()) {
                            if (AdsSettings.isAmazonIntersitialAdsShowInRunning()) {
                                if (interstitialAmazonAd != null) {
                                    // This listener ties exit to the ad: loaded sets isExitsApp,
                                    // failure and dismissal finish the app. These overrides
                                    // replace the listener set when the instance was created.
                                    interstitialAmazonAd.setListener(new com.amazon.device.ads.AdListener() {
                                        @Override
                                        public void onAdLoaded(Ad ad, AdProperties adProperties) {
                                            interstitialAmazonAd.showAd();
                                            isExitsApp = true;

                                            if (AdsSettings.isOtherRunningFAN() && interstitialAd != null) {

                                            }

                                        }

                                        @Override
                                        public void onAdFailedToLoad(Ad ad, AdError adError) {
                                            if (AdsSettings.isOtherRunningFAN()) {
                                                if (interstitialAd != null) {
                                                    interstitialAd.loadAd();
                                                } else {
                                                    loadFANInterstitialAd(false, true, true);
                                                }

                                            }
                                            // A failed load still finishes the app right away,
                                            // after optionally starting a Facebook interstitial
                                            // load.
                                            isExitsApp = true;
                                            finishApp(false);

                                        }

                                        @Override
                                        public void onAdExpanded(Ad ad) {
                                            isExitsApp = true;

                                        }

                                        @Override
                                        public void onAdCollapsed(Ad ad) {
                                            isExitsApp = true;

                                        }

                                        @Override
                                        public void onAdDismissed(Ad ad) {
                                            // The flag is cleared before finishing so other
                                            // dismiss handlers do not act on it again;
                                            // finishApp(false) avoids System.exit.
                                            isExitsApp = false;
                                            finishApp(false);
                                        }
                                    });
                                    interstitialAmazonAd.loadAd();
                                    // Checked right after the load request, so it finishes here
                                    // only when an earlier callback already left isExitsApp true.
                                    if (isExitsApp) {
                                        finishApp(false);
                                    }
                                    // The player is closed while the ad is pending, so the panel
                                    // is hidden before the app finishes.
                                    closePlayer();

                                } else {
                                    // No Amazon instance yet, so one is created with fallback,
                                    // show-on-load and exit all enabled; its callbacks finish the
                                    // app when it fails or is dismissed.
                                    loadAmazonInterstitialAd(true, true, true);
                                    closePlayer();
                                }

                            } else {
                                if (AdsSettings.isFANIntersitialAdsShowInRunning()) {

                                    if (interstitialAd != null) {

                                        // Mirror of the Amazon exit flow: an error finishes at
                                        // once, and dismissal finishes after the ad; every other
                                        // event only sets isExitsApp.
                                        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                            @Override
                                            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                                                if (AdsSettings.isOtherRunningAmazon()) {
                                                    if (interstitialAmazonAd != null) {
                                                        interstitialAmazonAd.loadAd();
                                                    } else {
                                                        loadAmazonInterstitialAd(false, true, true);
                                                    }

                                                }
                                                isExitsApp = true;
                                                finishApp(false);

                                            }

                                            @Override
                                            public void onAdLoaded(com.facebook.ads.Ad ad) {
                                                interstitialAd.show();
                                                isExitsApp = true;

                                                if (AdsSettings.isOtherRunningAmazon() && interstitialAmazonAd != null) {

                                                }
                                            }

                                            @Override
                                            public void onAdClicked(com.facebook.ads.Ad ad) {
                                                isExitsApp = true;
                                            }

                                            @Override
                                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                                                isExitsApp = true;
                                            }

                                            @Override
                                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                                isExitsApp = true;
                                                finishApp(false);
                                            }
                                        });
                                        interstitialAd.loadAd();
                                        closePlayer();

                                    } else {
                                        // Creates the Facebook interstitial with fallback,
                                        // show-on-load and exit enabled; finishing is left to its
                                        // callbacks.
                                        loadFANInterstitialAd(true, true, true);
                                        closePlayer();
                                    }

                                } else {
                                    // No interstitial network configured: background playback is
                                    // stopped first, then the app is force-closed through
                                    // System.exit.
                                    if (checkRunBackground()) {
                                        stopMediaController();
                                    }
                                    finishApp(true);
                                }


                            }
                        } else {
                            // Interstitials on exit are off: the same stop-then-force-close path
                            // as the branch above.
                            if (checkRunBackground()) {
                                stopMediaController();
                            }
                            finishApp(true);
                        }
                    }

                } catch (Throwable e) {
                    DebugUtils.showDebugTrace(e);
                }
            }
        });

        // The neutral button keeps music running: the task goes to the back and the service takes
        // over from the current position.
        alert.setNeutralButton(NEUTRAL_TEXT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Push background
                try {
                    if (AdsSettings.isShowIntersitialAdsWhenExit()) {
                        // May show an in-running interstitial without the time gate before the
                        // activity goes to the back; its result is not used.
                        if (showIntersitialAds(false)) {

                        }
                    }
                    moveTaskToBack(true);
                    dialog.dismiss();
                    // Marks background music so handlePause, handlePlay and play route to the
                    // service instead of the in-app player.
                    isMusicInBackground = true;

                    // Read before setForegroundWindow pauses the in-app player, so the service
                    // resumes at the same point.
                    int position = getCurrentPosition();
                    setForegroundWindow(position);

                } catch (Throwable e) {
                    DebugUtils.showDebugTrace(e);
                }
            }
        });

        alert.show();

    }


    boolean _isExit;

    public void stopMediaController() {
        // On API 21+ the stop goes through the controller and is skipped if it is not connected;
        // older versions send ACTION_STOP to MusicService.
        if (isSDK50orGreater()) {
            if (mMediaController != null) {
                mMediaController.getTransportControls().stop();
            }
        } else {
            Intent intent = new Intent(MusicService.ACTION_STOP);
            startService(intent);
        }

        // Both background flags are cleared, so after this checkRunBackground returns false and
        // playback controls target the in-app player.
        if (mIsInBackground) {

            mIsInBackground = false;

        }

        if (isMusicInBackground) {
            isMusicInBackground = false;
        }
    }


    public void setForegroundWindow(int position) {
        // Runs only when a song is set and the remote config enables background play. The
        // mIsInBackground guard makes repeated calls hand playback over once per background
        // session.
        if (AppConfig.playingInfo != null && AppConfig.getVersionInfo().EnableBackground) {
            if (!mIsInBackground) {
                mIsInBackground = true;

                // Pause current Play Video
                if (playerView != null) {
                    pausePlaying();

                    if (_isMiniPlayer) {
                        // The player is moved back to the full layout first, since switchPlayer
                        // only moves the view when the requested mode differs from its current
                        // container.
                        switchPlayer(false);
                    }
                    // The song, the player's current stream URL and the captured position go to
                    // the service; isPause is false, so the given position is used.
                    playVideoFromBackground(AppConfig.playingInfo.currentSongInfo, playerView.mMediaUrl, false, position);
                }
            }
        }
    }

    private void playVideoFromBackground(YoutubeVideo videoInfo, String selectedUrl, boolean isPause, int position) {
        try {
            // Native ads are turned off while music plays from the background.
            setNativeAdsEnable(false);
            Bundle videoBundle = new Bundle();

            if (videoInfo == null) {
                // With no song given, the one loaded in the player view is sent.
                videoInfo = playerView.playingVideo;
            }

            // An empty or null URL falls back to the player's current stream, for example ""
            // becomes playerView.mMediaUrl; otherwise the given URL is parsed.
            Uri uriSelectedUrl = AppUtils.isNullOrEmpty(selectedUrl) ? Uri.parse(playerView.mMediaUrl) :
                    Uri.parse(selectedUrl);
            videoBundle.putParcelable(MusicService.EXTRA_URL_STREAMING, uriSelectedUrl);

            videoBundle.putSerializable(MusicService.EXTRA_VIDEO_INFO, videoInfo);
            // When isPause is true the player's live position is sent instead of the position
            // argument.
            videoBundle.putInt(MusicService.EXTRA_POSITION,
                    isPause ? playerView.getCurrentPosition() : position);
            // Carries whether the user had paused in the app, so the service can start in the same
            // state.
            videoBundle.putBoolean(MusicService.EXTRA_STATE_PAUSE,
                    getInstance().isUserActionPauseControl());
            if (isSDK50orGreater()) {
                // On API 21+ playFromSearch is used only to carry the bundle to the session; the
                // query string is empty.
                mMediaController.getTransportControls().playFromSearch("", videoBundle);
            } else {
                Intent intent = new Intent(MusicService.ACTION_BACKGROUND);
                intent.putExtra(MusicService.EXTRA_MEDIA_VIDEO, videoBundle);
                startService(intent);
            }
        } catch (Exception e) {
            Logger.i(TAG, "-------------------------------------- playVideoFromBackground error", e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home button while the drawer indicator is enabled;
        // otherwise home falls through to the default case below.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_search:
                showSearchView();
                break;
            case R.id.menu_item_choose_nation:
                // The nation choice dialog is built and shown directly; the menu reports the item
                // as handled.
                NationChoiceDialog nationChoiceDialog = new NationChoiceDialog();
                Dialog d = nationChoiceDialog.createDialogNationChoice();
                d.show();
                break;

            case R.id.menu_item_about:
                showAbout();
                break;
            case R.id.menu_item_invite_friend:
                inviteFriends();
                break;
            case R.id.menu_item_rating:
                showRateAndReview();
                break;
            default:
                // Covers the home button when the drawer indicator is disabled: one fragment is
                // popped if more than one is stacked, then the base class handles the item.
                if (getInstance().getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    doBackStep();
                }
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    /**
     * Get the current instance of the activity.
     *
     * @return Current instance of the activity
     */
    public static MainActivity getInstance() {
        return _instance;
    }

    protected void makeRequest() {
        // The answer arrives in onRequestPermissionsResult under REQUEST_WRITE_STORAGE.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_WRITE_STORAGE);
    }

    private void copyDataApp() {

        if (FileUtils.isFolderExist(AppConstants.FOLDER_DATA_APP)) {
            if (FileUtils.isFileExist(
                    AppConstants.FOLDER_APP, "play_lists.xml")) {

                AppFolders.copyFile(AppConstants.FOLDER_APP, AppConstants.FOLDER_DATA_APP,
                        "play_lists.xml");
            }


            // The downloads folder is copied whenever the public downloads folder exists, whether
            // or not download.xml is present; both branches perform the same folder copy.
            if (FileUtils.isFileExist(
                    AppConstants.FOLDER_APP, "download.xml")) {
                AppFolders.copyFile(AppConstants.FOLDER_APP,
                        AppConstants.FOLDER_DATA_APP, "download.xml");

                if (FileUtils.isFolderExist(AppConstants.FOLDER_DATA_DOWNLOAD)) {
                    AppFolders.copyFolder(AppConstants.FOLDER_DOWNLOAD,
                            AppConstants.FOLDER_DATA_DOWNLOAD);
                }

            } else {
                if (FileUtils.isFolderExist(AppConstants.FOLDER_DATA_DOWNLOAD)) {
                    AppFolders.copyFolder(AppConstants.FOLDER_DOWNLOAD,
                            AppConstants.FOLDER_DATA_DOWNLOAD);
                }
            }


            // copy history
            if (FileUtils.isFileExist(
                    AppConstants.FOLDER_APP, "history.xml")) {

                AppFolders.copyFile(AppConstants.FOLDER_APP, AppConstants.FOLDER_DATA_APP,
                        "history.xml");
            }

            // copy favorite
            if (FileUtils.isFileExist(
                    AppConstants.FOLDER_APP, "favorite.xml")) {

                AppFolders.copyFile(AppConstants.FOLDER_APP, AppConstants.FOLDER_DATA_APP,
                        "favorite.xml");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    AppConstants.FOLDER_DATA_APP = null;
                    AppConstants.FOLDER_DATA_DOWNLOAD = null;
                } else {
                    // Folders are created before copying, because copyDataApp does nothing unless
                    // the public data folder exists.
                    createFolderIfNotExits();
                    copyDataApp();
                }
            }
        }
    }

    private void initFolderDownload() {
        // Any exception during setup nulls both public folder paths rather than failing onCreate.
        try {
            // API 23+ needs a runtime grant. If the user denied it before, an explanation dialog
            // comes first and its OK button asks again; an existing grant creates and fills the
            // folders at once.
            if (isSDK60orGreater()) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle(AppUtils.getStringResource(R.string.permission_download_title));
                        alert.setMessage(AppUtils.getStringResource(R.string.permission_download_content));
                        alert.setPositiveButton(AppUtils.getStringResource(R.string.button_ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        makeRequest();
                                    }
                                });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    } else {
                        makeRequest();
                    }
                } else {
                    createFolderIfNotExits();
                    copyDataApp();
                }
            } else {
                // Before API 23 the manifest grant is enough, so only the mount state decides
                // whether the public folders are used.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    createFolderIfNotExits();
                    copyDataApp();
                } else {
                    AppConstants.FOLDER_DATA_APP = null;
                    AppConstants.FOLDER_DATA_DOWNLOAD = null;
                }
            }


        } catch (Exception e) {
            AppConstants.FOLDER_DATA_APP = null;
            AppConstants.FOLDER_DATA_DOWNLOAD = null;
        }
    }


    private void createFolderIfNotExits() {
        // The public app folder is placed at the external storage root, for example
        // <root>/<FOLDER_APP_NAME>, with downloads nested as <root>/<FOLDER_APP_NAME>/downloads.
        String folder_main = Environment.getExternalStorageDirectory() + File.separator + AppConstants.FOLDER_APP_NAME;
        File f = new File(folder_main);
        if (!f.exists()) {
            // mkdirs results are not checked, so the paths below are published even if creation
            // failed.
            f.mkdirs();
        }

        String folder_download = folder_main + File.separator + "downloads";
        File f1 = new File(folder_download);
        if (!f1.exists()) {
            f1.mkdirs();
        }

        // The public folder paths are set only after both directories have been attempted;
        // copyDataApp relies on them.
        AppConstants.FOLDER_DATA_APP = folder_main;
        AppConstants.FOLDER_DATA_DOWNLOAD = folder_download;

    }

    /**
     * Initial all components
     */
    public void initActivity() {
        String state = Environment.getExternalStorageState();
        try {
            if (Environment.MEDIA_MOUNTED.equals(state)) {

                // The app-private external files directory needs no storage permission and holds
                // the thumbnail cache and private downloads.
                File file = getExternalFilesDir(null);
                mHasSDCard = true;

                // If getExternalFilesDir returns null, getAbsolutePath throws and the catch marks
                // storage as unavailable.
                AppConstants.FOLDER_APP = "" + file.getAbsolutePath();
                AppConstants.FOLDER_CACHE = AppConstants.FOLDER_APP + "/thumb_cache";
                // The cache and downloads paths are derived from FOLDER_APP, so they are set only
                // on this mounted path.
                AppConstants.FOLDER_DOWNLOAD = AppConstants.FOLDER_APP + "/downloads";
            } else {
                AppConstants.FOLDER_APP = null;
                mHasSDCard = false;
            }
        } catch (Exception e) {
            DebugUtils.showDebugTrace(e);
            AppConstants.FOLDER_APP = null;
            mHasSDCard = false;

        }
        // The drawer is set up whatever the storage outcome, since later setup depends on the
        // drawer views.
        setupSlideMenu();
    }

    public void setupSlideMenu() {
        // Set up the Navigation Drawer
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        listViewDrawerMenu = (ListView) this.findViewById(R.id.left_drawer);
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // The drawer list shows genres from GenreMenuAdapter; updateNewGenreList refreshes it when
        // genre data changes.
        _adapterSlideMenu = new GenreMenuAdapter();
        listViewDrawerMenu.setAdapter(_adapterSlideMenu);
        // The home button is enabled only on API 21+; the action bar is not touched on older
        // versions here.
        if (isSDK50orGreater()) {
            getActionBar().setHomeButtonEnabled(true);
        }

        // Both description resources are 0 and the open and close hooks are empty; the toggle only
        // tracks drawer state for the home indicator.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                0, 0) {
            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View view) {
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
    }

    public void updateNewGenreList(boolean isReplace) {
        // Passes the replace flag to the drawer adapter so the menu list stays in step with the
        // genre screen.
        _adapterSlideMenu.updateNewGenreList(isReplace);
    }

    public void closeMenu() {
        mDrawerLayout.closeDrawer(listViewDrawerMenu);
    }

    public static boolean isSDK50orGreater() {
        // API 21+ uses the media session path for background playback; older versions use
        // MusicService intents.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isSDK60orGreater() {
        // API 23+ requires a runtime grant for external storage writes.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private ScreenReceiver screenReceiver;

    void setHomeCaretType(int type) {


        try {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            if (type == 0) {
                mDrawerToggle.setDrawerIndicatorEnabled(false);
            } else {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    /**
     * Set home caret and back button
     *
     * @param isHasPlayer if has Player and !popBackStackImmediate ,set home is caret
     */
    public void updateHomeIcon(boolean isHasPlayer) {
        boolean isShowCaret = true;
        // The threshold is 2 with a player and 1 without. For example, with a player and one
        // stacked fragment, 1 < 2 gives false, so the drawer indicator is turned off; with two
        // fragments it stays on.
        if (getSupportFragmentManager().getBackStackEntryCount() < (isHasPlayer ? 2 : 1)) {
            isShowCaret = false;

        }
        setHomeIcon(isShowCaret);
    }

    /**
     * Set home caret Or back button
     *
     * @param isShowCaret true if showCaret
     */
    public void setHomeIcon(boolean isShowCaret) {
        // true maps to type 1 (drawer indicator on) and false to type 0 (indicator off).
        int type = isShowCaret ? 1 : 0;
        try {
            setHomeCaretType(type);
        } catch (Throwable ex) {

            DebugUtils.showDebugTrace(ex);
        }
    }

    public void setHomeIconForSearch(boolean isShowCaret) {
        // Same mapping as setHomeIcon, used by the search screen.
        int type = isShowCaret ? 1 : 0;
        try {
            setHomeCaretType(type);
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    public void setNavVisibility(boolean visible) {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Toggles FLAG_FULLSCREEN, which hides the status bar; visible == false sets the flag,
        // used for landscape video.
        if (!visible) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        getWindow().setAttributes(attrs);
    }

    // then launch the root topic
    public void initView() {
        // The genre screen becomes the root: replaceFragment clears the back stack before adding
        // it.
        _genreView = GenreFragment.newInstance();
        replaceFragment(_genreView);
    }

    public void updateNewGenreData(boolean isReplace) {
        if (_genreView == null) {

        }
        if (_genreView == null) {
            _genreView = GenreFragment.newInstance();
        }

        // Replace clears the back stack and makes genres the root, while launch adds genres on top
        // of the current screen or pops back to an existing entry.
        if (isReplace) {
            replaceFragment(_genreView);
        } else {
            launchFragment(_genreView);
        }

        if (_genreView != null) {
            // The fragment is told it was launched exactly when it was not used as a replacement.
            boolean isLaunch = isReplace ? false : true;
            _genreView.updateNewData(isReplace, isLaunch);
        }
        updateNewGenreList(isReplace);

        // The home icon update is posted to the UI thread so it can be called from a background
        // callback.
        getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setHomeIcon(true);
            }
        });


    }

    public void updatePlayerLayout() {
        try {
            if (mLayout != null) {

                // Only a positive captured height is restored, so the layout's own height stays if
                // none was recorded.
                if (panelHeight > 0) {
                    mLayout.setPanelHeight(panelHeight);
                }

            }
        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    /*******************************
     * To launch fragment
     *
     * @param fragment Object of the fragment
     * @return the already existing fragment, or null if the given one was added
     ********************************/
    public Fragment launchFragment(Fragment fragment) {
        // Tags combine the class name and the optional FRAGMENT_ID_PARAM; for example a
        // GenreFragment with id "7" gets its class name followed by "7", so fragments of one class
        // with different ids get separate back stack entries.
        String tag = fragment.getClass().getName();
        if (fragment.getArguments() != null && fragment.getArguments().containsKey(AppConstants.FRAGMENT_ID_PARAM)) {
            tag += fragment.getArguments().getString(AppConstants.FRAGMENT_ID_PARAM);
        }
        FragmentManager fm = getInstance().getSupportFragmentManager();

        Fragment existingFragment = fm.findFragmentByTag(tag);
        // A fragment with the same tag already exists, so the stack is popped back to it instead
        // of adding a duplicate.
        if (existingFragment != null) {

            if (fm.getBackStackEntryCount() > 0) {

                try {
                    // Flags 0 pop only the entries above the named entry, leaving that fragment on
                    // top; nothing is popped when the back stack is empty.
                    fm.popBackStack(tag, 0);
                } catch (IllegalStateException e) {
                    Logger.d(TAG,
                            "IllegalStateException ignored ",
                            e.getMessage());
                }
            }
        } else {

            try {
                FragmentTransaction ft = fm.beginTransaction();
                // The new fragment is added over the current content and its back stack entry is
                // named with the tag, so doBackStep can find it later.
                ft.add(R.id.content_frame, fragment, tag);
                ft.addToBackStack(tag);
                if (!isFinishing()) {
                    // State loss is allowed while the activity is running, so a commit after
                    // onSaveInstanceState does not throw; while finishing, a plain commit is used.
                    ft.commitAllowingStateLoss();
                } else {
                    ft.commit();
                }
            } catch (IllegalStateException e) {
                Logger.d(TAG,
                        "IllegalStateException ignored ", e.getMessage());
            }
        }
        // Returns the fragment that was found, or null when the given one was added.
        return existingFragment;
    }

    public void showArtists() {
        ArtistListFragment artistListFragment = new ArtistListFragment();
        replaceFragment(artistListFragment);
    }

    /********************************************
     * To replace fragment
     *
     * @param fragment Object of the fragment
     ********************************************/
    public boolean replaceFragment(Fragment fragment) {
        boolean ret = false;
        String tag = fragment.getClass().getName();
        if (fragment.getArguments() != null && fragment.getArguments().containsKey(AppConstants.FRAGMENT_ID_PARAM)) {
            tag += fragment.getArguments().getString(AppConstants.FRAGMENT_ID_PARAM);
        }
        FragmentManager fm = getInstance().getSupportFragmentManager();
        Fragment existingFragment = fm.findFragmentByTag(tag);
        // Nothing happens when the same tag is already the single back stack entry, or when it
        // exists but is still added; selectGenre relies on the false return to update the genre in
        // place.
        if (existingFragment == null || (getSupportFragmentManager().getBackStackEntryCount() != 1 && !existingFragment.isAdded())) {
            try {
                // Every back stack entry is popped so the new fragment becomes the only entry,
                // which makes it the root for doBackStep.
                fm.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.content_frame, fragment, tag);
                ft.addToBackStack(tag);
                // A plain commit throws after state has been saved; that is logged, and true is
                // still returned because the replace was attempted.
                ft.commit();
            } catch (IllegalStateException e) {
                Logger.i(TAG,
                        "IllegalStateException ignored ", e.getMessage());
            }
            ret = true;
        }
        return ret;
    }

    public void replaceFragmentPlayerBottom(Fragment fragment) {
        try {
            FragmentManager fm = getInstance().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The bottom player controls get their own container and no back stack entry, so Back
            // never removes them.
            ft.replace(R.id.layout_player_bottom, fragment);
            if (!isFinishing()) {
                ft.commitAllowingStateLoss();
            } else {
                ft.commit();
            }
        } catch (IllegalStateException e) {
            Logger.d(TAG,
                    "IllegalStateException ignored ", e.getMessage());
        }
    }

    public void selectGenre(Genre genre) {
        boolean isNewGenre = false;
        // A new genre fragment is built when none exists or its id argument differs from the genre
        // id, for example "3" versus id 5. A fragment without an id argument is reused for any
        // genre.
        if (_genreView == null || (_genreView.getArguments().containsKey(AppConstants.FRAGMENT_ID_PARAM) && !_genreView.getArguments().getString(AppConstants.FRAGMENT_ID_PARAM).equals(Integer.toString(genre.getId())))) {
            _genreView = GenreFragment.newInstance(genre);
            isNewGenre = true;
        }
        // When the genre screen is already showing, nothing is replaced and the existing fragment
        // switches genre and reloads in place.
        if (!replaceFragment(_genreView) && !isNewGenre) {
            _genreView.selectGenre(genre);
            _genreView.updateNewData(false, false);
        }
    }

    /*******************************
     * Back step
     *
     * @return true if complete, otherwise false
     ********************************/
    public boolean doBackStep() {
        boolean ret = true;
        // An expanded player panel is collapsed first and Back stops there; _isMiniPlayer is set
        // ahead of the collapse listener.
        if (mLayout.getPanelState() == PanelState.EXPANDED) {
            _isMiniPlayer = true;
            mLayout.setPanelState(PanelState.COLLAPSED);
        } else {
            ret = false;
            // Pops only when more than one fragment is stacked, so the root screen is never popped
            // and Back then returns false.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                getSupportFragmentManager().popBackStackImmediate();
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                    String tag = getSupportFragmentManager()
                            .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
                    // The new top entry's name is looked up as a fragment tag, which works because
                    // launchFragment and replaceFragment name entries with the tag; the found
                    // fragment resets its title.
                    TitledFragment aTitledFragment = (TitledFragment) getSupportFragmentManager().findFragmentByTag(
                            getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName());
                    if (aTitledFragment != null) {
                        aTitledFragment.resetTitle();
                    }
                }
                ret = true;
            }
            // Updated whether or not anything was popped, treating the player as present.
            this.updateHomeIcon(true);
        }
        return ret;
    }

    public void showPlaylists() {
        // Each call builds a new fragment and stores it where refreshPlaylist can find it;
        // replaceFragment makes it the root screen.
        _playlistViewFragment = new LocalPlaylistsFragment();
        replaceFragment(_playlistViewFragment);
    }

    public void showHistory() {
        mHistoryView = new HistoryFragment();
        replaceFragment(mHistoryView);

    }

    public void showFavorites() {
        mFavoriteView = new FavoritesFragment();
        replaceFragment(mFavoriteView);
    }

    public void showOfflineVideo() {
        mOfflineView = new OfflineFragment();
        replaceFragment(mOfflineView);
    }

    /*************************************************
     * Handle when activity returns
     *************************************************/
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        switch (requestCode) {
            // Request code 1 is a playlist edit: RESULT_OK rebinds the playlist view, and any
            // other result is ignored.
            case 1: {
                getInstance();
                if (resultCode == Activity.RESULT_OK) {
                    refreshPlaylist();
                }
                break;
            }

            default: {
                Logger.d(TAG,
                        "callbackManager FB");
                // All other request codes go to the base class and then to Facebook, which
                // completes login or share flows.
                super.onActivityResult(requestCode, resultCode,
                        intent);

                // Facebook callback activation
                callbackManager.onActivityResult(requestCode, resultCode, intent);
            }

        }
    }

    public void refreshPlaylist() {
        if (_playlistViewFragment != null && _playlistViewFragment.mPlaylistView != null) {
            _playlistViewFragment.mPlaylistView.rebindData();
        }
    }

    private void showSearchView() {
        // launchFragment is used instead of replace, so search stacks over the current screen and
        // an existing search entry is popped back to rather than duplicated.
        SearchFragment fragment = new SearchFragment();
        launchFragment(fragment);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player layout, ads and panel height are recomputed for the new orientation.
        doConfigurationChanged(newConfig, false);
    }

    /**
     * IsVideoPlaying is a snapshot taken by pausePlaying, so continuePlaying restarts the video
     * only if it was playing when paused.
     */
    public boolean IsInFront = true, IsVideoPlaying = false;

    @Override
    public void onResume() {
        super.onResume();
        IsInFront = true;
        // Resumes the video only if it was playing when the activity paused.
        continuePlaying();
    }

    @Override
    public void onPause() {
        super.onPause();
        IsInFront = false;
        // Pausing records whether the video was playing, for onResume.
        pausePlaying();
    }

    @Override
    public void onDestroy() {

        // The ad views and interstitial are destroyed first, then the receiver, timer and media
        // callback are released.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }


        if (adView != null) {
            adView.destroy();
        }

        if (adAmazonView != null) {
            // Call destroy on the AdLayout when the view is not going to be used anymore
            adAmazonView.destroy();
        }


        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        if (_timer != null) {
            _timer.cancel();
        }

        if (mMediaController != null) {
            // The same callback object that getMediaControllerCallback stored is removed.
            mMediaController.unregisterCallback(mMediaControllerCallback);
        }
        // Unbinding uses the application context that bindService used in onCreate.
        getApplicationContext().unbindService(this);

        super.onDestroy();
    }

    /**
     * Pause currently playing video
     */
    public void pausePlaying() {
        if (playerView != null) {
            // The playing state is recorded before pausing; pausing first would always record
            // false.
            IsVideoPlaying = playerView.isPlaying();
            playerView.pause();
        }
    }

    /**
     * Continue play video
     */
    public void continuePlaying() {
        if (playerView != null && IsVideoPlaying) {
            // Resumes only if pausePlaying had recorded that the video was playing.
            playerView.start();
        }
    }

    /**
     * Play the video from notification bar
     *
     * @param isExpand           true to expand the player panel
     * @param mPositionToPlay    position to seek in video
     * @param isPauseWhenPlaying true if the user paused the playback
     */
    public void playVideoNotify(boolean isExpand, int mPositionToPlay, boolean isPauseWhenPlaying) {
        // Brings playback back from the service into the activity. The live video is paused first,
        // and position 0 is replaced by the player's current position.
        setNativeAdsEnable(true);
        pausePlaying();

        // 0 means no position was given; without a player getCurrentPosition also returns 0, so
        // the song starts from the beginning.
        if (mPositionToPlay == 0) {
            mPositionToPlay = getCurrentPosition();
        }


        IsInFront = true;
        YoutubeVideo videoInfo = AppConfig.playingInfo.currentSongInfo;

        if (isExpand) {
            _isMiniPlayer = false;
        }

        if (playerView == null) {

            // The player view is created once, given the mini-player container, and placed in
            // layout_video at the portrait player height.
            playerView = new PlayerYoutubeView(this,
                    mMiniPlayer, videoInfo);

            int videoHeight = AppUtils.getPlayerHeightPortrait();

            // add player View
            final ViewGroup layoutVideo = (ViewGroup) findViewById(R.id.layout_video);
            LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    videoHeight);
            layoutVideo.setLayoutParams(vgParams);
            layoutVideo.addView(playerView);


            // add Player buttons
            bottomPlayer = PlayerBottomFragment.newInstance(
                    videoInfo, null, mMiniPlayer);
            // Bottom controls are created alongside the player and placed in their own container.
            replaceFragmentPlayerBottom(bottomPlayer);
        } else {
            // An existing player keeps its view and switches to the current song at the given
            // position with the user's pause state.
            playerView.mPosition = mPositionToPlay;
            playerView.setActionUserPause(isPauseWhenPlaying);
            playerView.updateCurrentVideo(videoInfo);
            // The bottom controls are rebuilt when missing or refreshed for the song, but a newly
            // built fragment is not attached here.
            if (bottomPlayer == null) {
                bottomPlayer = PlayerBottomFragment.newInstance(
                        videoInfo, null, mMiniPlayer);
            } else {
                bottomPlayer.resetData(videoInfo);
            }
        }

        // Expanding opens the panel and hides the status bar in landscape.
        if (isExpand) {
            mLayout.setPanelState(PanelState.EXPANDED);
            if (getResources()
                    .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setNavVisibility(false);
            } else {
                setNavVisibility(true);
            }
        }


        visiblePlayer(View.VISIBLE);
        // Re-applies the orientation layout so the player and panel heights match the current
        // configuration.
        doConfigurationChanged(getResources().getConfiguration(), true);

        // lock freeStyle

        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Hide ads if current orientation is landscape
        if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (_bannerView != null) {
                _bannerView.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (adAmazonView != null) {
                adAmazonView.setVisibility(View.GONE);
            }
        }
    }

    public void play(YoutubeVideo videoInfo, boolean isExpand, boolean... isSaveHistory) {

        // Background playback is stopped before starting a new song in the activity.
        if (checkRunBackground()) {
            stopMediaController();
        }

        _isPendingExpand = isExpand;
        // With no extra argument the history view is refreshed. For example, play(v, true)
        // refreshes it, while play(v, true, true) does not.
        _isRefreshHistory = isSaveHistory.length > 0 ? !isSaveHistory[0] : true;

        if (playerView != null) {
            playerView.cleanMediaPlayer();
        }

        // A request while the activity is not in front plays at once, without an interstitial.
        if (!IsInFront) {
            _isPendingToPlay = false;
            playVideo(_isPendingExpand, _isRefreshHistory);
        } else {
            // In front, an interstitial may run first; if one was shown or started loading, play
            // waits for onResumeFragments to pick up the pending flags.
            boolean result = showIntersitialAds(true);
            if (!result) {
                _isPendingToPlay = false;
                playVideo(_isPendingExpand, _isRefreshHistory);
            } else {
                _isPendingToPlay = true;
            }
        }
    }

    public void playVideo(boolean isExpand, boolean isRefreshHistory) {

        // Starts the current song in the activity player, creating the player on first use; native
        // ads are allowed again during playback.
        setNativeAdsEnable(true);
        YoutubeVideo videoInfo = AppConfig.playingInfo.currentSongInfo;
        if (isExpand) {
            _isMiniPlayer = false;
        }
        if (playerView == null) {
            playerView = new PlayerYoutubeView(this,
                    mMiniPlayer, videoInfo);

            int videoHeight = AppUtils.getPlayerHeightPortrait();
            // add player View
            final ViewGroup layoutVideo = (ViewGroup) findViewById(R.id.layout_video);
            LinearLayout.LayoutParams vgParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    videoHeight);
            layoutVideo.setLayoutParams(vgParams);
            layoutVideo.addView(playerView);

            bottomPlayer = PlayerBottomFragment.newInstance(
                    videoInfo, null, mMiniPlayer);
            replaceFragmentPlayerBottom(bottomPlayer);
        } else {
            // An existing player releases its media player and loads the new song while keeping
            // the view.
            playerView.cleanMediaPlayer();
            playerView.updateNewVideo(videoInfo);
            if (bottomPlayer == null) {
                bottomPlayer = PlayerBottomFragment.newInstance(
                        videoInfo, null, mMiniPlayer);
            } else {
                bottomPlayer.resetData(videoInfo);
            }
        }

        if (isExpand) {
            mLayout.setPanelState(PanelState.EXPANDED);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape an expanded player goes full screen and hides the status bar;
                // portrait leaves both shown.
                playerView.setFullScreen(true);

                setNavVisibility(false);
            } else {
                playerView.setFullScreen(false);
                setNavVisibility(true);
            }
        }

        visiblePlayer(View.VISIBLE);
        doConfigurationChanged(getResources().getConfiguration(), true);
        // Every play is saved to history; the flag only controls whether the history screen
        // refreshes now.
        HistoryStore.saveSongToHistory(videoInfo);
        if (mHistoryView != null && isRefreshHistory) {
            mHistoryView.refreshData();
        }
        // lock freeStyle
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Hide ads if current orientation is landscape
        if (getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (_bannerView != null) {
                _bannerView.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
            if (adAmazonView != null) {
                adAmazonView.setVisibility(View.GONE);
            }
        }

    }

    public void refreshOffline() {
        if (mOfflineView != null) {
            mOfflineView.refreshData();
        }
    }

    /**
     * Switch player mode for youtube player
     *
     * @param isMiniPlayer true to move the player into the miniplayer
     */
    private void switchPlayer(boolean isMiniPlayer) {
        // Native ads are allowed only while the player is expanded.
        setNativeAdsEnable(isMiniPlayer ? false : true);
        // The player is moved only when the requested mode differs from the container it is in, so
        // repeated panel events do nothing.
        if (_isPlayerInMiniLayout != isMiniPlayer) {
            if (playerView != null) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    playerView.setFullScreen(true);

                    // Hide Navigation
                    setNavVisibility(false);
                } else {
                    playerView.setFullScreen(false);
                    setNavVisibility(true);
                }
                ViewGroup layoutVideoZoom = (ViewGroup) mMiniPlayer
                        .findViewById(R.id.layout_video_content);
                ViewGroup layoutVideo = (ViewGroup) findViewById(R.id.layout_video);
                // The display surface is detached before the view changes parent and reattached
                // after, so rendering moves with the view.
                playerView.setDisplay(null);

                ((ViewGroup) playerView.getParent()).removeAllViews();
                if (isMiniPlayer) {
                    layoutVideoZoom.addView(playerView);
                    if (_bannerView != null) {
                        // The collapsed panel fits the mini video plus the banner, with a 5-pixel
                        // overlap; for example 90 + 50 - 5 = 135.
                        int panelHeight_ads = layoutVideoZoom.getMeasuredHeight() + _bannerView.getMeasuredHeight() -
                                5;
                        mLayout.setPanelHeight(panelHeight_ads);
                    }


                    boolean isShowFacebookAds = false;
                    if (adView != null) {
                        // In landscape only the mini video height is used, because banners are
                        // hidden in landscape.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            int panelHeight_face = layoutVideoZoom.getMeasuredHeight();
                            mLayout.setPanelHeight(panelHeight_face);
                        } else {
                            // A banner that has not been laid out or is gone measures 0, which
                            // leaves room for the Amazon banner below.
                            isShowFacebookAds = adView.getMeasuredHeight() > 0 ? true : false;
                            int panelHeight_face = layoutVideoZoom.getMeasuredHeight() + adView.getMeasuredHeight() -
                                    5;
                            mLayout.setPanelHeight(panelHeight_face);
                            adView.setVisibility(View.VISIBLE);
                        }


                    }

                    // The Amazon banner sets the height only when the Facebook banner is absent or
                    // unmeasured.
                    if (adAmazonView != null && !isShowFacebookAds) {

                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            int panelHeight_face = layoutVideoZoom.getMeasuredHeight();
                            mLayout.setPanelHeight(panelHeight_face);
                        } else {
                            int panelHeight_face = layoutVideoZoom.getMeasuredHeight() + adAmazonView.getMeasuredHeight
                                    () -
                                    5;
                            mLayout.setPanelHeight(panelHeight_face);
                            adAmazonView.setVisibility(View.VISIBLE);
                        }

                    }

                } else {

                    layoutVideo.addView(playerView);

                    // Back in the full layout, a player that had a network error shows its
                    // controller again.
                    if (playerView.mIsNetworkError) {
                        playerView.controller.show();
                    }
                }
                if (!_isMiniPlayer) {
                    boolean isPlaying = playerView.isPlaying();
                    playerView.updatePlayIcon(isPlaying);
                }
                playerView.setDisplay();
                _isPlayerInMiniLayout = isMiniPlayer;
                playerView.mIsRotationLocked = false;
                playerView.controller.displayLockRotationButton();
                // Moving the player unlocks rotation and lets the sensor choose orientation again.
                getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                // The drawer is locked while the player is expanded and unlocked in mini mode.
                if (!isMiniPlayer) {
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                } else {
                    // unlock free style
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        }

    }

    /**
     * Switch layout for video
     */
    private void switchPlayerLayout(boolean isMiniPlayer) {
        final ViewGroup layoutMiniPlayer = (ViewGroup) findViewById(R.id.layout_miniplayer);
        // The drag handle is the mini-player bar when collapsed and the video area when expanded;
        // the mini bar is hidden when not collapsed.
        if (isMiniPlayer) {
            mLayout.setDragView(layoutMiniPlayer);
        } else {
            final ViewGroup videoMiniPlayer = (ViewGroup) findViewById(R.id.layout_video);
            mLayout.setDragView(videoMiniPlayer);
        }
        layoutMiniPlayer.setVisibility(isMiniPlayer ? View.VISIBLE : View.GONE);

        // Hide the player controller while in miniplayer mode
        if (playerView != null && isMiniPlayer) {
            playerView.controller.hide();
        }
    }

    /**
     * Make the player visible or invisible
     *
     * @param visibility visibility value for the player view (View.VISIBLE, View.GONE, ...)
     */
    private void visiblePlayer(int visibility) {
        final ViewGroup dragView = (ViewGroup) findViewById(R.id.dragView);
        // dragView is the whole sliding player area, so this shows or hides the player as a unit.
        dragView.setVisibility(visibility);

    }

    /**
     * Create player with sliding panel
     */
    private void createPlayerLayout() {
        mLayout = ((SlidingUpPanelLayout) findViewById(R.id.sliding_layout));

        // A positive starting height is kept so updatePlayerLayout can restore it later.
        if (mLayout.getPanelHeight() > 0) {
            panelHeight = mLayout.getPanelHeight();
        }

        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Any slide moves the action bar with the panel's parallax offset and shows the
                // full layout.
                AppUtils.setActionBarTranslation(mLayout
                        .getCurrentParallaxOffset());
                switchPlayerLayout(false);

            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.i(TAG, "onPanelExpanded");
                // The flag is set before switchPlayer so the play icon update inside switchPlayer
                // runs for the full player.
                _isMiniPlayer = false;
                switchPlayer(false);

                if (mLayout.getPanelHeight() > 0) {
                    panelHeight = mLayout.getPanelHeight();
                }
                updatePlayerLayout();
            }
            @Override
            public void onPanelCollapsed(View panel) {

                // Collapsing switches the drag handle to the mini bar first, then moves the video
                // into it.
                _isMiniPlayer = true;
                switchPlayerLayout(true);
                switchPlayer(true);
            }
            @Override
            public void onPanelAnchored(View panel) {
                Log.i(TAG, "onPanelAnchored");
            }
            @Override
            public void onPanelHidden(View panel) {
                Log.i(TAG, "onPanelHidden");
            }
        });

        mLayoutMiniplayer = (ViewGroup) findViewById(R.id.layout_miniplayer);
        // The mini player is inflated without a parent and added to its container with
        // match-parent size.
        mMiniPlayer = (ViewGroup) getLayoutInflater().inflate(R.layout.miniplayer, null);
        mMiniPlayer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLayoutMiniplayer.addView(mMiniPlayer);

        resetHeaderFrame();
        // The panel stays hidden until the first play makes dragView visible and sets a state.
        mLayout.setPanelState(PanelState.HIDDEN);
    }

    public boolean isMiniPlayer() {
        // Reports false until the sliding layout has been created.
        return mLayout == null ? false : _isMiniPlayer;
    }

    private void resetHeaderFrame() {
        // The header frame is sized to the action bar height, because the action bar overlays
        // content in this window.
        ViewGroup header_frame = (ViewGroup) findViewById(R.id.header_frame);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getActionBarHeight());
        header_frame.setLayoutParams(params);

        // The drawer list is padded by the action bar height so its first item is not covered.
        listViewDrawerMenu.setPadding(0, AppUtils.getActionBarHeight(), 0, 0);
    }

    public void doConfigurationChanged(Configuration newConfig,
                                       boolean isPlaying) {
        resetHeaderFrame();
        // Without a player the panel stays hidden on every configuration change.
        if (playerView == null) {
            mLayout.setPanelState(PanelState.HIDDEN);
        }

        ViewGroup layoutContent = (ViewGroup) findViewById(R.id.layout_content);
        // The content layer's offset and size are reset, since the sliding panel may leave it
        // shifted.
        layoutContent.setX(0);
        layoutContent.setY(0);
        layoutContent
                .setLayoutParams(new SlidingUpPanelLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        if (playerView != null) {
            final ViewGroup layoutVideo = (ViewGroup) findViewById(R.id.layout_video);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape sizes the video to screenHeight by screenWidth and hides the status
                // bar.
                layoutVideo
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                AppUtils.getScreenHeight(), AppUtils.getScreenWidth()));
                playerView.setFullScreen(true);
                setNavVisibility(false);
                playerView.setFullScreen(true);

                // The collapsed panel height is reduced to the bare mini video only when banner
                // ads are enabled in settings.
                if (AdsSettings.isShowBannerAds()) {

                    ViewGroup layoutVideoZoom = (ViewGroup) mMiniPlayer
                            .findViewById(R.id.layout_video_content);
                    int panelHeight_ads = layoutVideoZoom.getMeasuredHeight();

                    mLayout.setPanelHeight(panelHeight_ads);

                }
            } else {

                // Portrait restores the portrait player height and the status bar.
                int videoHeight = AppUtils.getPlayerHeightPortrait();
                layoutVideo
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                videoHeight));
                playerView.setFullScreen(false);
                setNavVisibility(true);
                playerView.setFullScreen(false);


                if (AdsSettings.isShowBannerAds() && mLayout != null) {
                    boolean isShowFacebookAds = false;

                    if (_bannerView != null) {
                        ViewGroup layoutVideoZoom = (ViewGroup) mMiniPlayer
                                .findViewById(R.id.layout_video_content);
                        // The doubled plus is a unary plus, so this is video height + banner
                        // height - 5.
                        int panelHeight_ads = layoutVideoZoom.getMeasuredHeight() +
                                +_bannerView.getMeasuredHeight() - 5;
                        mLayout.setPanelHeight(panelHeight_ads);
                    }

                    if (adView != null) {
                        // Later banners override earlier ones: the extra banner is applied first,
                        // then the Facebook banner, then Amazon only if the Facebook banner
                        // measured 0 or is absent.
                        isShowFacebookAds = adView.getMeasuredHeight() > 0 ? true : false;
                        ViewGroup layoutVideoZoom = (ViewGroup) mMiniPlayer
                                .findViewById(R.id.layout_video_content);
                        int panelHeight_ads = layoutVideoZoom.getMeasuredHeight() +
                                +adView.getMeasuredHeight() - 5;
                        mLayout.setPanelHeight(panelHeight_ads);

                    } else {
                        isShowFacebookAds = false;
                    }

                    if (adAmazonView != null && !isShowFacebookAds) {
                        ViewGroup layoutVideoZoom = (ViewGroup) mMiniPlayer
                                .findViewById(R.id.layout_video_content);
                        int panelHeight_ads = layoutVideoZoom.getMeasuredHeight() +
                                +adAmazonView.getMeasuredHeight() - 5;
                        mLayout.setPanelHeight(panelHeight_ads);

                    }

                }
            }

            // Hide ads if current orientation is landscape
            if (_bannerView != null) {
                // With a player present, all banners are hidden in landscape and shown in
                // portrait.
                _bannerView.setVisibility(newConfig.orientation == Configuration
                        .ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
            }
            if (adView != null) {
                adView.setVisibility(newConfig.orientation == Configuration
                        .ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
            }
            if (adAmazonView != null) {
                adAmazonView.setVisibility(newConfig.orientation == Configuration
                        .ORIENTATION_LANDSCAPE ? View.GONE : View.VISIBLE);
            }

        }
    }

    public void collapsePlayer() {
        if (mLayout != null) {
            // Collapses to the mini player; the panel listener then moves the video into it.
            mLayout.setPanelState(PanelState.COLLAPSED);
        }
    }

    public void closePlayer() {
        // doBackStep first collapses an expanded panel or pops one fragment before the player is
        // hidden.
        doBackStep();
        // unlock drawerLayout
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // resume drawerView layout
        if (mLayout != null) {
            // Hides the panel and resets the content layer so it fills the screen again.
            mLayout.setPanelState(PanelState.HIDDEN);
            ViewGroup layoutContent = (ViewGroup) findViewById(R.id.layout_content);
            layoutContent.setX(0);
            layoutContent.setY(0);
            layoutContent
                    .setLayoutParams(new SlidingUpPanelLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }


        if (playerView != null) {
            // Only the media player is released; the view stays and is reused by the next play.
            playerView.cleanMediaPlayer();
        }

        // Rotation is released and the player's lock button is refreshed to match.
        MainActivity.getInstance()
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (playerView != null) {
            playerView.mIsRotationLocked = false;
            playerView.controller.displayLockRotationButton();
        }

        // Banners hidden during playback come back only in portrait.
        if (getResources().getConfiguration().orientation !=
                Configuration.ORIENTATION_LANDSCAPE) {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }

            if (adAmazonView != null) {
                adAmazonView.setVisibility(View.VISIBLE);
            }

            if (_bannerView != null) {
                _bannerView.setVisibility(View.VISIBLE);
            }


        }
    }

    public void showAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    public void sendFeedBack() {
        AppUtils.sendFeedback();
    }

    public void inviteFriends() {
        // Each choice dismisses the dialog before starting its share flow.
        final Dialog dialog = new Dialog(getInstance());
        dialog.setTitle(getString(R.string.share_social));
        dialog.setContentView(R.layout.share_dialog);
        LinearLayout facebook = (LinearLayout) dialog.findViewById(R.id.facebook);
        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                shareOnFaceBook();
            }
        });

        LinearLayout twitter = (LinearLayout) dialog.findViewById(R.id.twitter);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                shareOnTwitter();

            }
        });

        dialog.show();
    }

    private void initFacebook() {

        // The SDK is initialized before CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(getInstance().getApplicationContext());

        callbackManager = CallbackManager.Factory.create();
        // A successful login retries the share, a cancel shows an alert, and an authorization
        // error shows the alert and asks for publish permission again.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        shareOnFaceBook();

                    }

                    @Override
                    public void onCancel() {
                        showAlert();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (error instanceof FacebookAuthorizationException) {
                            showAlert();
                            LoginManager.getInstance().logInWithPublishPermissions(
                                    MainActivity.getInstance(), Arrays.asList(PERMISSION_FACEBOOK));

                        }
                    }

                    private void showAlert() {
                        new AlertDialog.Builder(MainActivity.getInstance())
                                .setTitle(R.string.cancelled)
                                .setMessage(R.string.permission_not_granted)
                                .setPositiveButton(AppUtils.getStringResource(R.string.button_ok), null)
                                .show();
                    }
                });


        // The share dialog reports to the same callback manager, so share results also arrive
        // through onActivityResult.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, shareCallback);
        canPresentShareDialog = ShareDialog.canShow(ShareLinkContent.class);
    }

    private void shareOnFaceBook() {
        // With no access token and no share dialog available, sharing stops silently.
        if (AccessToken.getCurrentAccessToken() == null && !canPresentShareDialog) {
            return;
        }


        handleShareAction();

    }

    private void handleShareAction() {
        Profile profile = Profile.getCurrentProfile();
        // The link points to this app's store listing, built from the package name.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(getString(R.string.app_name))
                .setContentDescription(getString(R.string.share_description))
                .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getInstance().getApplicationContext()
                        .getPackageName()))
                .build();
        // The dialog is preferred; without it a logged-in profile shares through the API, and
        // otherwise a publish login starts, whose success calls shareOnFaceBook again.
        if (canPresentShareDialog) {
            shareDialog.show(linkContent);
        } else if (profile != null ) {
            ShareApi.share(linkContent, shareCallback);
        } else {
            Logger.i(TAG, " Not Permission");
            LoginManager.getInstance().logInWithPublishPermissions(getInstance(), Arrays.asList(PERMISSION_FACEBOOK));
        }
    }

    private boolean hasPublishPermission() {
        // True only when a token exists and it lists the publish permission.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && accessToken.getPermissions().contains(PERMISSION_FACEBOOK);
    }

    private void shareOnTwitter() {
        Intent intent = new Intent(this, TwitterShareActivity.class);
        startActivity(intent);
    }

    public void showRateAndReview() {

        AlertDialog.Builder alert = new AlertDialog.Builder(getInstance());
        alert.setTitle(AppUtils.getStringResource(R.string.rate_and_review_title));
        alert.setMessage(AppUtils.getStringResource(R.string.rate_and_review_content));
        alert.setPositiveButton(AppUtils.getStringResource(R.string.button_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            dialog.cancel();
                            // The market scheme opens a store app; if no activity handles it, the
                            // catch opens the web store page instead.
                            getInstance().startActivity(new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + getInstance().getApplicationContext().getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            getInstance()
                                    .startActivity(
                                            new Intent(
                                                    Intent.ACTION_VIEW,
                                                    Uri.parse("https://play.google.com/store/apps/details?id="
                                                            + getInstance().getApplicationContext().getPackageName())));
                        }
                    }
                });
        alert.setNegativeButton(AppUtils.getStringResource(R.string.button_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alert.show();
    }


    /**
     * Each load helper replaces these instances, and the exit and resume flows install their own
     * listeners on them.
     */
    private com.amazon.device.ads.InterstitialAd interstitialAmazonAd;
    private InterstitialAd interstitialAd;

    private NativeAd nativeAd;

    private void registerAdsId() {

        // The Amazon SDK is registered when any Amazon placement, or the Amazon fallback, is
        // enabled.
        if (AdsSettings.isAmazonBannerAdsShowInRunning()
                || AdsSettings.isAmazonIntersitialAdsShowInRunning() || AdsSettings.isOtherRunningAmazon()) {
            AdsSettings.registerAmazonAds();
        }

        if (AdsSettings.isAmazonBannerAdsShowInRunning()) {
            // The Amazon banner may fall back to Facebook; both banners can be registered when
            // both are enabled.
            registerAmazonAdsId(true);
        }

        if (AdsSettings.isAmazonIntersitialAdsShowInRunning()) {
            // Interstitials are preloaded without showing, so later calls find a loaded instance.
            loadAmazonInterstitialAd(false, false, false);
        }
        if (AdsSettings.isShowRewardedVideoWhenStart()) {
            // A rewarded video is requested at startup only when the settings ask for one.
            showRewardedAdsVideo();
        }

        if (AdsSettings.isFANBannerAdsShowInRunning()) {
            registerFANAdsId(true);

        }

        if (AdsSettings.isFANIntersitialAdsShowInRunning()) {
            loadFANInterstitialAd(false, false, false);
        }

    }


    private void hideAllBanner() {
        // Hides the Facebook and Amazon banners only; the extra banner view is not touched.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }

        if (adAmazonView != null) {
            adAmazonView.setVisibility(View.GONE);
        }
    }

    private void showHideBannerAds(boolean isShow) {
        // Only the network flagged as last loaded is changed, and showing it marks it as the
        // enabled network again.
        if (isFanAdsEnable && adView != null) {
            if (isShow) {
                setAdsEnable(true, false);
            }
            adView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (isAmazonAdsEnable && adAmazonView != null) {
            if (isShow) {
                setAdsEnable(false, true);
            }
            adAmazonView.setVisibility(!isShow ? View.GONE : View.VISIBLE);
        }
    }

    void registerAmazonAdsId(final boolean isLoadOtherAds) {
        try {
            // A 320x50 Amazon banner is anchored bottom-centre in the main content layout.
            adAmazonView = new AdLayout(this, AdSize.SIZE_320x50);
            final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.layout_main_content);
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainLayout.addView(adAmazonView, bannerParams);

            AdTargetingOptions mAdTargetingOptions = new AdTargetingOptions();

            adAmazonView.loadAd(mAdTargetingOptions);
            adAmazonView.setListener(new AdListener() {

                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {


                    // A native ad showing on tab 0 suppresses every banner.
                    if (isNativeAdsEnable && currentTabDetail == 0 && AdsSettings
                            .isShowNativeAds() && isShowNativeAds) {
                        hideAllBanner();
                    } else {
                        // The Timer is not kept in a field; it calls refreshAmazonAd at once and
                        // then every 30000 ms on its own thread, separate from _timer. Because
                        // refreshAmazonAd replaces this listener, later loads do not start more
                        // timers.
                        new Timer().scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                refreshAmazonAd();
                            }
                        }, 0, 30000);
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                        }

                        // Once Amazon has loaded, the Facebook banner is removed from the layout
                        // when fallback is allowed.
                        if (isLoadOtherAds && AdsSettings.isOtherRunningFAN() && adView != null) {
                            ViewGroup wrapViewAd = (ViewGroup) adView.getParent();
                            if (wrapViewAd != null) {
                                wrapViewAd.removeView(adView);
                            }
                        }
                    }
                    setAdsEnable(false, true);
                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    if (adAmazonView != null) {
                        adAmazonView.setVisibility(View.GONE);
                    }
                    // On failure the Facebook banner takes over, reloading an existing one in
                    // portrait or registering one with fallback off so the two networks cannot
                    // bounce failures back and forth.
                    if (isLoadOtherAds && AdsSettings.isOtherRunningFAN()) {
                        if (adView != null && getResources()
                                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            if (adView.getVisibility() == View.GONE) {
                                adView.setVisibility(View.VISIBLE);
                            }
                            adView.loadAd();
                        } else {
                            registerFANAdsId(false);
                        }

                    }
                }

                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdDismissed(Ad ad) {
                }
            });

        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }


    public void refreshAmazonAd() {
        if (adAmazonView != null) {
            AdTargetingOptions mAdTargetingOptions = new AdTargetingOptions();
            // Each refresh replaces the listener, so loads after the first are handled here
            // without fallback.
            adAmazonView.setListener(new AdListener() {

                @Override
                public void onAdLoaded(Ad ad, AdProperties adProperties) {


                    if (isNativeAdsEnable && currentTabDetail == 0 && AdsSettings
                            .isShowNativeAds() && isShowNativeAds) {
                        hideAllBanner();
                    } else {
                        // A refreshed Amazon load removes the Facebook banner from the layout.
                        if (adView != null) {
                            adView.setVisibility(View.GONE);
                            ViewGroup wrapViewAd = (ViewGroup) adView.getParent();
                            if (wrapViewAd != null) {
                                wrapViewAd.removeView(adView);
                            }
                        }

                        if (adAmazonView != null && getResources()
                                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            if (adAmazonView.getVisibility() == View.GONE) {
                                adAmazonView.setVisibility(View.VISIBLE);
                            }

                            adAmazonView.showAd();
                            // In mini mode the panel is resized to mini video height + Amazon
                            // banner height - 5.
                            if (isMiniPlayer()) {
                                int panelHeight_ads = ((ViewGroup) mMiniPlayer
                                        .findViewById(R.id.layout_video_content)).getMeasuredHeight() + adAmazonView
                                        .getMeasuredHeight() -
                                        5;
                                mLayout.setPanelHeight(panelHeight_ads);
                            }
                        }
                    }
                    setAdsEnable(false, true);

                }

                @Override
                public void onAdFailedToLoad(Ad ad, AdError adError) {
                    if (adAmazonView != null) {
                        adAmazonView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdDismissed(Ad ad) {
                }
            });

            adAmazonView.loadAd(mAdTargetingOptions);
        }
    }


    void loadAmazonInterstitialAd(final boolean isLoadOtherAds, final boolean isShowAds, final boolean isExits) {
        // Flags: isLoadOtherAds falls back to Facebook on failure, isShowAds shows as soon as
        // loaded, and isExits ties failure and dismissal to finishing the app.
        interstitialAmazonAd = new com.amazon.device.ads.InterstitialAd(this);


        interstitialAmazonAd.setListener(new com.amazon.device.ads.AdListener() {

            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                if (isShowAds) {
                    interstitialAmazonAd.showAd();
                }


                if (isLoadOtherAds && AdsSettings.isOtherRunningFAN() && interstitialAd != null) {


                }

                if (isExits) {
                    isExitsApp = true;

                }

            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError adError) {
                if (isLoadOtherAds && AdsSettings.isOtherRunningFAN()) {
                    if (interstitialAd != null) {
                        interstitialAd.loadAd();
                    } else {
                        // The fallback uses isLoadOtherAds false so it cannot bounce back, keeps
                        // isShowAds, and drops the exit behaviour.
                        loadFANInterstitialAd(false, isShowAds, false);
                    }
                }

                // On the exit path a failed load closes the app rather than leaving the user
                // waiting.
                if (isExits) {
                    isExitsApp = true;
                    finishApp(false);

                }


            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {
                if (isExits) {
                    isExitsApp = false;
                    finishApp(false);
                }
            }


        });

        interstitialAmazonAd.loadAd();
    }


    public void loadFANNativeAd() {
        try {
            if (AdsSettings.isShowNativeAds()) {
                // A new native ad replaces the field on each call.
                nativeAd = new NativeAd(this, AppConfig.getVersionInfo().FANNativeId);
                nativeAd.setAdListener(new com.facebook.ads.AdListener() {

                    @Override
                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                        // A failed native ad disables native slots and brings banners back in
                        // portrait.
                        setNativeAdsEnable(false);
                        if (getResources()
                                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            showHideBannerAds(true);
                        }

                        setShowNativeAds(false);
                    }

                    @Override
                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                        // Callbacks from an ad that has since been replaced by a newer one are
                        // ignored.
                        if (ad != nativeAd) {
                            return;
                        }

                        if (getResources()
                                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {


                            setShowNativeAds(true);
                            // In mini mode the native slot stays disabled and the banners are
                            // shown instead.
                            if (isMiniPlayer()) {
                                setNativeAdsEnable(false);
                                if (adView != null && !isFanAdsEnable) {
                                    adView.setVisibility(View.GONE);
                                }

                                if (adAmazonView != null && !isAmazonAdsEnable) {
                                    adAmazonView.setVisibility(View.GONE);
                                }
                                showHideBannerAds(true);
                            } else {
                                // Only tab 0 with native ads enabled renders the 120-high native
                                // view into ad_container and hides the banners.
                                if (isNativeAdsEnable && currentTabDetail == 0) {
                                    NativeAdViewAttributes attribute = new NativeAdViewAttributes()
                                            .setBackgroundColor(Color.parseColor("#F6F8FB"))
                                            .setTitleTextColor(Color.parseColor("#1A253C"))
                                            .setButtonTextColor(Color.parseColor("#FFFFFF"))
                                            .setButtonColor(Color.parseColor("#435F9C"));
                                    View nativeAdView = NativeAdView.render(MainActivity.getInstance(), nativeAd, NativeAdView.Type
                                            .HEIGHT_120, attribute);
                                    LinearLayout headerAds = (LinearLayout) findViewById(R.id.ad_native_header);
                                    TextView txtSponsored = (TextView) headerAds.findViewById(R.id.text_ads_title);
                                    txtSponsored.setText(R.string.sponsored);
                                    LinearLayout layoutAds = (LinearLayout) findViewById(R.id.ad_container);
                                    layoutAds.addView(nativeAdView);
                                    hideAllBanner();

                                } else {
                                    showHideBannerAds(true);
                                }
                            }


                        }
                    }

                    @Override
                    public void onAdClicked(com.facebook.ads.Ad ad) {

                    }
                });

                // Initiate a request to load an ad.
                nativeAd.loadAd(
                        NativeAd.MediaCacheFlag.ALL);
            }

        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }


    void registerFANAdsId(final boolean isLoadOtherAds) {
        try {
            // The Facebook banner uses the id from remote config and sits in the same
            // bottom-centre slot as the Amazon banner.
            adView = new AdView(this, AppConfig.getVersionInfo().FANBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            final RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.layout_main_content);
            RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mainLayout.addView(adView, bannerParams);

            adView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(final com.facebook.ads.Ad ad, final com.facebook.ads.AdError error) {

                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                    }
                    // On failure the Amazon banner takes over, shown if it already exists or
                    // registered with fallback off.
                    if (isLoadOtherAds && AdsSettings.isOtherRunningAmazon()) {

                        if (adAmazonView != null) {
                            if (getResources()
                                    .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                                if (adAmazonView.getVisibility() == View.GONE) {
                                    adAmazonView.setVisibility(View.VISIBLE);
                                }
                            }
                            adAmazonView.showAd();
                        } else {
                            registerAmazonAdsId(false);
                        }
                    }


                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                    if (isNativeAdsEnable && currentTabDetail == 0 && AdsSettings
                            .isShowNativeAds() && isShowNativeAds) {
                        hideAllBanner();
                    } else {

                        if (adAmazonView != null) {
                            adAmazonView.setVisibility(View.GONE);
                        }


                        // Once Facebook has loaded, the Amazon banner is removed from the layout
                        // when fallback is allowed.
                        if (isLoadOtherAds && AdsSettings.isOtherRunningAmazon() && adAmazonView != null) {
                            ViewGroup wrapViewAd = (ViewGroup) adAmazonView.getParent();
                            if (wrapViewAd != null) {
                                wrapViewAd.removeView(adAmazonView);
                            }
                        }

                        if (adView != null && getResources()
                                .getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Marks Facebook as the active banner network; the flag is kept only when
                    // native ads are configured.
                    setAdsEnable(true, false);

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }
            });

            adView.loadAd();

        } catch (Throwable ex) {
            DebugUtils.showDebugTrace(ex);
        }
    }

    void loadFANInterstitialAd(final boolean isLoadOtherAds, final boolean isShowAds, final boolean isExits) {
        // Mirrors loadAmazonInterstitialAd with the same three flags, using the interstitial id
        // from remote config.
        interstitialAd = new InterstitialAd(this,
                AppConfig.getVersionInfo().FANIntersitialId);
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                if (isLoadOtherAds && AdsSettings.isOtherRunningAmazon()) {
                    if (interstitialAmazonAd != null) {
                        interstitialAmazonAd.loadAd();
                    } else {
                        // The Amazon fallback keeps both isShowAds and isExits, so an exit still
                        // finishes through it.
                        loadAmazonInterstitialAd(false, isShowAds, isExits);
                    }

                }

                if (isExits) {
                    isExitsApp = true;
                    finishApp(false);

                }

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (isShowAds) {
                    interstitialAd.show();
                }
                if (isLoadOtherAds && AdsSettings.isOtherRunningAmazon() && interstitialAmazonAd != null) {

                }

                if (isExits) {
                    isExitsApp = true;

                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                if (isExits) {
                    isExitsApp = true;

                }
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                if (isExits) {
                    isExitsApp = false;
                    finishApp(false);
                }
            }
        });

        // Load a new interstitial.
        interstitialAd.loadAd();

    }

    /**
     * True while an exit is waiting on an interstitial; dismiss handlers finish the app only when
     * it is set.
     */
    private boolean isExitsApp;

    public void showRewardedAdsVideo() {

    }

    public void showNativeAds(ListView listview, BaseAdapter adapter) {
        listview.setAdapter(adapter);
    }


    /**
     * After the first interstitial, the repeat interval from remote config replaces the first-show
     * delay.
     */
    boolean _isShowIntersitial = false;

    public boolean showIntersitialAds(boolean useTime) {
        boolean isShow = false;
        try {
            // Elapsed milliseconds since startup or the last interstitial. For example, with a
            // threshold of 60000 and 45000 elapsed the gate fails and false is returned; useTime
            // false skips the gate.
            long timeTmp = ((new Date()).getTime() - _startedTime);

            int time_in_setting = _isShowIntersitial ? AppConfig.getVersionInfo().ShowAdsInRunningRepeatTime :
                    AppConfig.getVersionInfo().ShowAdsInRunningTime;

            if (!useTime || (timeTmp > time_in_setting)) {
                if (AdsSettings.isShowIntersitialAdsMore()) {

                    // Amazon is preferred; the Facebook branch runs only when Amazon is not
                    // configured for in-running interstitials.
                    if (AdsSettings.isAmazonIntersitialAdsShowInRunning()) {
                        if (interstitialAmazonAd != null) {
                            interstitialAmazonAd.setListener(new com.amazon.device.ads.AdListener() {
                                @Override
                                public void onAdLoaded(Ad ad, AdProperties adProperties) {
                                    interstitialAmazonAd.showAd();
                                    if (AdsSettings.isOtherRunningFAN() && interstitialAd != null) {

                                    }

                                }

                                @Override
                                public void onAdFailedToLoad(Ad ad, AdError adError) {
                                    if (AdsSettings.isOtherRunningFAN()) {
                                        if (interstitialAd != null) {
                                            interstitialAd.loadAd();
                                        } else {
                                            loadFANInterstitialAd(false, true, false);
                                        }

                                    }

                                }

                                @Override
                                public void onAdExpanded(Ad ad) {


                                }

                                @Override
                                public void onAdCollapsed(Ad ad) {

                                }

                                @Override
                                public void onAdDismissed(Ad ad) {

                                }
                            });
                            // The timer restarts and the repeat interval applies even when showAd
                            // reports nothing shown.
                            _isShowIntersitial = true;
                            _startedTime = (new Date()).getTime();
                            // True only when the loaded ad shows; else the caller plays the song now.
                            isShow = interstitialAmazonAd.showAd();
                        } else {
                            // A fresh load returns true before the ad exists, so play keeps the
                            // song pending until the next onResumeFragments.
                            loadAmazonInterstitialAd(false, true, false);
                            _isShowIntersitial = true;
                            _startedTime = (new Date()).getTime();
                            isShow = true;
                        }
                    } else {
                        if (AdsSettings.isFANIntersitialAdsShowInRunning()) {
                            if (interstitialAd != null) {

                                interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
                                    @Override
                                    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                                        if (AdsSettings.isOtherRunningAmazon()) {
                                            if (interstitialAmazonAd != null) {
                                                interstitialAmazonAd.loadAd();
                                            } else {
                                                loadAmazonInterstitialAd(false, true, false);
                                            }

                                        }

                                    }

                                    @Override
                                    public void onAdLoaded(com.facebook.ads.Ad ad) {
                                        interstitialAd.show();
                                        if (AdsSettings.isOtherRunningAmazon() && interstitialAmazonAd != null) {

                                        }
                                    }

                                    @Override
                                    public void onAdClicked(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                                    }

                                    @Override
                                    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                                    }
                                });
                                _isShowIntersitial = true;
                                _startedTime = (new Date()).getTime();
                                // True only when the loaded ad shows; else the caller plays the song now.
                                isShow = interstitialAd.show();

                            } else {
                                // Same as the Amazon case: true is returned while the new Facebook
                                // interstitial is still loading.
                                loadFANInterstitialAd(false, true, false);
                                _isShowIntersitial = true;
                                _startedTime = (new Date()).getTime();
                                isShow = true;
                            }
                        }


                    }
                }
            }
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
        }
        // Exceptions are traced and the result stays false, so the caller plays immediately.
        return isShow;
    }

    public void runInNextLoopUI(final Runnable callback, long delayMillis) {
        // The callback runs on the UI thread after delayMillis, and the task then removes itself
        // from the shared list.
        TimerTask t = new TimerTask() {

            @Override
            public void run() {
                try {
                    runOnUiThread(callback);
                    removeTimerTask(this);

                } catch (Throwable e) {
                    DebugUtils.showDebugTrace(e);
                }
            }
        };

        // Each call uses a new Timer, so each delayed callback gets its own timer thread.
        Timer mTimer = new Timer();
        if (mTimerCallback == null) {
            mTimerCallback = new Vector<TimerTask>(3);
        }

        synchronized (mTimerCallback) {
            mTimerCallback.add(t);
        }

        mTimer.schedule(t, delayMillis);

    }

    /**
     * Holds scheduled tasks until they run; removeTimerTask locks the same vector.
     */
    protected static Vector<TimerTask> mTimerCallback = null;

    static void removeTimerTask(TimerTask t) {
        synchronized (MainActivity.mTimerCallback) {
            MainActivity.mTimerCallback.remove(t);
        }
    }

    int _numOfTry = 0;

    private void downloadNewVersion() {
        // Each call counts an attempt: attempts 2 and 3 sleep 2000 ms on the calling thread, and a
        // fourth call shows a network error toast instead of downloading.
        _numOfTry++;
        if (_numOfTry > 3) {
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.error_network));

        } else {
            if (_numOfTry > 1) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    DebugUtils.showDebugTrace(e);
                }
            }

            AppUtils.download(new DownloadCallback() {
                @Override
                public void onEvent(Object context, int event, int progress, Object data) {
                    // On event 3 the code treats data as the downloaded bytes and progress as
                    // their length.
                    if (event == 3) {
                        try {
                            String content = new String((byte[]) data, 0, progress);
                            // Old ad ids are read before the new config is parsed, so each changed
                            // id is re-registered on the UI thread.
                            String OldAmazonAdsKey = AppConfig.getVersionInfo().AmazonAdsKey;
                            String OldFANBannerId = AppConfig.getVersionInfo().FANBannerId;
                            String OldFANIntersitialId = AppConfig.getVersionInfo().FANIntersitialId;
                            boolean OldShowBanner = AdsSettings.isShowBannerAds();
                            VersionHelper.processUpdateVersion(content);
                            AppConfig.mVersionInfo = VersionHelper.getVersionInfo(content);

                            String NewAmazonAdsKey = AppConfig.getVersionInfo().AmazonAdsKey;
                            String NewFANBannerId = AppConfig.getVersionInfo().FANBannerId;
                            String NewFANIntersitialId = AppConfig.getVersionInfo().FANIntersitialId;

                            if (!OldAmazonAdsKey.equals(NewAmazonAdsKey)) {
                                Logger.d(TAG, "register new amazon ads key");
                                getInstance().runOnUiThread(new Runnable() {
                                    public void run() {
                                        AdsSettings.registerAmazonAds();
                                    }
                                });
                            }

                            if (!OldFANBannerId.equals(NewFANBannerId)) {
                                if (AdsSettings.isFANBannerAdsShowInRunning()) {
                                    Logger.d(TAG, "register new fan banner");
                                    getInstance().runOnUiThread(new Runnable() {
                                        public void run() {
                                            registerFANAdsId(true);
                                        }
                                    });
                                }
                            }

                            if (!OldFANIntersitialId.equals(NewFANIntersitialId)) {
                                if (AdsSettings.isFANIntersitialAdsShowInRunning()) {
                                    Logger.d(TAG, "register new fan intersitial");
                                    getInstance().runOnUiThread(new Runnable() {
                                        public void run() {
                                            loadFANInterstitialAd(true, false, false);
                                        }
                                    });
                                }
                            }
                            // The extra banner is added, or an existing one replaced, whenever
                            // banners were off before this config, whatever the new setting says.
                            if (!OldShowBanner) {
                                getInstance().runOnUiThread(new Runnable() {
                                    public void run() {
                                        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.layout_main_content);
                                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                        if (_bannerView != null)
                                        {
                                            mainLayout.removeView(_bannerView);
                                        }
                                        _bannerView = new AdsViewBanner(getInstance());
                                        mainLayout.addView(_bannerView, bannerParams);
                                    }
                                });
                            }
                        } catch (Throwable ex) {
                            DebugUtils.showDebugTrace(ex);
                        }
                    }

                    // Network events judged retryable start another attempt, which increments
                    // _numOfTry again.
                    if (NetworkUtils.checkEventNetwork(event)) {
                        downloadNewVersion();
                    }
                }
            }, AppUtils.buildUrlNoCache(AppUtils.combinePaths("http://config.example/xml/imusic", AppUtils
                    .getVersionConfig())));
        }
    }

    private void handleLockScreenEvent() {
        // Created once; from 60 seconds after start and then every 60 seconds, the screen is kept
        // on only while the video plays.
        if (_timer == null) {
            // init lock event
            _timer = new Timer();
            _task = new TimerTask() {
                public void run() {
                    //check on thread background
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (playerView != null && playerView.isPlaying()) {
                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                } else {
                                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            } catch (Throwable e) {
                                DebugUtils.showDebugTrace(e);
                            }
                        }
                    });
                }
            };
            _timer.schedule(_task, 60000, 60000);
        }
    }

    public boolean isMusicInBackground = false;

    public int getCurrentPosition() {
        // 0 when there is no player, which playVideoNotify treats as no position.
        int position = 0;
        if (playerView != null) {
            position = this.playerView.getCurrentPosition();
        }
        return position;
    }

    public void pauseBackgroundMedia() {
        if (isSDK50orGreater()) {
            // On API 21+ the pause is sent only when the session is playing; older versions always
            // send ACTION_PAUSE.
            if (mMediaController != null
                    && mMediaController.getPlaybackState().getState() == PlaybackState.STATE_PLAYING) {
                mMediaController.getTransportControls().pause();
            }
        } else {
            startService(new Intent(MusicService.ACTION_PAUSE));
        }
    }

    public void replayBackgroundMedia() {
        if (isSDK50orGreater()) {
            // On API 21+ play is sent only from the paused state; older versions always send
            // ACTION_PLAY.
            if (mMediaController != null
                    && mMediaController.getPlaybackState().getState() == PlaybackState.STATE_PAUSED) {
                mMediaController.getTransportControls().play();
            }
        } else {
            startService(new Intent(MusicService.ACTION_PLAY));
        }
    }

    public boolean isUserActionPauseControl() {
        if (playerView != null) {
            return this.playerView.isActionUserPause();
        }
        return false;
    }

    public boolean getStatePauseService() {
        // Reads the static instance of whichever service matches the API level.
        if (isSDK50orGreater()) {
            return MediaPlayerService.getInstance().getStatePause();
        }
        return MusicService.getInstance().getStatePause();
    }

    public int getCurrentPositionService() {
        getInstance();
        if (isSDK50orGreater()) {
            return MediaPlayerService.getInstance().getCurrentPosition();
        }
        return MusicService.getInstance().getCurrentPosition();
    }

    private MediaController mMediaController;

    public void handlePause() {
        // Background playback routes pause and play to the service; otherwise they go to the
        // in-app player.
        if (checkRunBackground()) {
            pauseBackgroundMedia();
        } else {
            pausePlaying();
        }
    }

    public void handlePlay() {
        if (checkRunBackground()) {
            replayBackgroundMedia();
        } else {
            continuePlaying();
        }
    }

    private boolean checkRunBackground() {
        // True when playback was handed off by setForegroundWindow or the exit dialog's background
        // choice.
        return mIsInBackground || isMusicInBackground;
    }

    private void finishApp(boolean isForceShutDown) {
        if (isSDK50orGreater()) {
            // On API 21+ the task is also removed from recents; force shutdown then ends the
            // process with System.exit(1).
            finishAndRemoveTask();
        } else {
            finish();
        }

        if (isForceShutDown) {
            System.exit(1);
        }

    }

    public boolean isNativeAdsEnable() {
        return isNativeAdsEnable;
    }

    public void setNativeAdsEnable(boolean isCanShowNativeAds) {
        this.isNativeAdsEnable = isCanShowNativeAds;
    }

    public void showAdsWhenChangeTab(int currentTab) {
        Logger.i(TAG, "showAdsWhenChangeTab -----------------------------  isNativeAdsEnable ", isNativeAdsEnable,
                " tabId ", currentTab, " isFanAdsEnable ", isFanAdsEnable, " isAmazonAdsEnable ", isAmazonAdsEnable,
                " isShowNativeAds ", isShowNativeAds);
        // Tab changes matter only when native ads are configured: native is allowed on tab 0
        // outside mini mode, and banners are hidden while a loaded native ad can show.
        if (AdsSettings.isShowNativeAds()) {
            setCurrentTabDetail(currentTab);
            setNativeAdsEnable(currentTab == 0 && !isMiniPlayer() ? true : false);
            if (currentTab == 0 && isNativeAdsEnable && isShowNativeAds) {
                showHideBannerAds(false);
            } else {
                showHideBannerAds(true);
            }

        }
    }

    public int getCurrentTabDetail() {
        return currentTabDetail;
    }

    public void setCurrentTabDetail(int currentTabDetail) {
        this.currentTabDetail = currentTabDetail;
    }

    public void setShowNativeAds(boolean showNativeAds) {
        isShowNativeAds = showNativeAds;
    }


    public void setAdsEnable(boolean isFan, boolean isAmazon) {
        // Ignored unless native ads are configured, so the banner flags stay false otherwise.
        if (AdsSettings.isShowNativeAds()) {
            this.isFanAdsEnable = isFan;
            this.isAmazonAdsEnable = isAmazon;
        }
    }

    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Main Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        // The same view action is passed to AppIndex start in onStart and end in onStop.
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Ends the indexing action before disconnecting the client that onStart connected.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
