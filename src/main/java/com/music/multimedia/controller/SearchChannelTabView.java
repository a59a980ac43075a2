/*
 * Lists YouTube channels for the current query in two requests per page: loadIds runs a search
 * that returns ids only, then loadItems fetches channel details for those ids. openItem shows the
 * tapped channel's playlist in YoutubePlaylistVideosFragment.
 */
package com.music.multimedia.controller;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.util.Vector;

import rx.Observable;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.ChannelListAdapter;
import unnamed.SearchResultPage;
import unnamed.YoutubeChannel;
import unnamed.YoutubeJsonParsers;
import unnamed.YoutubePlaylistVideosFragment;

/**
 * Channels found for the query; a tapped channel opens its uploads.
 */
public class SearchChannelTabView extends PagedListView<YoutubeChannel> {

    public SearchChannelTabView(Context context) {
        // The anonymous TypeToken subclass keeps the generic type Vector<YoutubeChannel> available
        // to Gson at runtime.
        super(context, new YoutubeJsonParsers.SearchResultDeserializer(), new TypeToken<Vector<YoutubeChannel>>() {
        }.getType(), new YoutubeJsonParsers.ChannelListDeserializer());
        setAdapter(new ChannelListAdapter(_items));
    }

    @Override
    protected Observable<SearchResultPage> loadIds(String pageToken) {
        // The search is limited to type "channel" and the "id" part and uses the search key, while
        // the details request below uses the video key.
        return _service.getYoutubeSearch(_query, pageToken, AppConstants.PAGE_SIZE, "channel", "id", AppConfig.getSignal().youtubeDeveloperKeySearch);
    }

    @Override
    protected Observable<Vector<YoutubeChannel>> loadItems(String ids) {
        return _service.getYoutubeSearchInfoChannels(ids, AppConfig.getSignal().youtubeDeveloperKeyVideo);
    }

    @Override
    protected void openItem(YoutubeChannel channel) {
        YoutubePlaylistVideosFragment.show(channel.getTitle(), channel.getPlaylistId());
    }
}
