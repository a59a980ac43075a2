/*
 * Shows a playlist list in which a null last entry stands for more playlists still loading. That
 * slot is drawn as a busy spinner row, and every other row comes from the parent adapter with
 * image caching off.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imusicforyoutube.R;
import unnamed.AppConstants.*;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class PlaylistLoadingAdapter extends YoutubePlaylistAdapter {
    public PlaylistLoadingAdapter(Vector<YoutubePlaylist> playlists) {
        super(playlists, CacheMode.Off);
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        LayoutInflater mInflater = MainActivity.getInstance().getLayoutInflater();
        if(position == _playlists.size()-1 && _playlists.elementAt(_playlists.size()-1)==null)
            return mInflater.inflate(R.layout.busy_progress, null);
        return super.getView(position, view, parent);
    }
}
