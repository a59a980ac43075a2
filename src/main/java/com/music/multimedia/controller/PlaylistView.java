/*
 * Shows local playlists in a ListView backed by a PlaylistAdapter, loading them from
 * PlaylistManager at construction and again on each rebindData. The view is its own click
 * listener: the first row hands control to the adapter's playlist editor, and any later row is
 * sent as a serialized Playlist argument to a PlaylistSongsFragment started through the
 * MainActivity singleton.
 */
package com.music.multimedia.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.music.multimedia.MainActivity;

import java.util.Vector;

import unnamed.AppConstants;
import unnamed.AppConstants.PlaylistType;
import unnamed.Playlist;
import unnamed.PlaylistAdapter;
import unnamed.PlaylistManager;
import unnamed.PlaylistSongsFragment;

/**
 * The local playlists of one type (null = all) through PlaylistAdapter. Row 0 creates a playlist;
 * any other row opens that playlist's songs.
 */
public class PlaylistView extends ListView implements AdapterView.OnItemClickListener {
    private PlaylistType _playlistType;
    private PlaylistAdapter _adapter;

    public PlaylistView(MainActivity activity, PlaylistType type) {
        super(activity);
        _playlistType = type;
        _adapter = new PlaylistAdapter(activity, loadPlaylists(), type);
        setAdapter(_adapter);
        setOnItemClickListener(this);
    }

    private Vector<Playlist> loadPlaylists() {
        // A null type selects the no-argument PlaylistManager lookup, which returns every
        // playlist.
        return _playlistType == null ? PlaylistManager.getAllPlaylists() : PlaylistManager.getAllPlaylists(_playlistType);
    }

    public void rebindData() {
        // Replaces the adapter's data with a fresh load; call it after playlists change so the
        // list matches PlaylistManager.
        _adapter.setDataSource(loadPlaylists());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            _adapter.showEditPlaylist(null);
            return;
        }
        PlaylistSongsFragment fragment = new PlaylistSongsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.PLAYLIST_INFO_PARAM, (Playlist) _adapter.getItem(position));
        fragment.setArguments(bundle);
        MainActivity.getInstance().launchFragment(fragment);
    }
}
