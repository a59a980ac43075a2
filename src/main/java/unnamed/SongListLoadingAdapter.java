/*
 * Song list for paged loading: a null last element is drawn as a busy spinner, and every other row
 * is drawn by the parent in Normal mode with caching off.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imusicforyoutube.R;
import unnamed.AppConstants.*;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class SongListLoadingAdapter extends SongListAdapter {
    private static final String TAG = Logger.makeLogTag(SongListLoadingAdapter.class);

    public SongListLoadingAdapter(Vector<YoutubeVideo> videos) {
        super(videos, ListMode.Normal, CacheMode.Off);
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        Logger.i(TAG, " getView");

        LayoutInflater mInflater = MainActivity.getInstance().getLayoutInflater();
        // On an empty list size()-1 is -1, so no position matches and the short-circuit skips
        // elementAt.
        if(position == _songList.size() - 1 && _songList.elementAt(_songList.size()-1)==null)
            return mInflater.inflate(R.layout.busy_progress, null);
        return super.getView(position, view, parent);
    }
}
