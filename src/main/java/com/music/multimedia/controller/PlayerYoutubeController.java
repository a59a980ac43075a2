/*
 * Builds the overlay controls for a PlayerYoutubeView and turns taps on them into calls on that
 * player. setMediaPlayer must come first: it inflates the full layout, finds the buttons in both
 * that layout and the mini-bar view, and wires matching ids to shared listeners. A main-thread
 * tick, started in the constructor, runs once a second and reads three fields. mShowing and
 * _startedTime drive auto-hide, and mDragging stops the tick from moving the thumb during a seek.
 * show() and hide() attach this frame to the player and detach it again, so visibility is the same
 * thing as being a child of the player.
 */
package com.music.multimedia.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import unnamed.AppConfig;
import unnamed.AppConstants.RepeatType;
import unnamed.AppConstants.ShuffleType;
import unnamed.DebugUtils;

/**
 * Overlay controls for PlayerYoutubeView, the twin of PlayerYoutubeApiController. The full
 * controls are inflated into this frame, which shows and hides by being added to and removed from
 * the player view; the mini-bar buttons come from the view passed in.
 */
public class PlayerYoutubeController extends FrameLayout {
    /**
     * Auto-hide delay in milliseconds, checked once a second.
     */
    private static final int sDefaultTimeout = 5000;
    private Context mContext;
    private View mMiniControllerView;
    private View mRoot;
    /**
     * Both the target of every button action and the parent view that show() adds this frame to.
     */
    private PlayerYoutubeView mPlayer;
    private boolean mShowing;
    private boolean mDragging;
    /**
     * Uptime in ms of the last show(); the tick measures the auto-hide delay from it.
     */
    private long _startedTime;
    /**
     * Bound to the main looper, so the tick touches views on the UI thread whichever thread builds
     * this controller.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SeekBar mProgress;
    private TextView mEndTime, mCurrentTime;
    private TextView textViewTitle;
    private TextView textViewTitleMini;
    private Button buttonPause;
    private Button buttonPauseMini;
    private Button buttonShuffle;
    private Button buttonRepeat;
    private Button buttonLockRotation;
    private RelativeLayout layoutNetworkError;

    public PlayerYoutubeController(Context context, View miniControllerView) {
        super(context);
        mContext = context;
        mMiniControllerView = miniControllerView;
        // The tick starts before any player is set; until setMediaPlayer runs it only reposts
        // itself.
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * Builds the controls for the player, which is also the view they are shown in.
     */
    public void setMediaPlayer(PlayerYoutubeView player) {
        // Assigned before initControllerView, which reads the player's error, shuffle, repeat and
        // rotation state.
        mPlayer = player;
        // Calling this again replaces the inflated controls instead of stacking a second copy.
        removeAllViews();
        // Inflated with no root, so the layout params are supplied by addView below.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.player_controller, null);
        addView(mRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initControllerView(mRoot);
        updatePausePlay();
    }

    /**
     * Any button may be absent from its layout, so each one is null-checked before wiring.
     */
    private void initControllerView(View v) {
        buttonPause = (Button) v.findViewById(R.id.button_pause);
        // The mini bar reuses the full layout's ids, so each action gets one listener for both
        // places.
        buttonPauseMini = (Button) mMiniControllerView.findViewById(R.id.button_pause);
        buttonShuffle = (Button) v.findViewById(R.id.button_shuffle);
        buttonRepeat = (Button) v.findViewById(R.id.button_repeat);
        buttonLockRotation = (Button) v.findViewById(R.id.button_lock_rotation);
        layoutNetworkError = (RelativeLayout) v.findViewById(R.id.layout_network_error);
        textViewTitle = (TextView) v.findViewById(R.id.text_view_title);
        textViewTitleMini = (TextView) mMiniControllerView.findViewById(R.id.text_view_title);
        mEndTime = (TextView) v.findViewById(R.id.time);
        mCurrentTime = (TextView) v.findViewById(R.id.time_current);

        setClick(buttonPause, mPauseListener);
        setClick(buttonPauseMini, mPauseListener);
        setClick(v.findViewById(R.id.button_next), mNextListener);
        setClick(mMiniControllerView.findViewById(R.id.button_next), mNextListener);
        setClick(v.findViewById(R.id.button_previous), mPreviousListener);
        setClick(mMiniControllerView.findViewById(R.id.button_previous), mPreviousListener);
        setClick(v.findViewById(R.id.button_close), mCloseListener);
        setClick(mMiniControllerView.findViewById(R.id.button_close), mCloseListener);
        setClick(v.findViewById(R.id.button_collapse), mCollapseListener);
        setClick(v.findViewById(R.id.button_add), mAddListener);
        setClick(v.findViewById(R.id.button_hd), mHDListener);
        setClick(buttonShuffle, mShuffleListener);
        setClick(buttonRepeat, mRepeatListener);
        setClick(buttonLockRotation, mLockRotationListener);
        // The error panel covers the controls, so a tap on it retries as the play button does.
        setClick(layoutNetworkError, mPauseListener);
        // Tapping the empty body area dismisses the controls early instead of waiting for the
        // timeout.
        setClick(v.findViewById(R.id.layout_body), new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the network error panel is up the controls stay visible.
                if (!mPlayer.mIsNetworkError)
                    hide();
            }
        });

        mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
        if (mProgress != null)
            mProgress.setOnSeekBarChangeListener(mSeekListener);

        displayLockRotationButton();
        bindShuffleType();
        bindRepeatType();
        // Controls rebuilt while the player is already in error show the panel again straight
        // away.
        if (mPlayer.mIsNetworkError)
            updateNetworkError();
    }

    private static void setClick(View view, OnClickListener listener) {
        if (view != null)
            view.setOnClickListener(listener);
    }

    private OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            // While the error panel is up the play button retries the current song.
            if (mPlayer.mIsNetworkError) {
                hideNetworkError();
                mPlayer.updateNewVideo(AppConfig.playingInfo.currentSongInfo);
                return;
            }
            // Taken before toggling: pausing a playing video records a user pause, which keeps the
            // next onPrepared from auto-starting, and pressing play clears it.
            mPlayer.setActionUserPause(mPlayer.isPlaying());
            if (mPlayer.isPlaying())
                mPlayer.pause();
            else
                mPlayer.start();
            // Restarts the auto-hide countdown after the user acts.
            show();
        }
    };

    private OnClickListener mNextListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.doNext(true);
        }
    };

    private OnClickListener mPreviousListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.doPrevious();
        }
    };

    private OnClickListener mCloseListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.close();
        }
    };

    private OnClickListener mCollapseListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.collapse();
        }
    };

    private OnClickListener mAddListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.addToPlaylist();
        }
    };

    private OnClickListener mHDListener = new OnClickListener() {
        public void onClick(View v) {
            // With no HD stream reported, the button does nothing.
            if (mPlayer.mIsHDExisted)
                mPlayer.changeQuality();
        }
    };

    private OnClickListener mShuffleListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.doShuffleAction();
            // Refreshed after the toggle so the icon shows the new state.
            bindShuffleType();
        }
    };

    private OnClickListener mRepeatListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.doRepeatAction();
            bindRepeatType();
        }
    };

    private OnClickListener mLockRotationListener = new OnClickListener() {
        public void onClick(View v) {
            if (mPlayer.mIsRotationLocked)
                mPlayer.unlockRotation();
            else
                mPlayer.lockRotation();
            // The icon follows mIsRotationLocked, which the call above has just flipped.
            displayLockRotationButton();
        }
    };

    private void bindShuffleType() {
        // Orange means shuffle is on, white means off.
        if (buttonShuffle != null)
            buttonShuffle.setBackgroundResource(mPlayer.mShuffleType == ShuffleType.Off
                    ? R.drawable.ic_shuffle_white_48dp : R.drawable.ic_shuffle_orange_48dp);
    }

    private void bindRepeatType() {
        // The repeat-one icon for RepeatOne, orange repeat for RepeatAll, and white for any other
        // value.
        if (buttonRepeat != null)
            buttonRepeat.setBackgroundResource(mPlayer.mRepeatType == RepeatType.RepeatAll ? R.drawable.ic_repeat_orange_48dp
                    : mPlayer.mRepeatType == RepeatType.RepeatOne ? R.drawable.ic_repeat_one_orange_48dp
                    : R.drawable.ic_repeat_white_48dp);
    }

    public void displayLockRotationButton() {
        // Public and callable before setMediaPlayer, hence the null checks.
        if (mPlayer == null || buttonLockRotation == null)
            return;
        buttonLockRotation.setBackgroundResource(mPlayer.mIsRotationLocked
                ? R.drawable.ic_screen_lock_rotation_white_48dp : R.drawable.ic_screen_rotation_white_48dp);
    }

    public void setSongTitle(String title) {
        if (textViewTitle != null)
            textViewTitle.setText(title);
        if (textViewTitleMini != null)
            textViewTitleMini.setText(title);
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            // While dragging, the tick neither moves the thumb nor auto-hides the controls.
            mDragging = true;
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // The bar is in seconds: its max is the duration in seconds.
            mPlayer.seekTo(bar.getProgress() * 1000L);
            // Cleared before setProgress so the refresh is not skipped. For example, a thumb left
            // at 75 seeks to 75000 ms and then redraws from the player's position.
            mDragging = false;
            setProgress();
            show();
        }
    };

    /**
     * Attaches the controls at the bottom of the player; never in mini-player mode.
     */
    public void show() {
        // In mini-player mode nothing is attached and the timer is not restarted.
        if (mPlayer == null || MainActivity.getInstance().isMiniPlayer())
            return;
        // A view can have only one parent, so it is detached first; this also lets show() move it
        // to the front when it is already shown.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        // Full width, wrapped height, pinned to the bottom edge of the player.
        mPlayer.addView(this, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mShowing = true;
        _startedTime = SystemClock.uptimeMillis();
    }

    public void hide() {
        // Without a player there is no parent to leave, but the flag is still cleared.
        if (mPlayer != null)
            mPlayer.removeView(this);
        mShowing = false;
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * Once a second: auto-hide about 5 s after show (not while dragging or showing an error),
     * then refresh the play icon and the progress.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                // Example: shown at uptime 10000. The tick at 15500 sees 5500 > 5000 and hides, so
                // because of the one-second period the controls go away 5 to 6 s after show.
                if (mShowing && SystemClock.uptimeMillis() - _startedTime > sDefaultTimeout
                        && !mDragging && !mPlayer.mIsNetworkError)
                    hide();
                updatePausePlay();
                setProgress();
            }
            // Reposted on every run, with or without a player.
            mHandler.postDelayed(this, 1000);
        }
    };

    public int getProgress() {
        // Returns 0 when the layout has no seek bar.
        return mProgress == null ? 0 : mProgress.getProgress();
    }

    /**
     * Shows position and duration in whole seconds, the unit of the seek bar.
     */
    private void setProgress() {
        if (mDragging)
            return;
        // Integer division truncates, so 125900 ms shows as 125 s. Before preparation the player
        // reports its pending start position and a duration of 0.
        int position = mPlayer.getCurrentPosition() / 1000;
        int duration = mPlayer.getDuration() / 1000;
        if (mProgress != null) {
            // The max is set first, so a position past the old max is not clamped.
            mProgress.setMax(duration);
            mProgress.setProgress(position);
        }
        if (mEndTime != null)
            mEndTime.setText(DebugUtils.secondToString(duration));
        if (mCurrentTime != null)
            mCurrentTime.setText(DebugUtils.secondToString(position));
    }

    public void updatePausePlay() {
        if (mPlayer != null)
            updatePausePlay(mPlayer.isPlaying());
    }

    /**
     * Uses the given state instead of asking the player (e.g. while the background service plays).
     */
    public void updatePausePlay(boolean isPlaying) {
        // One icon choice is shared by the full and mini pause buttons.
        int resId = isPlaying ? R.drawable.ic_pause_white_48dp : R.drawable.ic_play_arrow_white_48dp;
        if (buttonPause != null)
            buttonPause.setBackgroundResource(resId);
        if (buttonPauseMini != null)
            buttonPauseMini.setBackgroundResource(resId);
    }

    public void hideNetworkError() {
        if (layoutNetworkError != null)
            layoutNetworkError.setVisibility(View.GONE);
    }

    /**
     * Shows the controls with the error panel and a play icon; the play button then retries.
     */
    public void updateNetworkError() {
        // Attaches the controls first; in mini-player mode show() returns early, but the panel and
        // icon are still updated.
        show();
        if (layoutNetworkError != null)
            layoutNetworkError.setVisibility(View.VISIBLE);
        // Forces the play icon so that a tap reads as a retry, whatever the player reports.
        updatePausePlay(false);
    }
}
