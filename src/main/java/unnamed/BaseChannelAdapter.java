/*
 * Lists a Vector of YoutubeChannel in a ListView. The constructor keeps the caller's vector
 * itself, so later changes to it appear after notifyDataSetChanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.music.multimedia.MainActivity;

import java.util.Vector;

/**
 * One row per YoutubeChannel: thumbnail, title, video count and subscriber count.
 */
public class BaseChannelAdapter extends BaseAdapter {
    /**
     * Protected so subclasses can read or replace it. Positions index straight into it.
     */
    protected Vector<YoutubeChannel> _channelList;

    public BaseChannelAdapter(Vector<YoutubeChannel> channelList) {
        _channelList = channelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        YoutubeChannel channel = _channelList.elementAt(position);
        // A row is inflated fresh on each call, which needs MainActivity.getInstance() to be
        // non-null.
        View row = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.row_channel, parent, false);

        ((TextView) row.findViewById(R.id.text_view_title)).setText(channel.getTitle());
        ((TextView) row.findViewById(R.id.text_view_num_songs)).setText(channel.getDisplayNumTracks());
        ((TextView) row.findViewById(R.id.text_view_author)).setText(channel.getDisplayNumSubscribers());
        // A null or empty thumbnail url skips the image load.
        if (!AppUtils.isNullOrEmpty(channel.getThumbUrl()))
            ImageLoader.getInstance().displayImage(channel.getThumbUrl(), (ImageView) row.findViewById(R.id.image_view_thumb));
        return row;
    }

    @Override
    public int getCount() {
        return _channelList.size();
    }

    @Override
    public Object getItem(int position) {
        return _channelList.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the list changes.
        return position;
    }
}
