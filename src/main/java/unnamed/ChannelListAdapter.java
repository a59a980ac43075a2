/*
 * Draws a channel list in which the last slot can hold null instead of a channel. That null slot
 * is drawn as a busy progress row, and every other position is passed to the base channel adapter.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class ChannelListAdapter extends BaseChannelAdapter
{
    public ChannelListAdapter(Vector<YoutubeChannel> channelList)
    {
        super(channelList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = MainActivity.getInstance().getLayoutInflater();

        // Only the final position is checked for null, so a null at any earlier position still
        // goes to the base adapter.
        if (position == _channelList.size() - 1)
        {
            if (_channelList.elementAt(_channelList.size() - 1) == null)
            {
                convertView = inflater.inflate(R.layout.busy_progress, null);

                return convertView;
            }
        }

        return super.getView(position, convertView, parent);
    }
}
