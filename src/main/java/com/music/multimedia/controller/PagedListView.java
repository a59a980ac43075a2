package com.music.multimedia.controller;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.music.multimedia.MainActivity;
import com.music.multimedia.view.BusyView;

import java.lang.reflect.Type;
import java.util.Vector;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BusyIndicator;
import unnamed.PlaylistQueries;
import unnamed.SearchResultPage;
import unnamed.ServiceFactory;
import unnamed.YoutubeApi.YoutubeService;

/**
 * A list paged as PlayerVideoListFragment pages: each page is a request for up to 20 ids, then one
 * for their details. While more pages exist the list ends in a null entry, and scrolling onto it
 * fetches the next page.
 */
public abstract class PagedListView<T> extends FrameLayout implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    protected final YoutubeService _service;
    protected final Vector<T> _items = new Vector<T>();
    protected String _query;
    private ListView _listView;
    private BaseAdapter _adapter;
    private BusyView _busyView;
    private Subscription _subscription;
    private boolean _isLoading = false;
    private String _pageToken = "";

    protected PagedListView(Context context, JsonDeserializer<SearchResultPage> idsDeserializer, Type itemsType,
                            JsonDeserializer<Vector<T>> itemsDeserializer) {
        super(context);
        _service = ServiceFactory.createService(YoutubeService.class, AppConstants.YOUTUBE_URL, new GsonBuilder()
                .registerTypeAdapter(SearchResultPage.class, idsDeserializer)
                .registerTypeAdapter(itemsType, itemsDeserializer).create(), true);
        _listView = new ListView(context);
        _listView.setOnScrollListener(this);
        _listView.setOnItemClickListener(this);
        addView(_listView);
    }

    protected void setAdapter(BaseAdapter adapter) {
        _adapter = adapter;
        MainActivity.getInstance().showNativeAds(_listView, adapter);
    }

    /** One page of ids, starting at pageToken ("" for the first page). */
    protected abstract Observable<SearchResultPage> loadIds(String pageToken);

    /** The details of the comma-joined ids. */
    protected abstract Observable<Vector<T>> loadItems(String ids);

    protected abstract void openItem(T item);

    public void search(String query) {
        _query = query;
        reload();
    }

    /** Drops the list and any request in flight, then loads the first page. */
    public void reload() {
        if (_subscription != null)
            _subscription.unsubscribe();
        _items.clear();
        _adapter.notifyDataSetChanged();
        _pageToken = "";
        _isLoading = false;
        loadMore();
    }

    private void loadMore() {
        if (_isLoading)
            return;
        _isLoading = true;
        if (AppUtils.isNullOrEmpty(_pageToken))
            _busyView = BusyIndicator.getInstance().showBusyAnimation(this, _busyView);

        // The service subscribes on the io scheduler; the token is kept on the main thread, so a
        // reload in between cannot be overwritten by an older page.
        _subscription = loadIds(_pageToken)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<SearchResultPage, Observable<Vector<T>>>() {
                    @Override
                    public Observable<Vector<T>> call(SearchResultPage page) {
                        _pageToken = page.getPageToken();
                        if (page.getData().size() == 0)
                            return Observable.just(new Vector<T>());
                        return loadItems(PlaylistQueries.buildListIdQuery(page.getData()));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Vector<T>>() {
                    @Override
                    public void onCompleted() {
                        loadEnded();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadEnded();
                    }

                    @Override
                    public void onNext(Vector<T> result) {
                        // At most one null marker exists and it stays last; an empty page or an
                        // empty token ends paging.
                        if (_items.size() > 0 && _items.lastElement() == null)
                            _items.remove(_items.size() - 1);
                        _items.addAll(result);
                        if (result.size() > 0 && !AppUtils.isNullOrEmpty(_pageToken))
                            _items.add(null);
                        _adapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadEnded() {
        BusyIndicator.getInstance().hideBusyAnimation(this, _busyView);
        _isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && _items.size() > 0
                && _listView.getLastVisiblePosition() == _items.size() - 1 && _items.lastElement() == null)
            loadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        T item = _items.elementAt((int) id);
        if (item != null)
            openItem(item);
    }
}
