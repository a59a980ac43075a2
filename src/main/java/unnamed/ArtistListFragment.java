/*
 * Shows the artists loaded from artist.json in a white ListView, and a tap opens a SearchFragment
 * whose "Query" argument is that artist's name. onCreateView fills _artists, which both the
 * anonymous adapter and onItemClick read by position, so the list must be loaded before any row is
 * drawn or clicked. Each row shows the name, a display count and, when there is one, a thumbnail
 * loaded through the shared ImageLoader.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.music.multimedia.MainActivity;

import java.util.Vector;

/**
 * The artists of artist.json; tapping one searches for the artist's name.
 */
public class ArtistListFragment extends TitledFragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onCreateView. Adapter rows and click positions index straight into it, so both stay
     * in step with this one list.
     */
    private Vector<Album> _artists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is fetched again each time the view is created, along with a new adapter that
        // reads it.
        _artists = ArtistLoader.getListArtist("artist.json");
        ListView listView = new ListView(getActivity());
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return _artists.size();
            }

            @Override
            public Object getItem(int position) {
                return _artists.elementAt(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Album artist = _artists.elementAt(position);
                // A fresh row is inflated on every call from MainActivity's inflater, so
                // MainActivity.getInstance() must be set while the list shows. attachToRoot is
                // false because the ListView adds the row itself.
                View row = MainActivity.getInstance().getLayoutInflater().inflate(R.layout.row_artist, parent, false);
                ((TextView) row.findViewById(R.id.text_view_title)).setText(artist.getName());
                ((TextView) row.findViewById(R.id.text_view_num_songs)).setText(artist.getDisplayCount());
                // A null or empty thumbnail url skips the image load and leaves the image view as
                // the layout defines it.
                if (!AppUtils.isNullOrEmpty(artist.getThumbnail()))
                    ImageLoader.getInstance().displayImage(artist.getThumbnail(), (ImageView) row.findViewById(R.id.image_view_thumb));
                return row;
            }
        });
        listView.setOnItemClickListener(this);
        setTitle(AppUtils.getStringResource(R.string.menu_list_artists));
        return listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        // The ListView position maps directly to the same index in _artists that getView used for
        // that row.
        bundle.putString("Query", _artists.elementAt(position).getName());
        fragment.setArguments(bundle);
        MainActivity.getInstance().launchFragment(fragment);
    }
}
