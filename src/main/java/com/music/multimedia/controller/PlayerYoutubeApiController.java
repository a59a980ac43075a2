/*
 * Drives a playback control overlay for a YoutubePlayerFragment. Building the view inflates
 * player_controller and wires its buttons, plus matching ones in a separate mini controller view,
 * to the player's actions. show attaches the overlay to the bottom of the anchor and stamps the
 * time. A one-second Timer, started in the constructor, hides the overlay five seconds later
 * unless the seek bar is being dragged or a network error is shown. Each tick also refreshes the
 * play icon and the progress.
 */
package com.music.multimedia.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Date;
import java.util.Formatter;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConstants.RepeatType;
import unnamed.AppConstants.ShuffleType;
import unnamed.DebugUtils;
import unnamed.AppConfig;
import unnamed.YoutubePlayerFragment;

public class PlayerYoutubeApiController extends FrameLayout  {
	private static final String TAG = PlayerYoutubeApiController.class.getSimpleName();
	private View mRoot;
	private ViewGroup mAnchor;
	private YoutubePlayerFragment mPlayer;
	private TextView mEndTime, mCurrentTime;
	private boolean mShowing;
	/**
	 * True while the user holds the seek bar thumb; it blocks both auto-hide and progress refresh
	 * so the thumb is not moved under the finger.
	 */
	private boolean mDragging;
	/**
	 * Auto-hide delay in milliseconds, compared on each timer tick against the time since the last
	 * show.
	 */
	private static final int sDefaultTimeout = 5000;
	private ProgressBar mProgress;
	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	private Button buttonPause;
	private Button buttonCollapse;
	public int mOrientation;
	private Button buttonNext;
	private Button buttonPrevious;
	private Button buttonClose;
	private Button buttonAdd;
	private Button buttonCloseMini;
	private Button buttonPauseMini;
	private Button buttonNextMini;
	private Button buttonPreviousMini;
	private Context mContext;
	private Button buttonLockRotation;
	private Button buttonShuffle;
	private Button buttonRepeat;
	private Button buttonHD;
	private TextView textViewTitle;
	private TextView textViewTitleMini;
	private RelativeLayout layoutNetworkError;
	private ViewGroup layoutBody;
	private View mMiniControllerView;

	/**
	 * miniControllerView holds the mini controller buttons. The progress timer starts here, before any
	 * player is set.
	 */
	public PlayerYoutubeApiController(Context context, View miniControllerView) {
		super(context);
		mContext = context;	
		mMiniControllerView = miniControllerView;
		
		Log.i(TAG, TAG);
		startProgress();
	}

	/**
	 * Setting the player rebuilds the controller view for the anchor the caller set (none until
	 * setAnchorView is called), so every listener is wired again on each call.
	 */
	public void setMediaPlayer(YoutubePlayerFragment player) {
		mPlayer = player;
		// Rebuilds with whatever anchor is stored, which stays null until setAnchorView runs;
		// rebuilding is what makes the buttons show the new player's shuffle, repeat and rotation
		// state.
		setAnchorView(mAnchor);
		updatePausePlay();
	}

	public void setAnchorView(ViewGroup view) {
		mAnchor = view;

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		// Drops the previous controller view so repeated calls keep one inflated copy; mRoot and
		// every button field are replaced by the new copy.
		removeAllViews();
		mRoot = makeControllerView();
		addView(mRoot, frameParams);
	}

	/**
	 * Create the view that holds the widgets that control playback.
	 * 
	 * @return The controller view.
	 */
	protected View makeControllerView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = inflater.inflate(R.layout.player_controller, null);
		initControllerView(mRoot);

		return mRoot;
	}

	/**
	 * Full-size controls come from v and mini controls from mMiniControllerView, which share ids
	 * such as button_pause, so one listener drives both copies. mPlayer is dereferenced at the
	 * end, so a player must already be set when this runs.
	 */
	private void initControllerView(View v) {
		buttonPause = (Button) v.findViewById(R.id.button_pause);
		
		if (buttonPause != null) {
			buttonPause.requestFocus();
			buttonPause.setOnClickListener(mPauseListener);
		}
		
		buttonPauseMini = (Button) mMiniControllerView.findViewById(R.id.button_pause);
		
		if (buttonPauseMini != null) {
			buttonPauseMini.setOnClickListener(mPauseListener);
		}
		
		buttonPrevious = (Button) v.findViewById(R.id.button_previous);
		buttonNext = (Button) v.findViewById(R.id.button_next);
		buttonPreviousMini = (Button) mMiniControllerView.findViewById(R.id.button_previous);
		buttonNextMini = (Button) mMiniControllerView.findViewById(R.id.button_next);
		buttonCollapse = (Button) v.findViewById(R.id.button_collapse);
		buttonClose = (Button) v.findViewById(R.id.button_close);
		buttonLockRotation = (Button) v.findViewById(R.id.button_lock_rotation);
		buttonCloseMini = (Button) mMiniControllerView.findViewById(R.id.button_close);
		buttonAdd = (Button) v.findViewById(R.id.button_add);
		buttonRepeat = (Button) v.findViewById(R.id.button_repeat);
		buttonShuffle = (Button) v.findViewById(R.id.button_shuffle);
		buttonHD = (Button) v.findViewById(R.id.button_hd);
		textViewTitle = (TextView) v.findViewById(R.id.text_view_title);
		textViewTitleMini = (TextView) mMiniControllerView.findViewById(R.id.text_view_title);
		layoutNetworkError = (RelativeLayout) v.findViewById(R.id.layout_network_error);
		layoutBody = (ViewGroup) v.findViewById(R.id.layout_body);
		
		if (buttonClose != null) {
			buttonClose.setOnClickListener(mCloseListener);
		}
		if (buttonCloseMini != null) {
			buttonCloseMini.setOnClickListener(mCloseListener);
		}
		if (buttonCollapse != null) {
			buttonCollapse.setOnClickListener(mCollapseListener);
		}
		if (buttonHD != null) {
			buttonHD.setOnClickListener(mHDListener);
		}
		if (buttonShuffle != null) {
			buttonShuffle.setOnClickListener(mShuffleListener);
		}
		if (buttonRepeat != null) {
			buttonRepeat.setOnClickListener(mRepeatListener);
		}
		if (buttonAdd != null) {
			buttonAdd.setOnClickListener(mAddListener);
		}
		
		if (buttonLockRotation != null) {
			buttonLockRotation.setOnClickListener(mLockRotationListener);
		}
		
		if (layoutBody != null) {
			layoutBody.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on the body hides the overlay, except while the network error panel is
					// up, where the controls stay on screen for retry.
					if (mPlayer.mIsNetworkError)
						return;
					
					hide();
				}
			});
			
		}
		
		mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		if (mProgress != null) {
			if (mProgress instanceof SeekBar) {
				SeekBar seeker = (SeekBar) mProgress;
				seeker.setOnSeekBarChangeListener(mSeekListener);
			}
			// This is only the initial max; setProgress replaces it with the duration in seconds
			// on the first tick after a player is set.
			mProgress.setMax(1000);
		}

		mEndTime = (TextView) v.findViewById(R.id.time);
		mCurrentTime = (TextView) v.findViewById(R.id.time_current);
		
		mFormatBuilder = new StringBuilder();
		mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

		// These run after every lookup so the icons reflect the player's current state each time
		// the view is rebuilt, and the error panel comes back if the player is still in that
		// state.
		installPrevNextListeners();
		displayLockRotationButton();
		bindShuffleType();
		bindRepeatType();
		if (mPlayer.mIsNetworkError)
			updateNetworkError();
	}
	
	private View.OnClickListener mHDListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!mPlayer.mIsHDExisted)
				return;
			
			mPlayer.changeQuality();
		}
	};

	private View.OnClickListener mShuffleListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer == null)
				return;
			
			// The player changes its own shuffle mode, and the icon is then redrawn from that new
			// mode; repeat below follows the same pattern.
			mPlayer.doShuffleAction();
			bindShuffleType();
		}
	};
	private View.OnClickListener mRepeatListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer == null)
				return;
			
			mPlayer.doRepeatAction();
			bindRepeatType();
		}
	};
	
	private void bindShuffleType() {
		if (mPlayer == null || buttonShuffle == null)
			return ;
		
		// White icon when shuffle is Off, orange for any other mode.
		int resId = mPlayer.mShuffleType == ShuffleType.Off ? R.drawable.ic_shuffle_white_48dp : mPlayer.mShuffleType == ShuffleType.Off ? R.drawable.ic_shuffle_orange_48dp : R.drawable.ic_shuffle_orange_48dp;
		buttonShuffle.setBackgroundDrawable(MainActivity.getInstance().getResources().getDrawable(resId));
	}

	private void bindRepeatType() {
		if (mPlayer == null || buttonRepeat == null)
			return ;
		
		// RepeatAll maps to the orange repeat icon, RepeatOne to the orange repeat-one icon, and
		// any other value to the white repeat icon.
		int resId = mPlayer.mRepeatType == RepeatType.RepeatAll ? R.drawable.ic_repeat_orange_48dp : mPlayer.mRepeatType == RepeatType.RepeatOne ? R.drawable.ic_repeat_one_orange_48dp: R.drawable.ic_repeat_white_48dp;
		buttonRepeat.setBackgroundDrawable(MainActivity.getInstance().getResources().getDrawable(resId));
	}
	
	private View.OnClickListener mLockRotationListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer == null)
				return;
			
			if (buttonLockRotation == null)
				return;
			
			// The icon is switched to the state after the toggle: locked shows the lock icon,
			// unlocked the plain rotation icon, matching displayLockRotationButton.
			if (mPlayer.mIsRotationLocked) {
				buttonLockRotation.setBackgroundResource(R.drawable.ic_screen_rotation_white_48dp);
				mPlayer.unlockRotation();
			} else {
				buttonLockRotation.setBackgroundResource(R.drawable.ic_screen_lock_rotation_white_48dp);
				mPlayer.lockRotation();
			}
			
		}
	};
	
	private View.OnClickListener mCloseListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer == null)
				return;
			
			mPlayer.close();
		}
	};
	
	private View.OnClickListener mAddListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer == null)
				return;
			
			mPlayer.addToPlaylist();
		}
	};
	
	private View.OnClickListener mCollapseListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer == null)
				return;
			
			mPlayer.collapse();
		}
	};
	
	private View.OnClickListener mRewListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Seeks a step in the player, then refreshes the bar and times at once and restarts
			// the five-second hide window through show.
			if (mPlayer != null) {
				mPlayer.seekBackward();
				setProgress();
				show();
			}
		}
	};

	private View.OnClickListener mFfwdListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mPlayer != null) {
				mPlayer.seekForward();
				setProgress();
				show();
			}
		}
	};

	public void setSongTitle(String title) {
		if (textViewTitleMini != null)
			textViewTitleMini.setText(title);
		
		if (textViewTitle != null)
			textViewTitle.setText(title);
	}

	private View.OnClickListener mPauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			doPauseResume();
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
		}

		public void onStopTrackingTouch(SeekBar bar) {
			if (mPlayer == null)
				return;
			
			// The bar's max is the duration in whole seconds, so progress is a second count:
			// dropping the thumb at 50 seeks to 50 * 1000 = 50000 ms.
			int progress = bar.getProgress();
			// The player is paused around the seek and then started, so releasing the thumb
			// resumes playback even if it was paused before.
			mPlayer.pause();
			 
			mPlayer.seekTo(progress * 1000);
			mPlayer.start();
			
			if (mCurrentTime != null)
				mCurrentTime.setText(DebugUtils.secondToString(progress));
			
			// Clearing the flag only after the seek lets the next tick refresh progress from the
			// new position; show restarts the hide countdown.
			mDragging = false;
			show();
		}
	};

	private long _startedTime;

	private Timer _timer;

	private TimerTask _task;
	private int mLastSystemUiVis;

	public void show() {
		// In mini-player mode, or before an anchor is set, the full controls are never attached.
		if (mAnchor == null || MainActivity.getInstance().isMiniPlayer()) {
			
			return;
		}
		
		FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		
		// A view may have only one parent, so the overlay is detached from wherever it sits before
		// it is added to the bottom of the anchor.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		
       mAnchor.addView(this, tlp);
       mShowing = true;
       
       // The timer reads this stamp: the overlay hides on the first tick more than 5000 ms after
       // this moment.
       _startedTime = new Date().getTime();
	}
	
	public void startProgress() {
		// The null check means repeated calls start only one timer. Ticks begin after 1 s and
		// repeat every 1 s on the Timer's own thread, so the work is posted to the UI thread.
		if (_timer == null) {
			_timer = new Timer();
			_task = new TimerTask() {
				@Override
				public void run() {
					MainActivity.getInstance().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								long now = new Date().getTime();
								// Example: shown at t = 10000 ms, the tick at t = 15500 ms sees
								// 5500 > 5000 and hides. Before any show the stamp is 0, so the
								// first eligible tick hides at once.
								if (now - _startedTime > sDefaultTimeout 
										&& !mDragging && !mPlayer.mIsNetworkError) {
									PlayerYoutubeApiController.this.hide();
								}
								
								updatePausePlay();
								PlayerYoutubeApiController.this.setProgress();
							} catch (Throwable e) {
								DebugUtils.showDebugTrace(e);
							}
						}
					});
				}
			};
			_timer.schedule(_task, 1000, 1000);
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	public void hide() {
		if (mAnchor == null)
			return;

		// An IllegalArgumentException from the removal is logged as a warning; mShowing is cleared
		// either way.
		try {
			mAnchor.removeView(this);
		} catch (IllegalArgumentException ex) {
			Log.w("MediaController", "already removed");
		}
		mShowing = false;
	}
	
	public int getProgress() {
		return mProgress == null ? 0 : mProgress.getProgress();
	}

	private void setProgress() {
        // Skipped while dragging so the timer does not pull the thumb away from the user, and
        // skipped when the layout has no end-time view.
        if (mPlayer != null && !mDragging && mEndTime != null) {
            // Integer division turns milliseconds into whole seconds: a position of 65432 ms and a
            // duration of 200999 ms give 65 and 200, so the bar runs from 0 to 200.
            int position = mPlayer.getCurrentPosition() / 1000;
            int duration = mPlayer.getDuration() / 1000;

            if (mProgress != null) {
                mProgress.setMax(duration);
                mProgress.setProgress(position);
            }

            mEndTime.setText(DebugUtils.secondToString(duration));
            
            if (mCurrentTime != null){
	            mCurrentTime.setText(DebugUtils.secondToString(position));
	            
            }
        }
	}

	/**
	 * Asks the player whether it is playing; the overload below takes that state from the caller
	 * instead.
	 */
	public void updatePausePlay() {
		if (mRoot == null || buttonPause == null || mPlayer == null)
			return;
		
		updatePlayIcon(mPlayer.isPlaying());
	}
	
	public void updatePausePlay(boolean isPlaying) {
		if (mRoot == null || buttonPause == null || mPlayer == null)
			return;

		updatePlayIcon(isPlaying);
		
	}

	private void updatePlayIcon(boolean isPlaying) {
		// The full button is set before the mini one; any Exception from either is ignored,
		// leaving the icons as they were at that point.
		try {
			if (isPlaying){
				buttonPause.setBackgroundResource(R.drawable.ic_pause_white_48dp);
				buttonPauseMini.setBackgroundResource(R.drawable.ic_pause_white_48dp);
			}
			else {
				buttonPause.setBackgroundResource(R.drawable.ic_play_arrow_white_48dp);
				buttonPauseMini.setBackgroundResource(R.drawable.ic_play_arrow_white_48dp);
			}
		} catch (Exception e) {
		}
	}
	
	public void hideNetworkError() {
		if (layoutNetworkError != null)
			layoutNetworkError.setVisibility(View.GONE);
	}
	
	public void updateNetworkError() {
		if (mRoot == null || buttonPause == null || mPlayer == null ||
			layoutNetworkError == null)
			return;
		
		// The timer will not hide the overlay while the player reports a network error, so the
		// panel stays up.
		show();
		layoutNetworkError.setVisibility(View.VISIBLE);
		updatePlayIcon(false);
		
		// The pause buttons become retry buttons: a tap hides the panel, replays the current song
		// through MainActivity.play, then puts mPauseListener back on both buttons so the next tap
		// pauses again.
		buttonPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutNetworkError.setVisibility(View.GONE);
				MainActivity.getInstance().play(AppConfig.playingInfo.currentSongInfo, false);
				
				buttonPause.setOnClickListener(mPauseListener); 
				if (buttonPauseMini != null)
					buttonPauseMini.setOnClickListener(mPauseListener); 
			}
		});
		
		if (buttonPauseMini != null)
			buttonPauseMini.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					layoutNetworkError.setVisibility(View.GONE);
					MainActivity.getInstance().play(AppConfig.playingInfo.currentSongInfo, false);
					
					buttonPauseMini.setOnClickListener(mPauseListener); 
					buttonPause.setOnClickListener(mPauseListener); 
				}
			});
	}

	private void doPauseResume() {
		if (mPlayer == null)
			return ;
		
		// Pauses when the player reports playing and starts it otherwise; the icon is then updated
		// right away instead of waiting for the next tick.
		if (mPlayer.isPlaying())
			mPlayer.pause();
		else
			mPlayer.start();
		
		boolean isPlaying = !mPlayer.isPlaying();
		updatePausePlay(isPlaying);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the full-size pause, next and previous buttons and the progress bar follow the
		// enabled state; the mini controller buttons are left as they are.
		if (buttonPause != null)
			buttonPause.setEnabled(enabled);
		
		if (buttonNext != null)
			buttonNext.setEnabled(enabled);
		
		if (buttonPrevious != null)
			buttonPrevious.setEnabled(enabled);
		
		if (mProgress != null)
			mProgress.setEnabled(enabled);
		
		super.setEnabled(enabled);
	}
	
	private void installPrevNextListeners() {
		if (buttonNext != null) {
			buttonNext.setVisibility(View.VISIBLE);
			// Next and previous are made visible here, and next calls doNext(true) from both the
			// full and the mini button; each tap does nothing while no player is set.
			buttonNext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mPlayer != null)
						mPlayer.doNext(true);
				}
			});
		}
		
		if (buttonNextMini != null) {
			buttonNextMini.setVisibility(View.VISIBLE);
			buttonNextMini.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mPlayer != null)
						mPlayer.doNext(true);
				}
			});
		}

		if (buttonPrevious != null) {
			buttonPrevious.setVisibility(View.VISIBLE);
			buttonPrevious.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mPlayer != null)
						mPlayer.doPrevious();
				}
			});
		}

		if (buttonPreviousMini != null) {
			buttonPreviousMini.setVisibility(View.VISIBLE);
			buttonPreviousMini.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (mPlayer != null)
						mPlayer.doPrevious();
				}
			});
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// Records the new orientation in the public mOrientation field and refreshes the play icon
		// from the player.
		mOrientation = newConfig.orientation;
        updatePausePlay();
    };

	public void displayLockRotationButton() {
		if (mPlayer == null || buttonLockRotation == null)
			return;
		
		// Shows the lock icon when the player reports rotation locked, otherwise the plain
		// rotation icon.
		int resId = mPlayer.mIsRotationLocked ? R.drawable.ic_screen_lock_rotation_white_48dp : R.drawable.ic_screen_rotation_white_48dp;
		buttonLockRotation.setBackgroundResource(resId);
	}

}
