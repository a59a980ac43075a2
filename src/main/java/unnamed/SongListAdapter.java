/*
 * Binds a vector of videos to list rows, picking an iTunes or a YouTube row layout for each item.
 * Each row fills its text, loads its thumbnail through the shared image loader with or without
 * caching according to the cache mode, and wires an action button to the app's action menu along
 * with the list mode and an optional listener. setDataSource swaps the data and triggers a redraw.
 * A static helper keeps a touched view's parent from stealing its gesture.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.AppConstants.*;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class SongListAdapter extends BaseAdapter {
    private static final String TAG = SongListAdapter.class.getSimpleName();

    /**
     * Display options for thumbnails when caching is off. The constructors set them only when the
     * cache mode is Off; otherwise they stay null and unused, because the On branch calls the
     * loader without options.
     */
    private DisplayImageOptions optionsNoCache;
    /**
     * Public so subclasses can read it; the loading adapters treat a null last element as a
     * placeholder for a pending page.
     */
    public Vector<YoutubeVideo> _songList = null;
    private SongActionListener _eventListener;
    private ListMode _songListType;
    private CacheMode _cacheType;

    /**
     * Builds an adapter without a song action listener, so action menus opened from its rows
     * receive a null listener.
     */
    public SongListAdapter(Vector<YoutubeVideo> videos, ListMode songListType, CacheMode cacheType) {
        _songList = videos;
        _songListType = songListType;
        _cacheType = cacheType;

        if (cacheType.equals(CacheMode.Off))
            optionsNoCache = ImageLoaderConfig.getDisplayImageOptions();
    }

    public SongListAdapter(Vector<YoutubeVideo> videos, ListMode songListType, SongActionListener eventListener, CacheMode cacheType) {
        _songList = videos;
        _songListType = songListType;
        _eventListener = eventListener;
        _cacheType = cacheType;
        if (cacheType.equals(CacheMode.Off))
            optionsNoCache = ImageLoaderConfig.getDisplayImageOptions();
    }

    /**
     * Replaces the whole vector by reference and notifies the list so visible rows are rebuilt
     * from the new data.
     */
    public void setDataSource(Vector<YoutubeVideo> videos) {
        _songList = videos;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        View row_line = null;
        if (position < _songList.size()) {
            YoutubeVideo video = _songList.elementAt(position);
            LayoutInflater mInflater = MainActivity.getInstance().getLayoutInflater();

            // iTunes rows show artist and genre; YouTube rows show the play count and channel
            // author instead.
            if (video.isItunes()) {
                row_line = mInflater.inflate(R.layout.row_song_itunes, null);

                TextView text = (TextView) row_line.findViewById(R.id.text_view_title);
                text.setText(video.getTitle());

                ImageView image = (ImageView) row_line.findViewById(R.id.image_view_thumb);
                // With caching On the loader's default options apply; any other mode uses the
                // no-cache options built in the constructor.
                if (_cacheType.equals(CacheMode.On))
                    ImageLoader.getInstance()
                            .displayImage(video.getThumbnail(), image);
                else
                    ImageLoader.getInstance()
                            .displayImage(video.getThumbnail(), image, optionsNoCache);

                text = (TextView) row_line.findViewById(R.id.text_view_author);
                text.setText(video.getArtist());

                text = (TextView) row_line.findViewById(R.id.text_view_genre);
                text.setText(video.getGenre());

                text = (TextView) row_line.findViewById(R.id.text_view_time);
                text.setText(NumberFormatter.secondToStringWithTrim(video.getDuration()));

                ImageView imgAction = (ImageView) row_line.findViewById(R.id.image_view_action);
                // The video is attached to the button as its tag; the click handler passes only
                // this view, the list mode and the listener to showActionMenu.
                imgAction.setTag(video);
                imgAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConfig.showActionMenu(view, _songListType, _eventListener);
                    }
                });
            } else {
                row_line = mInflater.inflate(R.layout.row_song_youtube, null);

                TextView text = (TextView) row_line.findViewById(R.id.text_view_title);
                text.setText(video.getTitle());

                ImageView image = (ImageView) row_line.findViewById(R.id.image_view_thumb);
                if (_cacheType.equals(CacheMode.On))
                    ImageLoader.getInstance()
                            .displayImage(video.getThumbnail(), image);
                else
                    ImageLoader.getInstance()
                            .displayImage(video.getThumbnail(), image, optionsNoCache);

                text = (TextView) row_line.findViewById(R.id.text_view_num_plays);
                text.setText(AppUtils.getDisplayViews(video.getTotalView()));

                text = (TextView) row_line.findViewById(R.id.text_view_author);
                text.setText(video.getAuthorName());

                text = (TextView) row_line.findViewById(R.id.text_view_time);
                text.setText(NumberFormatter.secondToStringWithTrim(video.getDuration()));

                ImageView imgAction = (ImageView) row_line.findViewById(R.id.image_view_action);
                imgAction.setTag(video);
                imgAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConfig.showActionMenu(view, _songListType, _eventListener);
                    }
                });
            }
        }
        return row_line;
    }

    @Override
    public int getCount() {
        return _songList.size();
    }

    @Override
    public Object getItem(int position) {
        return _songList.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    // Keeps the parent from intercepting touches until the finger is lifted
    public static void disableTouchTheft(View webView) {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                // ACTION_MASK strips the pointer index bits so the comparison also works during
                // multi-touch events.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view still handles it
                // normally.
                return false;
            }
        });
    }
}
