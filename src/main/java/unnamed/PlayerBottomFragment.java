/*
 * Builds a three-page pager under the player that shows the video's info, its related videos and
 * more videos by the same author. newInstance puts the video into the arguments bundle and keeps
 * the player and mini player references as plain fields. onCreateView reads the video back, and
 * createView builds the three child fragments, hands them to TabsPagerAdapter and binds a tab
 * indicator. The two list tabs load lazily: a tab calls loadData only when its page is selected.
 * resetData passes a new video to every tab, and only the list tab on the current page reloads at
 * once.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;
import com.viewpagerindicator.TabPageIndicator;

public class PlayerBottomFragment extends TitledFragment {
	
	/**
	 * These titles are resolved from resources when the instance is constructed. The order of TABS
	 * sets the page order and must match positions 0, 1 and 2 in getItem and in the page listener.
	 */
	private final String INFO = AppUtils.getStringResource(R.string.tab_info);
	private final String RELATED = AppUtils.getStringResource(R.string.tab_related);
	private final String MORE = AppUtils.getStringResource(R.string.tab_more);
	private final String TABS[] = { INFO, RELATED, MORE};
	
	/**
	 * These are created in createView and shared with TabsPagerAdapter. They stay null until the
	 * view exists, which is why resetData checks each one.
	 */
	PlayerInfoFragment _playerBottomInfoTab;
	PlayerVideoListFragment _playerBottomRelatedTab;
	PlayerVideoListFragment _playerBottomMoreTab;

	public YoutubeVideo _videoInfo;
	ViewPager _pager;
	YoutubePlayerFragment mPlayerYoutubeApiView;
	private ViewGroup mMiniPlayer;
	
	public static PlayerBottomFragment newInstance(YoutubeVideo song, YoutubePlayerFragment playerYoutubeApiView, ViewGroup miniPlayer) {
		PlayerBottomFragment fragment = new PlayerBottomFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.VIDEO_INFO, song);
        // Both references are set as plain fields, not in the bundle, so only the video travels
        // with the arguments.
        fragment.mPlayerYoutubeApiView = playerYoutubeApiView;
        fragment.mMiniPlayer = miniPlayer;
        fragment.setArguments(bundle);
        return fragment;

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The video is read from the arguments each time a view is built, so it reflects
		// newInstance and not any later resetData call.
		_videoInfo = (YoutubeVideo) getArguments().getSerializable(AppConstants.VIDEO_INFO);
		return createView();
	}

	private View createView() {
		ViewGroup root = (ViewGroup) MainActivity.getInstance().getLayoutInflater().inflate(
				R.layout.player_bottom_view, null);
		_playerBottomInfoTab = PlayerInfoFragment.newInstance(_videoInfo);
		// The related tab passes an empty author id, so newInstance leaves USER_ID out of its
		// bundle. The author tab below passes the real author id.
		_playerBottomRelatedTab = PlayerVideoListFragment.newInstance(_videoInfo.getId(), AppConstants.PLAYER_TAB_SUGGESTIONS, "", _videoInfo.isOffline());
		_playerBottomMoreTab = PlayerVideoListFragment.newInstance(_videoInfo.getId(), AppConstants.PLAYER_TAB_AUTHOR, _videoInfo.getAuthorId(), _videoInfo.isOffline());
		
		// The child fragment manager is used because the pages are fragments nested inside this
		// one.
		TabsPagerAdapter adapter = new TabsPagerAdapter(getChildFragmentManager(), _playerBottomInfoTab, _playerBottomRelatedTab, _playerBottomMoreTab);

		ViewPager pager = (ViewPager) root.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// A limit of 4 is more than the three pages, so all tabs are created together and kept
		// alive while swiping. Each list tab's view therefore exists before its page is first
		// selected.
		pager.setOffscreenPageLimit(4);

		TabPageIndicator indicator = (TabPageIndicator) root.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// setViewPager makes the indicator the pager's own listener, and the indicator forwards
		// page events to this listener. So the listener is registered here, on the indicator,
		// after setViewPager.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

                MainActivity.getInstance().showAdsWhenChangeTab(position);
				//	Load the related tab when it is selected
				if (position == 1) {
					// loadData returns early once the tab is marked loaded, so selecting the same
					// tab again does not fetch again.
					_playerBottomRelatedTab.loadData();
				}
				//	Load the more tab when it is selected
				if (position == 2) {
					_playerBottomMoreTab.loadData();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		_pager = pager;
		return root;
	}
	
	/**
	 * Each list tab is cleared, but only the tab on the current page refetches right away. For
	 * example, with the pager on position 2, the related tab resets with refresh false and the
	 * author tab with true. The related tab then loads later, when its page is selected.
	 */
	public void resetData(YoutubeVideo song) {
		_videoInfo = song;
		if (_playerBottomInfoTab != null) {
			_playerBottomInfoTab.resetData(_videoInfo);
		}
		if (_playerBottomRelatedTab != null) {
			_playerBottomRelatedTab.resetData(_videoInfo.getId(), AppConstants.PLAYER_TAB_SUGGESTIONS, "", (_pager.getCurrentItem() == 1));
		}
		if (_playerBottomMoreTab != null) {
			_playerBottomMoreTab.resetData(_videoInfo.getId(), AppConstants.PLAYER_TAB_AUTHOR, _videoInfo.getAuthorId(), (_pager.getCurrentItem() == 2));
		}
	}
	
	/**
	 * Holds the same three fragment instances as the outer class. FragmentPagerAdapter calls
	 * getItem only for positions that have no fragment in the manager yet.
	 */
	class TabsPagerAdapter extends FragmentPagerAdapter {
		PlayerInfoFragment _playerBottomInfoTab;
		PlayerVideoListFragment _playerBottomRelatedTab;
		PlayerVideoListFragment _playerBottomMoreTab;
		
		public TabsPagerAdapter(FragmentManager fm, PlayerInfoFragment playerBottomInfoTab, PlayerVideoListFragment playerBottomRelatedTab, PlayerVideoListFragment playerBottomMoreTab) {
			super(fm);
			_playerBottomInfoTab = playerBottomInfoTab;
			_playerBottomRelatedTab = playerBottomRelatedTab;
			_playerBottomMoreTab = playerBottomMoreTab;
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0)
				return _playerBottomInfoTab;
			else if(position == 1)
				return _playerBottomRelatedTab;
			// Any position other than 0 or 1 returns the author tab.
			return _playerBottomMoreTab;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// The modulo keeps the index inside TABS for any position the pager asks for.
			return TABS[position % TABS.length];
		}

		@Override
		public int getCount() {
			return TABS.length;
		}
	}

}
