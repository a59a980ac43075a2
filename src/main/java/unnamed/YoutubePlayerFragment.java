/*
 * Wraps a YouTube Android Player API player and the song navigation around it. The player is
 * created lazily: the first playVideo call initializes it with the signal's developer key and, on
 * success, loads or cues the current song and attaches the state and fullscreen listeners. Every
 * song choice reads and writes the shared AppConfig.playingInfo and passes the chosen song to
 * MainActivity.play. Video ends and player errors drive automatic skipping, and shuffle and repeat
 * modes are loaded from and saved to PlayerSettingStore.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.PlayerYoutubeApiController;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class YoutubePlayerFragment extends FragmentDetachFix {
	private final static String TAG = YoutubePlayerFragment.class
			.getSimpleName();
	private YouTubePlayer mYoutubePlayer;
	public PlayerYoutubeApiController controller;
	/**
	 * setFullScreen sets this flag and each onFullscreen callback clears it; while it is set, that
	 * callback leaves the screen orientation alone.
	 */
	private boolean _isUserActionOnFullScreen = false;
	/**
	 * Becomes true the first time an onFullscreen callback arrives with no pending user request,
	 * and nothing resets it; from then on setFullScreen no longer sets the user flag.
	 */
	private boolean _isPlayerDidAction = false;
	private boolean _isFullScreen = false;
	public boolean mIsNetworkError = false;
	public boolean mIsHDExisted = false;
	public boolean mIsQualityHD;
	public boolean mIsRotationLocked;
	public AppConstants.ShuffleType mShuffleType;
	/**
	 * newInstance replaces this default with the stored setting through init.
	 */
	public AppConstants.RepeatType mRepeatType = AppConstants.RepeatType.RepeatAll;
	private Timer _timer;
	private TimerTask _task;

	/**
	 * The stored modes are loaded before playback of the current song is requested, so the first
	 * automatic advance already follows them.
	 */
	public static YoutubePlayerFragment newInstance() {
		YoutubePlayerFragment fragment = new YoutubePlayerFragment();
		fragment.init();
		fragment.playVideo(false);
		return fragment;
	}

	private void init() {
		mShuffleType = PlayerSettingStore.getShuffleType();
		mRepeatType = PlayerSettingStore.getRepeatType();
	}

	/**
	 * isCued selects cueVideo, which prepares the video without starting it, over loadVideo, which
	 * starts playback; nothing happens while AppConfig.playingInfo is null.
	 */
	private void playVideo(final boolean isCued) {
		if (AppConfig.playingInfo != null) {
			final YoutubeVideo videoInfo = AppConfig.playingInfo.currentSongInfo;
			// With no player yet, the song is captured now and loaded only when initialization
			// succeeds; a failed initialization is dropped silently.
			if (mYoutubePlayer == null) {
				initialize(AppConfig.getSignal().youtubeDeveloperKeySearch,
						new YouTubePlayer.OnInitializedListener() {

							@Override
							public void onInitializationFailure(
									YouTubePlayer.Provider provider,
									YouTubeInitializationResult result) {

							}

							@Override
							public void onInitializationSuccess(
									YouTubePlayer.Provider provider, YouTubePlayer player,
									boolean wasRestored) {
								mYoutubePlayer = player;
								mYoutubePlayer
										.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
								if (isCued)
									mYoutubePlayer.cueVideo(videoInfo.getId());
								else
									mYoutubePlayer.loadVideo(videoInfo.getId());
								// Listeners are attached only here, so each newly initialized
								// player gets them once.
								initEventListener();
							}
						});
			} else
				try {
					if (isCued)
						mYoutubePlayer.cueVideo(videoInfo.getId());
					else
						mYoutubePlayer.loadVideo(videoInfo.getId());
				} catch (Throwable ex) {
					// The player is no longer usable; drop it and initialize a new one
					mYoutubePlayer = null;
					// The retry cannot loop, because with the player now null it takes the
					// initialization branch.
					playVideo(isCued);
				}
		}
	}

	public void playVideo() {
		playVideo(false);
	}

	public void setFullScreen(boolean value) {
		if (mYoutubePlayer != null) {
			try {
				if (!_isPlayerDidAction)
					_isUserActionOnFullScreen = true;
				mYoutubePlayer.setFullscreen(value);
			} catch (Throwable e) {
				DebugUtils.showDebugTrace(e);
			}
		}

	}

	public void stop() {
		if (mYoutubePlayer != null) {
			try {
				mYoutubePlayer.pause();
				mYoutubePlayer.release();
			} catch (Throwable e) {
				DebugUtils.showDebugTrace(e);
			}
		}
	}

	private void initEventListener() {
		mYoutubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

			@Override
			public void onVideoStarted() {
				Logger.d(TAG, "YOUTUBEPLAYER: state onStarted");
				if (controller != null)
					controller.updatePausePlay();
			}

			@Override
			public void onVideoEnded() {
				Logger.d(TAG, "YOUTUBEPLAYER: onVideoEnded");
				// Passing false marks an automatic advance, so repeat-one replays the song and
				// repeat-off stops instead of advancing.
				doNext(false);
			}

			@Override
			public void onLoading() {
				Logger.d(TAG, "YOUTUBEPLAYER: state onLoading");
			}

			@Override
			public void onLoaded(String url) {
				Logger.d(TAG, "YOUTUBEPLAYER: state onLoaded");
				if (controller != null)
					controller.updatePausePlay();
			}

			@Override
			public void onError(YouTubePlayer.ErrorReason errorReason) {
				Logger.d(TAG, "YOUTUBEPLAYER: state onError");
				// NOT_PLAYABLE skips after a delay through startNextSong, overlay and network
				// errors are ignored, and a service disconnection re-cues the current song without
				// starting it. Any other reason advances at once through doNext(), which stops at
				// the list end.
				if (errorReason.equals(YouTubePlayer.ErrorReason.NOT_PLAYABLE)) {
					try {
						startNextSong();
					} catch (Throwable e) {
						DebugUtils.showDebugTrace(e);
					}
				} else if (errorReason
						.equals(YouTubePlayer.ErrorReason.UNAUTHORIZED_OVERLAY)) {
					// ignored
				} else if (errorReason.equals(YouTubePlayer.ErrorReason.NETWORK_ERROR)) {
					// ignored
				} else if (errorReason
						.equals(YouTubePlayer.ErrorReason.UNEXPECTED_SERVICE_DISCONNECTION)) {
					playVideo(true);
				}

				else {
					doNext();
				}
			}

			@Override
			public void onAdStarted() {
				Logger.d(TAG, "YOUTUBEPLAYER: state onAdStarted");
			}
		});
		mYoutubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {

			@Override
			public void onFullscreen(boolean isFullScreen) {
				// Example: setFullScreen(true) sets the user flag, so the resulting callback
				// records the state, skips the orientation change and clears the flag. A change
				// the player makes on its own arrives with the flag clear and rotates the activity
				// to landscape or portrait.
				_isFullScreen = isFullScreen;
				if (!_isUserActionOnFullScreen) {
					_isPlayerDidAction = true;
					if (isFullScreen) {
						MainActivity
								.getInstance()
								.setRequestedOrientation(
										ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
					} else {
						MainActivity
								.getInstance()
								.setRequestedOrientation(
										ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
					}
				}
				_isUserActionOnFullScreen = false;
			}
		});
	}

	public boolean isFullScreen() {
		return _isFullScreen;
	}

	/**
	 * Any earlier pending skip is cancelled first, so repeated errors produce a single skip. The
	 * TimerTask runs on the Timer's background thread, so doNext is posted to the UI thread after
	 * 3000 ms.
	 */
	public void startNextSong() {
		if (_timer != null) {
			_timer.cancel();
			_timer = null;
		}
		_timer = new Timer();
		_task = new TimerTask() {

			@Override
			public void run() {
				MainActivity.getInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							doNext();
						} catch (Throwable e) {
							DebugUtils.showDebugTrace(e);
						}
					}
				});
			}
		};
		_timer.schedule(_task, 3000);
	}

	@Override
	public void onDestroy() {
		// A skip still pending from startNextSong must not fire once the fragment is gone.
		if (_timer != null)
			_timer.cancel();
		super.onDestroy();
	}

	/**
	 * When shuffle is off, this steps back and wraps: with 5 songs, index 0 becomes 4 and index 3
	 * becomes 2. Any failure, such as missing playing info, is only logged.
	 */
	public void doPrevious() {
		try {
			if (AppConfig.playingInfo.playingSongList.size() >= 1) {
				final PlayingInfo playingInfo = AppConfig.playingInfo;
				int idx = playingInfo.getCurrentIndex();
				if (mShuffleType == AppConstants.ShuffleType.On) {
					// Picks another song at random, the last one included; a single song plays
					// again.
					idx = playingInfo.getShuffleIndex(idx);
					playingInfo.currentSongInfo = playingInfo.playingSongList
							.elementAt(idx);
					MainActivity.getInstance().play(
							playingInfo.currentSongInfo, false);
				} else {
					if (idx > 0) {
						idx = idx - 1;
					} else {
						idx = AppConfig.playingInfo.getSongCount() - 1;
					}
					playingInfo.currentSongInfo = playingInfo.playingSongList
							.elementAt(idx);
					MainActivity.getInstance().play(
							playingInfo.currentSongInfo, false);
				}
			}
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
	}

	/**
	 * Shuffle takes priority over repeat. RepeatAll always advances and wraps, so index 4 of 5
	 * goes to 0. RepeatOne and Off advance the same way only on a user click; on an automatic end
	 * RepeatOne replays the video and Off only refreshes the play/pause state.
	 */
	public void doNext(boolean isUserClick) {
		try {
			if (AppConfig.playingInfo.playingSongList.size() >= 1) {
				final PlayingInfo playingInfo = AppConfig.playingInfo;
				final int idx = playingInfo.getCurrentIndex();
				int random = 0;
				if (mShuffleType == AppConstants.ShuffleType.On) {
					random = playingInfo.getShuffleIndex(idx);
					playingInfo.currentSongInfo = playingInfo.playingSongList
							.elementAt(random);
					MainActivity.getInstance().play(
							playingInfo.currentSongInfo, false);
				} else if (mRepeatType == AppConstants.RepeatType.RepeatAll) {
					random = (idx < playingInfo.getSongCount() - 1) ? idx + 1
							: 0;
					playingInfo.currentSongInfo = playingInfo.playingSongList
							.elementAt(random);
					MainActivity.getInstance().play(
							playingInfo.currentSongInfo, false);
				} else if (mRepeatType == AppConstants.RepeatType.RepeatOne) {
					if (!isUserClick) {
						replay();
					} else {
						random = (idx < playingInfo.getSongCount() - 1) ? idx + 1
								: 0;
						playingInfo.currentSongInfo = playingInfo.playingSongList
								.elementAt(random);
						MainActivity.getInstance().play(
								playingInfo.currentSongInfo, false);
					}
				} else {
					if (!isUserClick) {
						controller.updatePausePlay();
					} else {
						random = (idx < playingInfo.getSongCount() - 1) ? idx + 1
								: 0;
						playingInfo.currentSongInfo = playingInfo.playingSongList
								.elementAt(random);
						MainActivity.getInstance().play(
								playingInfo.currentSongInfo, false);
					}
				}
			}
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
	}

	/**
	 * Advances by one without wrapping and does nothing on the last song. It ignores shuffle and
	 * repeat and catches no exceptions itself.
	 */
	public void doNext() {
		int idx = AppConfig.playingInfo.getCurrentIndex();
		if (idx < AppConfig.playingInfo.getSongCount() - 1) {
			idx = idx + 1;
			AppConfig.playingInfo.currentSongInfo = AppConfig.playingInfo.playingSongList
					.elementAt(idx);
			MainActivity.getInstance().play(
					AppConfig.playingInfo.currentSongInfo, false);
		}
	}

	private void replay() {
		try {
			// Restarts through the existing player instead of reloading the song through
			// MainActivity.play.
			if (mYoutubePlayer != null) {
				mYoutubePlayer.play();
			}
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
	}

	public boolean isPlaying() {
		// Returns false when there is no player or when the player call throws.
		boolean isPlaying = false;
		try {
			if (mYoutubePlayer != null)
				isPlaying = mYoutubePlayer.isPlaying();
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
		return isPlaying;
	}

	/**
	 * Times are in milliseconds, and 0 is returned before the player exists.
	 */
	public int getCurrentPosition() {
		return (mYoutubePlayer == null) ? 0 : mYoutubePlayer
				.getCurrentTimeMillis();
	}

	public int getDuration() {
		return (mYoutubePlayer == null) ? 0 : mYoutubePlayer
				.getDurationMillis();
	}

	public void changeQuality() {

	}

	public void lockRotation() {

	}

	public void unlockRotation() {

	}

	public void close() {

	}

	public void addToPlaylist() {
		AppConfig.addToPlaylist(AppConfig.playingInfo.currentSongInfo,
				AppConstants.PlaylistType.Online);
	}

	public void seekTo(long pos) {

	}

	public void seekForward() {
	}

	public void seekBackward() {
	}

	/**
	 * Cycles RepeatAll to RepeatOne to Off and back to RepeatAll, saving each new value so the
	 * next newInstance starts with it.
	 */
	public void doRepeatAction() {
		mRepeatType = mRepeatType == AppConstants.RepeatType.RepeatAll ? AppConstants.RepeatType.RepeatOne
				: mRepeatType == AppConstants.RepeatType.RepeatOne ? AppConstants.RepeatType.Off
						: AppConstants.RepeatType.RepeatAll;
		PlayerSettingStore.SavePlayerRepeatSetting(mRepeatType);
	}

	public void doShuffleAction() {
		mShuffleType = mShuffleType == AppConstants.ShuffleType.On ? AppConstants.ShuffleType.Off
				: AppConstants.ShuffleType.On;
		PlayerSettingStore.SavePlayerShuffleSetting(mShuffleType);
	}

	/**
	 * Without a player the call throws, and the error is only logged, as in pause.
	 */
	public void start() {
		try {
			mYoutubePlayer.play();
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
	}

	public void pause() {
		try {
			mYoutubePlayer.pause();
		} catch (Throwable e) {
			DebugUtils.showDebugTrace(e);
		}
	}

	public void collapse() {

	}

}
