/*
 * Shows favorite songs with an extra clear-all row on top. getCount adds one for it, getView draws
 * it at position 0, and every later position is shifted down by one before the song list adapter
 * draws it, so list positions and song indexes stay one apart.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Vector;

import unnamed.AppConstants.CacheMode;
import unnamed.AppConstants.ListMode;

public class FavoritesAdapter extends SongListAdapter
{
    private static final String TAG = FavoritesAdapter.class.getSimpleName();

    public FavoritesAdapter(Vector<YoutubeVideo> songList, SongActionListener mSongListener)
    {
        super(songList, ListMode.Favorite, mSongListener, CacheMode.On);
    }

    @Override
    public int getCount()
    {
        // With no favorites this is 1, so the clear-all row still shows.
        return _songList.size() + 1;
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the same shift as getView: the clear-all row gets id -1 and position 3 gets id 2,
        // the index of its song.
        return position - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Log.i(TAG, TAG + " getView");

        LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();

        if (position == 0)
        {
            convertView = inflater.inflate(R.layout.row_clear_all, null);

            return convertView;
        }

        // Position 1 becomes song index 0 in the parent adapter.
        return super.getView(position - 1, convertView, parent);
    }
}
