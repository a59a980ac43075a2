/*
 * Renders each playlist as a row showing title, thumbnail, channel and track count. The cache mode
 * given to the constructor decides whether thumbnails load with the image loader's defaults or
 * with options from ImageLoaderConfig. setDataSource swaps the whole list and redraws.
 */
package unnamed;

import android.view.LayoutInflater;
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

public class YoutubePlaylistAdapter extends BaseAdapter {
    private DisplayImageOptions optionsNoCache;
    /**
     * Must not be null, because getCount, getItem and getView all read it directly; the list is
     * kept as passed in.
     */
    public Vector<YoutubePlaylist> _playlists = null;
    private CacheMode _cacheType;

    public YoutubePlaylistAdapter(Vector<YoutubePlaylist> playlists, CacheMode cacheType) {
        _playlists = playlists;
        _cacheType = cacheType;

        // The no-cache options exist only in Off mode and are used only when the mode is not On.
        if (cacheType.equals(CacheMode.Off))
            optionsNoCache = ImageLoaderConfig.getDisplayImageOptions();
    }
    public void setDataSource(Vector<YoutubePlaylist> playlists) {
        _playlists = playlists;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        View row_line = null;
        // A position at or past the end of the list yields a null row.
        if(position<_playlists.size()) {
            YoutubePlaylist playlist = _playlists.elementAt(position);
            LayoutInflater mInflater = MainActivity.getInstance().getLayoutInflater();
            // A new row is inflated on every call, so the recycled view passed in is not reused.
            row_line = mInflater.inflate(R.layout.row_youtube_playlist, null);

            TextView text = (TextView) row_line.findViewById(R.id.text_view_title);
            text.setText(playlist.getTitle());

            ImageView image = (ImageView) row_line.findViewById(R.id.image_view_thumb);
            // With a null or empty thumbnail URL, no image call is made and the image keeps its
            // layout default.
            if (!AppUtils.isNullOrEmpty(playlist.getThumbUrl())) {
                // Any Throwable from the loader, not only an Exception, falls back to the cloud
                // drawable set as the background.
                try {
                    if (_cacheType.equals(CacheMode.On))
                        ImageLoader.getInstance()
                                .displayImage(playlist.getThumbUrl(), image);
                    else
                        ImageLoader.getInstance()
                                .displayImage(playlist.getThumbUrl(), image, optionsNoCache);
                } catch (Throwable e) {
                    image.setBackgroundResource(R.drawable.cloud);
                }
            }

            text = (TextView) row_line.findViewById(R.id.text_view_author);
            text.setText(playlist.getChannelTitle());

            text = (TextView) row_line.findViewById(R.id.text_view_num_songs);
            text.setText(playlist.getDisplayNumTracks());
        }
        return row_line;
    }

    @Override
    public int getCount() {
        return _playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return _playlists.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions when the list changes.
        return position;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }


}
