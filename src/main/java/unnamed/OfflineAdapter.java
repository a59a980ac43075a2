/*
 * Shows offline songs through the song list adapter in offline mode, with no extra rows and no
 * song action listener. Positions, counts and ids all map directly onto the song list.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.music.multimedia.MainActivity;

import java.util.Vector;

import unnamed.AppConstants.CacheMode;
import unnamed.AppConstants.ListMode;

public class OfflineAdapter extends SongListAdapter
{
	private static final String TAG = OfflineAdapter.class.getSimpleName();
	
	public OfflineAdapter(Vector<YoutubeVideo> songList)
	{
		super(songList, ListMode.Offline, CacheMode.On);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Logger.i(TAG, " getView");
		
		MainActivity.getInstance().getLayoutInflater();
			
		return super.getView(position, convertView, parent);
	}

	@Override
	public int getCount() 
	{
		return _songList.size();
	}
	
	@Override
	public long getItemId(int position)
	{
		// No header row here, so position and song index are the same.
		return position;
	}
}
