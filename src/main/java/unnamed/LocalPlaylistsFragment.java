/*
 * Builds the local-playlists screen: it reads an optional playlist type from the fragment
 * arguments, wraps it in a new PlaylistView tied to the MainActivity singleton, sets the screen
 * title and returns that view as the fragment's content.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.PlaylistView;

public class LocalPlaylistsFragment extends TitledFragment {
	/**
	 * Each onCreateView call replaces this with a fresh PlaylistView.
	 */
	public PlaylistView mPlaylistView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// AppConstants.PLAYLIST_TYPE_PARAM holds a PlaylistType ordinal, and an out-of-range value throws. A
		// missing argument passes null to PlaylistView.
		AppConstants.PlaylistType type;
		if (getArguments() != null
				&& getArguments().containsKey(AppConstants.PLAYLIST_TYPE_PARAM))
			type = AppConstants.PlaylistType.values()[getArguments().getInt(
					AppConstants.PLAYLIST_TYPE_PARAM)];
		else
			type = null;
		mPlaylistView = new PlaylistView(MainActivity.getInstance(), type);
		setTitle(AppUtils
				.getStringResource(R.string.title_local_playlists));
		return mPlaylistView;
	}
}
