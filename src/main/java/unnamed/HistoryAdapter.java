/*
 * Shows the song history with an extra clear-all row on top. getCount adds one for it, getView
 * draws it at position 0, and each later position is shifted down by one before the song list
 * adapter in history mode draws it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Vector;

import unnamed.AppConstants.CacheMode;
import unnamed.AppConstants.ListMode;

public class HistoryAdapter extends SongListAdapter
{
	private static final String TAG = HistoryAdapter.class.getSimpleName();
	
	public HistoryAdapter(Vector<YoutubeVideo> songList, SongActionListener mSongListener)
	{
		super(songList, ListMode.History, mSongListener, CacheMode.On);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Logger.i(TAG, " getView");
		
		LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();
		
		if(position == 0)
		{
			convertView = inflater.inflate(R.layout.row_clear_all, null);
			
			return convertView;
		}
		
		// Position 1 is drawn as history song 0.
		return super.getView(position - 1, convertView, parent);
	}

	@Override
	public int getCount() 
	{
		// An empty history still shows the clear-all row.
		return _songList.size() + 1;
	}

	@Override
	public long getItemId(int position)
	{
		// Keeps the same shift as getView, so position 2 maps to song 1 and the clear-all row gets
		// -1.
		return position - 1;
	}
}
