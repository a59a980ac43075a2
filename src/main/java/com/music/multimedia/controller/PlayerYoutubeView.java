package com.music.multimedia.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.music.multimedia.MainActivity;
import com.music.multimedia.view.BusyView;

import java.util.Dictionary;

import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppConstants.RepeatType;
import unnamed.AppConstants.ShuffleType;
import unnamed.AppUtils;
import unnamed.BusyIndicator;
import unnamed.DebugUtils;
import unnamed.OfflineVideoLoader;
import unnamed.PlayerSettingStore;
import unnamed.PlayingInfo;
import unnamed.WebVideoResolver;
import unnamed.YoutubeVideo;

/**
 * The live player: a SurfaceView played by a MediaPlayer. The stream URL comes from
 * WebVideoResolver (online) or OfflineVideoLoader (downloaded file); they write mMediaUrl and then
 * call onVideoMp4URLSuccess / onVideoOfflineSuccess, which prepare the MediaPlayer.
 */
public class PlayerYoutubeView extends PlayerView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * How long getUrlVideo waits for the online resolver, in 100 ms steps.
     */
    private static final int URL_WAIT_STEPS = 100;

    public PlayerYoutubeController controller;
    /**
     * Written by the resolvers, possibly from a background request (getUrlVideo).
     */
    public volatile String mMediaUrl;
    public YoutubeVideo playingVideo;
    /**
     * Position in ms where the next prepared video starts.
     */
    public int mPosition;
    public boolean mIsNetworkError;
    public boolean mIsRotationLocked;
    public String mQuality;
    public boolean mIsQualityHD;
    public Dictionary<String, String> mQualityUrlMapping;
    public boolean mIsHDExisted;
    public ShuffleType mShuffleType;
    public RepeatType mRepeatType;

    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    /**
     * The holder while its surface exists, otherwise null.
     */
    private SurfaceHolder mHolder;
    private boolean mIsPrepared;
    /**
     * True from a foreground load request until its URL arrives or the player is cleaned, so a
     * URL resolved after close does not start playback.
     */
    private boolean mIsLoadingUrl;
    private boolean mIsActionUserPause;
    private BusyView mBusyView;
    private WebVideoResolver mWebVideoResolver;
    private OfflineVideoLoader mOfflineVideoLoader;

    public PlayerYoutubeView(Context context, ViewGroup miniPlayer, YoutubeVideo video) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap on the full-size video brings up the controls. In the mini player the touch is
        // left to the sliding panel, whose drag view expands on a click.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MainActivity.getInstance().isMiniPlayer())
                    return false;
                if (event.getAction() == MotionEvent.ACTION_UP)
                    controller.show();
                return true;
            }
        });
        mShuffleType = PlayerSettingStore.getShuffleType();
        mRepeatType = PlayerSettingStore.getRepeatType();
        mWebVideoResolver = new WebVideoResolver(this);
        mOfflineVideoLoader = new OfflineVideoLoader(this);
        controller = new PlayerYoutubeController(context, miniPlayer);
        controller.setMediaPlayer(this);
        updateNewVideo(video);
    }

    /**
     * Starts a new video from its beginning.
     */
    public void updateNewVideo(YoutubeVideo video) {
        mPosition = 0;
        mIsActionUserPause = false;
        loadVideo(video);
    }

    /**
     * Resumes a video at mPosition. The known URL is reused when it belongs to this video.
     */
    public void updateCurrentVideo(YoutubeVideo video) {
        if (video == playingVideo && !AppUtils.isNullOrEmpty(mMediaUrl)) {
            mIsNetworkError = false;
            controller.hideNetworkError();
            showBusyAnimation();
            prepareMediaPlayer();
        } else {
            loadVideo(video);
        }
    }

    private void loadVideo(YoutubeVideo video) {
        cleanMediaPlayer();
        playingVideo = video;
        mMediaUrl = null;
        mIsNetworkError = false;
        controller.hideNetworkError();
        controller.setSongTitle(video.getTitle());
        showBusyAnimation();
        mIsLoadingUrl = true;
        if (AppUtils.isModeOffline(video))
            mOfflineVideoLoader.loadVideoOffline(video);
        else
            mWebVideoResolver.loadVideoMp4URL(video);
    }

    /**
     * Resolves the URL of a song without playing it (background skips; called off the UI thread).
     * The online resolver answers through its web view, so this waits for it to write mMediaUrl.
     */
    public String getUrlVideo(YoutubeVideo video, int stateFetch) {
        if (AppUtils.isModeOffline(video)) {
            mOfflineVideoLoader.setUrlVideoOffline(video, stateFetch);
            return mMediaUrl;
        }
        mMediaUrl = null;
        mWebVideoResolver.setUrlVideoOnline(video, stateFetch);
        for (int i = 0; i < URL_WAIT_STEPS && mMediaUrl == null; i++) {
            SystemClock.sleep(100);
        }
        return mMediaUrl;
    }

    public void onVideoMp4URLSuccess() {
        onUrlReady();
    }

    public void onVideoOfflineSuccess() {
        onUrlReady();
    }

    public void onVideoMp4URLFailed(YoutubeVideo video, String msg, int code) {
        AppUtils.showMessageToast(msg);
        showNetworkError();
    }

    public void onVideoOfflineFailed(YoutubeVideo video, String msg, int code) {
        AppUtils.showMessageToast(msg);
        showNetworkError();
    }

    private void onUrlReady() {
        if (!mIsLoadingUrl)
            return;
        mIsLoadingUrl = false;
        prepareMediaPlayer();
    }

    private void prepareMediaPlayer() {
        if (mMediaPlayer != null)
            mMediaPlayer.release();
        mIsPrepared = false;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        try {
            mMediaPlayer.setDataSource(mMediaUrl.startsWith("http") ? AppUtils.resolveHost(mMediaUrl) : mMediaUrl);
            mMediaPlayer.setDisplay(mHolder);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            DebugUtils.showDebugTrace(e);
            showNetworkError();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mIsPrepared = true;
        hideBusyAnimation();
        if (mPosition > 0)
            mp.seekTo(mPosition);
        if (!mIsActionUserPause)
            mp.start();
        controller.updatePausePlay();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        doNext(false);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mIsPrepared = false;
        showNetworkError();
        return true;
    }

    private void showNetworkError() {
        hideBusyAnimation();
        mIsNetworkError = true;
        controller.updateNetworkError();
    }

    public void showBusyAnimation() {
        if (BusyIndicator.getInstance() != null)
            mBusyView = BusyIndicator.getInstance().showBusyAnimation(this, mBusyView);
    }

    public void hideBusyAnimation() {
        if (BusyIndicator.getInstance() != null && mBusyView != null) {
            BusyIndicator.getInstance().hideBusyAnimation(this, mBusyView);
            mBusyView = null;
        }
    }

    public void cleanMediaPlayer() {
        mIsLoadingUrl = false;
        mIsPrepared = false;
        hideBusyAnimation();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        controller.updatePausePlay(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        setDisplay(null);
    }

    /**
     * Detaches (null) or attaches the video output; audio goes on either way.
     */
    public void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(holder);
    }

    /**
     * Re-attaches the current surface, if it exists yet; otherwise surfaceCreated does it.
     */
    public void setDisplay() {
        setDisplay(mHolder);
    }

    public void setFullScreen(boolean isFullScreen) {
        setSystemUiVisibility(isFullScreen ? View.SYSTEM_UI_FLAG_LOW_PROFILE : View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public boolean isPlaying() {
        return mIsPrepared && mMediaPlayer.isPlaying();
    }

    public void start() {
        if (mIsPrepared)
            mMediaPlayer.start();
        controller.updatePausePlay();
    }

    public void pause() {
        if (mIsPrepared)
            mMediaPlayer.pause();
        controller.updatePausePlay();
    }

    /**
     * Before the video is prepared this is the position it will start at.
     */
    public int getCurrentPosition() {
        return mIsPrepared ? mMediaPlayer.getCurrentPosition() : mPosition;
    }

    public int getDuration() {
        return mIsPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void seekTo(long pos) {
        if (mIsPrepared)
            mMediaPlayer.seekTo((int) pos);
    }

    public void updatePlayIcon(boolean isPlaying) {
        controller.updatePausePlay(isPlaying);
    }

    public void setActionUserPause(boolean isPause) {
        mIsActionUserPause = isPause;
    }

    public boolean isActionUserPause() {
        return mIsActionUserPause;
    }

    private void selectSong(int idx) {
        PlayingInfo playingInfo = AppConfig.playingInfo;
        playingInfo.currentSongInfo = playingInfo.playingSongList.elementAt(idx);
        playingVideo = playingInfo.currentSongInfo;
        mMediaUrl = playingVideo.getUrlDownload();
    }

    /**
     * Makes the song after the current one current, without playing it: shuffle picks another song
     * at random, otherwise the list wraps. At a natural end RepeatOne keeps the song and Off chooses
     * none.
     *
     * @return true if a song was chosen
     */
    public boolean doNextMediaControl(boolean isUserAction) {
        try {
            PlayingInfo playingInfo = AppConfig.playingInfo;
            int size = playingInfo.getSongCount();
            if (size < 1)
                return false;
            int idx = playingInfo.getCurrentIndex();
            if (mShuffleType == ShuffleType.On) {
                idx = playingInfo.getShuffleIndex(idx);
            } else if (!isUserAction && mRepeatType == RepeatType.Off) {
                return false;
            } else if (isUserAction || mRepeatType == RepeatType.RepeatAll) {
                idx = idx < size - 1 ? idx + 1 : 0;
            }
            selectSong(idx);
            return true;
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
            return false;
        }
    }

    /**
     * Makes the previous song current (random with shuffle), wrapping from the first to the last.
     */
    public boolean doPreviousMediaControl() {
        try {
            PlayingInfo playingInfo = AppConfig.playingInfo;
            int size = playingInfo.getSongCount();
            if (size < 1)
                return false;
            int idx = playingInfo.getCurrentIndex();
            if (mShuffleType == ShuffleType.On)
                idx = playingInfo.getShuffleIndex(idx);
            else
                idx = idx > 0 ? idx - 1 : size - 1;
            selectSong(idx);
            return true;
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
            return false;
        }
    }

    public void doNext(boolean isUserClick) {
        YoutubeVideo current = playingVideo;
        if (!doNextMediaControl(isUserClick)) {
            controller.updatePausePlay();
        } else if (!isUserClick && AppConfig.playingInfo.currentSongInfo == current) {
            seekTo(0);
            start();
        } else {
            MainActivity.getInstance().play(AppConfig.playingInfo.currentSongInfo, false);
        }
    }

    /**
     * After a failed load: advances without shuffle or wrap and stops at the last song.
     */
    public void doNext() {
        int idx = AppConfig.playingInfo.getCurrentIndex();
        if (idx < AppConfig.playingInfo.getSongCount() - 1) {
            selectSong(idx + 1);
            MainActivity.getInstance().play(AppConfig.playingInfo.currentSongInfo, false);
        }
    }

    public void doPrevious() {
        if (doPreviousMediaControl())
            MainActivity.getInstance().play(AppConfig.playingInfo.currentSongInfo, false);
    }

    /**
     * Switches between the 360 and 720 streams and goes on at the current position.
     */
    public void changeQuality() {
        mIsQualityHD = !mIsQualityHD;
        mQuality = mIsQualityHD ? AppConstants.HD_QUALITY : AppConstants.DEFAULT_QUALITY;
        mMediaUrl = mQualityUrlMapping.get(mQuality);
        mPosition = getCurrentPosition();
        showBusyAnimation();
        prepareMediaPlayer();
    }

    public void doShuffleAction() {
        mShuffleType = mShuffleType == ShuffleType.On ? ShuffleType.Off : ShuffleType.On;
        PlayerSettingStore.SavePlayerShuffleSetting(mShuffleType);
    }

    /**
     * Cycles RepeatAll, RepeatOne, Off and saves the new value.
     */
    public void doRepeatAction() {
        mRepeatType = mRepeatType == RepeatType.RepeatAll ? RepeatType.RepeatOne
                : mRepeatType == RepeatType.RepeatOne ? RepeatType.Off : RepeatType.RepeatAll;
        PlayerSettingStore.SavePlayerRepeatSetting(mRepeatType);
    }

    /**
     * Keeps the activity in its current orientation.
     */
    public void lockRotation() {
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        MainActivity.getInstance().setRequestedOrientation(isLandscape
                ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        mIsRotationLocked = true;
    }

    public void unlockRotation() {
        MainActivity.getInstance().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mIsRotationLocked = false;
    }

    public void close() {
        MainActivity.getInstance().closePlayer();
    }

    public void collapse() {
        MainActivity.getInstance().collapsePlayer();
    }

    public void addToPlaylist() {
        AppConfig.addToPlaylist(AppConfig.playingInfo.currentSongInfo, AppConstants.PlaylistType.Online);
    }
}
