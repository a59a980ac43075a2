/*
 * Fills one player tab with a list of videos, either videos related to the current one or uploads
 * by its author. Videos are fetched page by page over RxJava from the YouTube service. loadData
 * starts a fresh fetch once per video, guarded by mIsDataLoaded. loadDataMore fetches the next
 * page, guarded by _isLoading, and the scroll listener calls it when the null placeholder at the
 * end of the list comes into view. Each page takes two requests, one for video ids plus a
 * next-page token and one for the details of those ids; the author tab first looks up its uploads
 * playlist. The list vector is shared by the adapter and, after a tap, by the playing info.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.imusicforyoutube.R;
import unnamed.YoutubeApi.YoutubeService;
import com.music.multimedia.MainActivity;
import com.music.multimedia.view.BusyView;

import java.lang.reflect.Type;
import java.util.Vector;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PlayerVideoListFragment extends TitledFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
    private static final String TAG = Logger.makeLogTag(PlayerVideoListFragment.class);
    
	/**
	 * Only the related-videos chain sends this id in its request.
	 */
	private String _videoId;
	
	private BusyView _busyView;
	
	SongListLoadingAdapter _adapterSongLoadMore;
	ListView _listView;
	/**
	 * The same vector goes to the adapter and to PlayingInfo. After a page that has a next token,
	 * it ends with one null that marks "more to load". A page with no next token leaves no null at
	 * the end.
	 */
	Vector<YoutubeVideo> _songList;
	
	/**
	 * Set while a request chain is in flight, so scroll events cannot start a second one. The
	 * chain's last callback clears it: an error, an empty page, or the end of the details request.
	 */
	private boolean _isLoading = false;
	/**
	 * Channel id of the author, matched against the ids returned by the channel lookup in
	 * loadTabAuthor.
	 */
	private String _authorId;
	/**
	 * An empty token means "first page". After each id page it holds the next token, and it is
	 * empty when no page remains. It also decides whether the full-screen busy animation is shown.
	 */
	private String _pageToken = "";
	private boolean _isTabSuggestions;
	/**
	 * The frame that holds the list, with the busy view and the reload view laid on top of it.
	 */
	private FrameLayout relativeLayoutContainer;
	/**
	 * Ids from the latest page only, replaced on every page and sent to the details request.
	 */
	Vector<String> _songListSearching = new Vector<String>();
	/**
	 * The reload view. It is non-null only while it is shown over the list.
	 */
	private View _viewReload;
	/**
	 * When this is true and no network is available, both load methods return before doing
	 * anything.
	 */
	private boolean _isOffline;

	/**
	 * Public, so code outside this class can read or set whether this tab has already started its
	 * load for the current video.
	 */
	public boolean mIsDataLoaded = false;
	/**
	 * The author's uploads playlist. It is empty until the channel lookup finds it, and resetData
	 * clears it so a new author is looked up again.
	 */
	private String _playlistId = "";

	public PlayerVideoListFragment() {
		// The list is created here so it is non-null before onCreateView wraps it in the adapter.
		_songList = new Vector<YoutubeVideo>();
	}

	public static PlayerVideoListFragment newInstance(String videoId, int tabPosition, String authorId, boolean isOffline) {
		PlayerVideoListFragment fragment = new PlayerVideoListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(AppConstants.VIDEO_ID, videoId);
		bundle.putInt(AppConstants.PLAYER_TAB_ID,  tabPosition);
		// An empty author id is not stored, so onCreateView reads null for USER_ID on the related
		// tab.
		if(!AppUtils.isNullOrEmpty(authorId))
			bundle.putString(AppConstants.USER_ID,  authorId);
		bundle.putBoolean(AppConstants.VIDEO_OFFLINE, isOffline);
		fragment.setArguments(bundle);
		return fragment;

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_videoId = getArguments().getString(AppConstants.VIDEO_ID);
		// Any tab id other than PLAYER_TAB_SUGGESTIONS is treated as the author tab.
		_isTabSuggestions = (getArguments().getInt(AppConstants.PLAYER_TAB_ID) == AppConstants.PLAYER_TAB_SUGGESTIONS);
		_isOffline = getArguments().getBoolean(AppConstants.VIDEO_OFFLINE);
		if(!_isTabSuggestions)
			_authorId = getArguments().getString(AppConstants.USER_ID);
		
		_listView = new ListView(getActivity());
		_listView.setOnScrollListener(this);
		_listView.setOnItemClickListener(this);
		// The adapter wraps the same vector that the load callbacks change.
		_adapterSongLoadMore = new SongListLoadingAdapter(_songList);
		
		MainActivity.getInstance().showNativeAds(_listView, _adapterSongLoadMore);
        
		// The list sits inside this frame so the busy view and the reload view can cover it.
		relativeLayoutContainer = (FrameLayout)inflater.inflate(R.layout.container_view_player, null);
		relativeLayoutContainer.addView(_listView);
		return relativeLayoutContainer;
	}
	
	/**
	 * When the tab shows the same author (compared ignoring case), it returns before changing
	 * anything else, so the list, token and playlist stay and isRefresh is ignored. _videoId has
	 * already been updated by then. Otherwise it clears the list and the paging state, so the next
	 * loadData starts from page one.
	 */
	public void resetData(String videoId, int tabPosition, String authorId, boolean isRefresh) {
		_videoId = videoId;
		_isTabSuggestions = (tabPosition == AppConstants.PLAYER_TAB_SUGGESTIONS);
		//	Check for refresh tab author
		if (!_isTabSuggestions && !AppUtils.isNullOrEmpty(_authorId) && _authorId.equalsIgnoreCase(authorId)) {
			return;
		}
		
		if(!_isTabSuggestions)
			_authorId = authorId;
		
		if(_songList != null) {
			_songList.clear();
		}
		
		_pageToken = "";
		_playlistId = "";
		mIsDataLoaded = false;
		
		// With isRefresh false, the fetch waits until the tab is selected and its page listener
		// calls loadData.
		if(isRefresh) {
			loadData();
		}
	}

	public void loadData() {
		if(_viewReload != null) {
			// The reload view is removed first so it does not cover the results of the new
			// attempt.
			relativeLayoutContainer.removeView(_viewReload);
			_viewReload = null;
		}
		
    	if((_isOffline && !NetworkUtils.isNetworkAvailable(MainActivity.getInstance()))) {
    		// Returning here, before mIsDataLoaded is set, lets a later call try again once the
    		// network is back.
    		return;
    	}
		
		if(mIsDataLoaded) {
			return;
		}
		
		// Set before the request, so a second call while it runs returns early even if the request
		// then fails. Only the related chain clears it again, when its last page ends empty or
		// fails.
		mIsDataLoaded = true;
		
		// The token is cleared so the fetch starts at the first page, even if an earlier chain
		// left a token behind.
		_pageToken = "";
		loadDataMore();
	}
	
	public void loadDataMore() {
    	// The checks run in this order: the offline check, then the in-flight guard, then the busy
    	// animation. Later pages skip the animation because the placeholder row already marks the
    	// end of the list.
    	if((_isOffline && !NetworkUtils.isNetworkAvailable(MainActivity.getInstance()))) {
    		return;
    	}
		
		if(_isLoading)
			return;
		
		if(AppUtils.isNullOrEmpty(_pageToken)) {
			showBusyAnimation();
		}
		
		// Set before the request goes out, so scroll events that arrive during the request return
		// at the guard above.
		_isLoading = true;
		
		if(_isTabSuggestions) {
			loadTabSuggestion();
		} else
			loadTabAuthor();
	}
	
	/**
	 * The loading happens in two phases. If no playlist id is known yet, this fetches channel info
	 * for _authorId, keeps the playlist of the channel whose id equals it, and calls loadDataMore
	 * again, which comes back here with _playlistId set. If no channel matches, the chain stops
	 * and the playlist stays empty. mIsDataLoaded stays true, so only resetData makes loadData run
	 * again.
	 */
	private void loadTabAuthor() {
        Logger.d(TAG, "loadTabAuthor");
        if(AppUtils.isNullOrEmpty(_playlistId)){
            // Resolve the author's uploads playlist first; loading continues once it is known
            Type collectionType = new TypeToken<Vector<YoutubeChannel>>(){}.getType();
            // The request runs on the io scheduler and the callbacks run on the main thread, so
            // these fields are only changed on the UI thread.
            ServiceFactory.createService(YoutubeService.class, AppConstants.YOUTUBE_URL, new GsonBuilder().registerTypeAdapter(collectionType, new YoutubeJsonParsers.ChannelListDeserializer()).create(), true)
                    .getYoutubeSearchInfoChannels(_authorId, AppConfig.getSignal().youtubeDeveloperKeyVideo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<Vector<YoutubeChannel>>() {
                        @Override
                        public void onCompleted() {
                            Logger.d(TAG, "getYoutubeSearchInfoChannels onCompleted cache = true");
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.d(TAG, "getYoutubeSearchInfoChannels onError cache = true ", e.getMessage());
                            hideBusyAnimation();
                            _isLoading = false;
                        }

                        @Override
                        public void onNext(Vector<YoutubeChannel> result) {
                            Logger.d(TAG, "getYoutubeSearchInfoChannels onNext cache = true data =", result.size());
                            for (YoutubeChannel youtubeChannel : result) {
                                if(youtubeChannel.getId().equals(_authorId)){
                                    _playlistId = youtubeChannel.getPlaylistId();
                                    break;
                                }
                            }
                            if(!AppUtils.isNullOrEmpty(_playlistId)){
                                // The flag has to be cleared before the call to loadDataMore, or
                                // its in-flight guard would return at once.
                                _isLoading = false;
                                loadDataMore();
                            }else{
                                hideBusyAnimation();
                                _isLoading = false;
                            }
                        }
                    });
            return;
        }

        // Phase two requests one playlist page of AppConstants.PAGE_SIZE ids, starting at
        // _pageToken.
        ServiceFactory.createService(YoutubeService.class, AppConstants.YOUTUBE_URL, new GsonBuilder().registerTypeAdapter(SearchResultPage.class, new YoutubeJsonParsers.PlaylistVideoIdsDeserializer()).create(), true)
                .getYoutubeVideosInPlaylists(_playlistId, _pageToken, AppConstants.PAGE_SIZE, AppConfig.getSignal().youtubeDeveloperKeyVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<SearchResultPage>() {
                    @Override
                    public void onCompleted() {
                        Logger.d(TAG, "getYoutubeVideosInPlaylists onCompleted cache = true");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(TAG, "getYoutubeVideosInPlaylists onError cache = true");
                        hideBusyAnimation();
                        _isLoading = false;
                    }

                    @Override
                    public void onNext(final SearchResultPage searchResultPage) {
                        Logger.d(TAG, "getYoutubeVideosInPlaylists onNext cache = true data =", searchResultPage.getData().size());
                        _songListSearching = searchResultPage.getData();
                        // This token replaces the old one before the details request, so it
                        // describes the page being added.
                        _pageToken = searchResultPage.getPageToken();
                        // An empty page removes the trailing placeholder and ends the chain.
                        // Without the placeholder, scrolling no longer asks for more.
                        if (_songListSearching.size() == 0) {
                            if (_songList.size() > 0 && _songList.elementAt(_songList.size() - 1) == null) {
                                _songList.remove(_songList.size() - 1);
                            }
                            _adapterSongLoadMore.setDataSource(_songList);
                            hideBusyAnimation();
                            _isLoading = false;
                        } else {
                            Type collectionType = new TypeToken<Vector<YoutubeVideo>>() {
                            }.getType();
                            // Phase three turns the page's ids into one query through
                            // PlaylistQueries and fetches the full details of those videos.
                            ServiceFactory.createService(YoutubeService.class, AppConstants.YOUTUBE_URL, new GsonBuilder().registerTypeAdapter(collectionType, new YoutubeJsonParsers.VideoListDeserializer()).create(), true).getYoutubeSearchInfoVideos(PlaylistQueries.buildListIdQuery(_songListSearching), AppConfig.getSignal().youtubeDeveloperKeyVideo)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .unsubscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<Vector<YoutubeVideo>>() {
                                        @Override
                                        public void onCompleted() {
                                            Logger.d(TAG, "getYoutubeSearchInfoVideos onCompleted cache = true");
                                            // onCompleted follows onNext on success, so these
                                            // clears run twice. On an empty or missing result,
                                            // they are the only ones that run.
                                            hideBusyAnimation();
                                            _isLoading = false;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Logger.d(TAG, "getYoutubeSearchInfoVideos onError cache = true");
                                            hideBusyAnimation();
                                            _isLoading = false;
                                        }

                                        @Override
                                        public void onNext(Vector<YoutubeVideo> youtubeVideos) {
                                            Logger.d(TAG, "getYoutubeSearchInfoVideos onNext cache = true data =", youtubeVideos.size());
                                            // The old placeholder is swapped for the new rows. For
                                            // example, [a, b, null] with next token "" and a
                                            // result [c, d] becomes [a, b, c, d], with no null
                                            // because no page remains.
                                            if (_songList.size() > 0 && _songList.elementAt(_songList.size() - 1) == null) {
                                                _songList.remove(_songList.size() - 1);
                                            }
                                            _songList.addAll(youtubeVideos);
                                            if (!AppUtils.isNullOrEmpty(_pageToken)) {
                                                _songList.add(null);
                                            }
                                            _adapterSongLoadMore.setDataSource(_songList);
                                            hideBusyAnimation();
                                            _isLoading = false;
                                        }
                                    });
                        }
                    }
                });
	}
	
	/**
	 * Uses the same id-page then details-page chain as loadTabAuthor, but with a related-videos
	 * search for _videoId in the region from AppConfig.getNation().code. Unlike the author chain,
	 * it can lay a reload view over the list when the last page gives nothing.
	 */
	private void loadTabSuggestion(){
        Logger.d(TAG, "Start loadTabSuggestion");
        ServiceFactory.createService(YoutubeService.class, AppConstants.YOUTUBE_URL, new GsonBuilder().registerTypeAdapter(SearchResultPage.class, new YoutubeJsonParsers.SearchVideoIdsDeserializer()).create(), true)
                .getYoutubeRelatedVideos(_videoId, _pageToken, AppConstants.PAGE_SIZE, AppConfig.getNation().code, AppConfig.getSignal().youtubeDeveloperKeyVideo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Subscriber<SearchResultPage>() {
                    @Override
                    public void onCompleted() {
                        Logger.d(TAG, "getYoutubeRelatedVideos onError cache = true");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d(TAG, "getYoutubeRelatedVideos onError cache = true");
                        hideBusyAnimation();
                        _isLoading = false;
                    }

                    @Override
                    public void onNext(final SearchResultPage searchResultPage) {
                        Logger.d(TAG, "getYoutubeRelatedVideos onNext cache = true size = ", searchResultPage.getData().size());
                        _songListSearching = searchResultPage.getData();
                        _pageToken = searchResultPage.getPageToken();

                        // As in the author chain, an empty page drops the placeholder and ends the
                        // chain. No reload view is shown here, even when the list is left empty.
                        if(_songListSearching.size() == 0) {
                            if (_songList.size() > 0 && _songList.elementAt(_songList.size() - 1) == null) {
                                _songList.remove(_songList.size() - 1);
                            }
                            _adapterSongLoadMore.setDataSource(_songList);
                            hideBusyAnimation();
                            _isLoading = false;
                        } else {
                            Type collectionType = new TypeToken<Vector<YoutubeVideo>>() {
                            }.getType();

                            ServiceFactory.createService(YoutubeService.class, AppConstants.YOUTUBE_URL, new GsonBuilder().registerTypeAdapter(collectionType, new YoutubeJsonParsers.VideoListDeserializer()).create(), true).getYoutubeSearchInfoVideos(PlaylistQueries.buildListIdQuery(_songListSearching), AppConfig.getSignal().youtubeDeveloperKeyVideo)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .unsubscribeOn(Schedulers.io())
                                    .subscribe(new Subscriber<Vector<YoutubeVideo>>() {
                                        @Override
                                        public void onCompleted() {
                                            Logger.d(TAG, "getYoutubeSearchInfoVideos onCompleted cache = true");
                                            hideBusyAnimation();
                                            _isLoading = false;
                                            // Only the related tab does this. When no next page
                                            // remains and the details request failed or left the
                                            // list empty, the loaded flag is cleared and a reload
                                            // view is laid over the list. Touching that view calls
                                            // loadData again.
                                            if (AppUtils.isNullOrEmpty(_pageToken) && _songList.isEmpty()) {
                                                mIsDataLoaded = false;
                                                initReloadEvent();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Logger.d(TAG, "getYoutubeSearchInfoVideos onError cache = true");
                                            hideBusyAnimation();
                                            _isLoading = false;
                                            // This checks only for the missing next token, not for
                                            // an empty list, so a failure on the last page shows
                                            // the reload view even under rows that already loaded.
                                            // When a token remains, the list keeps its rows and no
                                            // reload view appears.
                                            if (AppUtils.isNullOrEmpty(_pageToken)) {
                                                mIsDataLoaded = false;
                                                initReloadEvent();
                                            }
                                        }

                                        @Override
                                        public void onNext(Vector<YoutubeVideo> youtubeVideos) {
                                            Logger.d(TAG, "getYoutubeSearchInfoVideos onNext cache = true size = ", youtubeVideos.size());
                                            // The same placeholder swap as in the author chain.
                                            if (_songList.size() > 0 && _songList.elementAt(_songList.size() - 1) == null) {
                                                _songList.remove(_songList.size() - 1);
                                            }
                                            _songList.addAll(youtubeVideos);
                                            if (!AppUtils.isNullOrEmpty(_pageToken)) {
                                                _songList.add(null);
                                            }
                                            _adapterSongLoadMore.setDataSource(_songList);
                                            hideBusyAnimation();
                                            _isLoading = false;
                                        }
                                    });
                        }
                    }
                });
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// It loads only when scrolling has stopped, the last row is visible and that row is the
		// null placeholder. For example, 20 videos plus a null give a count of 21, so the last
		// visible position must be 20. The in-flight guard in loadDataMore ignores repeats.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && _listView.getLastVisiblePosition() == _listView.getAdapter().getCount() - 1 && _listView.getAdapter().getCount() > 0 
				&& _listView.getAdapter().getItem(_listView.getAdapter().getCount() - 1) == null) {
			//reach bottom
			loadDataMore();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	private void hideBusyAnimation() {
    	// Activity.runOnUiThread runs at once when already on the UI thread, and otherwise posts
    	// the work. So these calls can also be made off the main thread.
    	MainActivity.getInstance().runOnUiThread(new Runnable() {
    		
    		public void run() {
    	        // The view returned by showBusyAnimation is passed back here, so the same busy
    	        // view is the one hidden.
    	        BusyIndicator.getInstance().hideBusyAnimation(relativeLayoutContainer, _busyView);
    		}	
    	});
	}
	
	private void showBusyAnimation() {
		MainActivity.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_busyView = BusyIndicator.getInstance().showBusyAnimation(relativeLayoutContainer, _busyView);
			}
		});
	}
	
	/**
	 * Called only after mIsDataLoaded has been cleared, so the loadData that a touch triggers goes
	 * ahead, and it removes this view first.
	 */
	private void initReloadEvent() {
		_viewReload = (ViewGroup) MainActivity.getInstance().getLayoutInflater()
				.inflate(R.layout.reload, null);
		relativeLayoutContainer.addView(_viewReload);
		
		_viewReload.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							loadData();
							// Returning false leaves the touch unconsumed, so the event keeps
							// passing on through normal touch handling.
							return false;
						}
					});
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row id, not the list position, is used as the index into _songList.
        int index = (int) id;
        // An index out of range makes elementAt throw, and the catch turns that into a debug trace
        // with no playback.
        try{
            PlayingInfo playingInfo = new PlayingInfo();
            playingInfo.currentSongInfo = _songList.elementAt(index);
            // The same vector is stored, not a copy, so pages loaded later and the trailing null
            // placeholder also belong to the playing list.
            playingInfo.playingSongList = _songList;
            AppConfig.playingInfo = playingInfo;
            MainActivity.getInstance().play(playingInfo.currentSongInfo, true);
        }catch (Throwable e){
            DebugUtils.showDebugTrace(e);
        }
    }
}
