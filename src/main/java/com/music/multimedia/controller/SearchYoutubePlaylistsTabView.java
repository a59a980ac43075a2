/*
 * Lists YouTube playlists for the current query. Each page is a search that returns ids only,
 * followed by a details request for those ids. A tap opens the playlist's videos in
 * YoutubePlaylistVideosFragment, using its title and id.
 */
package com.music.multimedia.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.Vector;

import rx.Observable;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.PlaylistLoadingAdapter;
import unnamed.SearchResultPage;
import unnamed.YoutubeJsonParsers;
import unnamed.YoutubePlaylist;
import unnamed.YoutubePlaylistVideosFragment;

/**
 * Playlists found for the query; a tapped playlist opens its videos.
 */
public class SearchYoutubePlaylistsTabView extends PagedListView<YoutubePlaylist> {

    public SearchYoutubePlaylistsTabView(Context context) {
        // The TypeToken subclass captures Vector<YoutubePlaylist> for Gson.
        super(context, new YoutubeJsonParsers.SearchResultDeserializer(), new TypeToken<Vector<YoutubePlaylist>>() {
        }.getType(), new YoutubeJsonParsers.PlaylistListDeserializer());
        setAdapter(new PlaylistLoadingAdapter(_items));
    }

    @Override
    protected Observable<SearchResultPage> loadIds(String pageToken) {
        // The request matches the other search tabs except for the type filter "playlist". The
        // details request below uses the video key instead.
        return _service.getYoutubeSearch(_query, pageToken, AppConstants.PAGE_SIZE, "playlist", "id", AppConfig.getSignal().youtubeDeveloperKeySearch);
    }

    @Override
    protected Observable<Vector<YoutubePlaylist>> loadItems(String ids) {
        return _service.getYoutubeSearchInfoPlaylists(ids, AppConfig.getSignal().youtubeDeveloperKeyVideo);
    }

    @Override
    protected void openItem(YoutubePlaylist playlist) {
        YoutubePlaylistVideosFragment.show(playlist.getTitle(), playlist.getId());
    }
}
