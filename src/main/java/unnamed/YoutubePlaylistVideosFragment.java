package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.SearchVideosTabView;

/**
 * The videos of one online playlist (a searched playlist, or a channel's uploads), paged.
 */
public class YoutubePlaylistVideosFragment extends TitledFragment {

    public static void show(String title, String playlistId) {
        YoutubePlaylistVideosFragment fragment = new YoutubePlaylistVideosFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Title", title);
        bundle.putString("PlaylistId", playlistId);
        fragment.setArguments(bundle);
        MainActivity.getInstance().launchFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(getArguments().getString("Title"));
        SearchVideosTabView view = new SearchVideosTabView(getActivity(), getArguments().getString("PlaylistId"));
        // Added over the search screen, so it must not let that screen show through.
        view.setBackgroundColor(Color.WHITE);
        view.reload();
        return view;
    }
}
