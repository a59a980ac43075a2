/*
 * Fills a RelativeLayout container with either a no-track placeholder or a ListView of the
 * playlist's songs. A tap stores the list and the tapped song as the global playing info and
 * starts playback. A REMOVE event deletes the song from the stored playlist, refreshes the
 * activity's playlists and rebinds the adapter from storage.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;
import com.music.multimedia.view.BusyView;

import java.util.Vector;

/**
 * Shows the songs of the Playlist passed as the serializable AppConstants.PLAYLIST_INFO_PARAM argument. Without that
 * argument the container stays empty.
 */
public class PlaylistSongsFragment extends TitledFragment implements
		AdapterView.OnItemClickListener, SongActionListener {
	private RelativeLayout containerView;
	private Vector<YoutubeVideo> _songList;
	private SongListAdapter _adapterSong;
	private Playlist _playlistInfo;
	private BusyView _busyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		containerView = (RelativeLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.container_view, null);
		if (getArguments() != null && getArguments().containsKey(AppConstants.PLAYLIST_INFO_PARAM)) {
			_playlistInfo = (Playlist) getArguments().getSerializable(
					AppConstants.PLAYLIST_INFO_PARAM);
			setTitle(_playlistInfo.name);
			// The view is built first and then swapped in, because createView(View) clears
			// whatever the container already holds.
			View v = createView();
			createView(v);
			containerView.setBackgroundColor(Color.WHITE);
			containerView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		}
		return containerView;
	}

	private void createView(View v) {
		containerView.removeAllViews();
		containerView.addView(v);
	}

	private View createView() {
		View result;
		// At creation the list comes from the serialized argument; rebindData later reads it back
		// from PlaylistManager.
		_songList = _playlistInfo.songList;
		if (_songList.size() == 0)
			result = AppUtils.createNoItem(containerView,
					AppUtils.getStringResource(R.string.msg_no_track));
		else {
			ListView listView = new ListView(getActivity());
			result = listView;
			_adapterSong = new SongListAdapter(_songList,
					AppConstants.ListMode.Playlist_Offline, this,
					AppConstants.CacheMode.On);
			MainActivity.getInstance().showNativeAds(listView, _adapterSong);
			listView.setOnItemClickListener(this);
		}
		return result;
	}

	private void rebindData() {
		this._songList = PlaylistManager
				.getSongsInPlaylist(_playlistInfo.id);
		// The adapter exists only when the list was non-empty at creation, so a playlist that
		// opened empty keeps its placeholder after a rebind.
		if (this._adapterSong != null && _songList.size() >= 0)
			_adapterSong.setDataSource(_songList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final PlayingInfo playingInfo = new PlayingInfo();
		// The song is looked up by the row id the adapter reports, not by position, and the same
		// Vector becomes the list the player steps through.
		playingInfo.currentSongInfo = this._songList.elementAt((int) id);
		playingInfo.playingSongList = _songList;
		AppConfig.playingInfo = playingInfo;
		MainActivity.getInstance().play(playingInfo.currentSongInfo, true);
	}

	@Override
	public void onEvent(YoutubeVideo songInfo, SongActionType actionType) {
		if (actionType == SongActionType.REMOVE) {
			PlaylistManager.removeSongInPlaylist(songInfo.getId(),
					_playlistInfo.id);
			// Storage is changed before rebinding, so getSongsInPlaylist returns the list without
			// the removed song.
			MainActivity.getInstance().refreshPlaylist();
			rebindData();
		}
	}
}
