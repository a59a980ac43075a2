/*
 * Lists YouTube videos page by page, either from a search on the current query or from the items
 * of one playlist. The source is chosen once, by whether a playlist id was given. A tap builds a
 * new PlayingInfo whose song list is this view's item vector, then starts playback through the
 * MainActivity singleton.
 */
package com.music.multimedia.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.music.multimedia.MainActivity;

import java.util.Vector;

import rx.Observable;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.PlayingInfo;
import unnamed.SearchResultPage;
import unnamed.SongListLoadingAdapter;
import unnamed.YoutubeJsonParsers;
import unnamed.YoutubeVideo;

/**
 * Videos found for the query; a tapped video plays with this list as the playing list.
 */
public class SearchVideosTabView extends PagedListView<YoutubeVideo> {
    private String _playlistId;

    public SearchVideosTabView(Context context) {
        this(context, null);
    }

    /**
     * With a playlist id the view lists that playlist's videos instead of search results.
     */
    public SearchVideosTabView(Context context, String playlistId) {
        // The id parser is chosen by the same null test that loadIds uses, so each kind of id
        // response is read by the deserializer named for it.
        super(context, playlistId == null ? new YoutubeJsonParsers.SearchVideoIdsDeserializer() : new YoutubeJsonParsers.PlaylistVideoIdsDeserializer(),
                new TypeToken<Vector<YoutubeVideo>>() {
                }.getType(), new YoutubeJsonParsers.VideoListDeserializer());
        _playlistId = playlistId;
        setAdapter(new SongListLoadingAdapter(_items));
    }

    @Override
    protected Observable<SearchResultPage> loadIds(String pageToken) {
        // Playlist mode ignores the query and uses the video key.
        if (_playlistId != null)
            return _service.getYoutubeVideosInPlaylists(_playlistId, pageToken, AppConstants.PAGE_SIZE, AppConfig.getSignal().youtubeDeveloperKeyVideo);
        return _service.getYoutubeSearch(_query, pageToken, AppConstants.PAGE_SIZE, "video", "id", AppConfig.getSignal().youtubeDeveloperKeySearch);
    }

    @Override
    protected Observable<Vector<YoutubeVideo>> loadItems(String ids) {
        return _service.getYoutubeSearchInfoVideos(ids, AppConfig.getSignal().youtubeDeveloperKeyVideo);
    }

    @Override
    protected void openItem(YoutubeVideo video) {
        PlayingInfo playingInfo = new PlayingInfo();
        playingInfo.currentSongInfo = video;
        // The vector is assigned by reference, not copied, so the playing list and this view's
        // adapter share one object.
        playingInfo.playingSongList = _items;
        AppConfig.playingInfo = playingInfo;
        MainActivity.getInstance().play(video, true);
    }
}
