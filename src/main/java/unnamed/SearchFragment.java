/*
 * onCreateView makes sure the three tab views exist on the activity, wires the tab buttons and the
 * keyboard search action, and then restores the last query and tab from fields on MainActivity. A
 * search writes the query to the activity and passes it to every tab view. Choosing a tab records
 * its index there and replaces the fragment shown in search_content.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.SearchChannelTabView;
import com.music.multimedia.controller.SearchVideosTabView;
import com.music.multimedia.controller.SearchYoutubePlaylistsTabView;

/**
 * A search box over three result tabs (videos, playlists, channels). The tab views are the
 * singletons on MainActivity, each hosted by its fragment in the search_content FrameLayout, so a
 * query searches every tab and the results survive leaving the screen. A "Query" argument starts
 * that search at once.
 */
public class SearchFragment extends TitledFragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * The array order fixes each tab's index, 0 videos, 1 playlists and 2 channels, which
     * selectTab and onClick both rely on.
     */
    private static final int[] TAB_BUTTONS = {R.id.button_tab_videos, R.id.button_tab_playlists, R.id.button_tab_channels};

    private View _root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = MainActivity.getInstance();
        // Each view is created only once and kept on the activity, so coming back to search reuses
        // the same views along with their loaded results.
        if (activity.mSearchTracksTabView == null)
            activity.mSearchTracksTabView = new SearchVideosTabView(getActivity());
        if (activity.mSearchYoutubePlaylistsTabView == null)
            activity.mSearchYoutubePlaylistsTabView = new SearchYoutubePlaylistsTabView(getActivity());
        if (activity.mSearchChannelTabView == null)
            activity.mSearchChannelTabView = new SearchChannelTabView(getActivity());

        _root = inflater.inflate(R.layout.search_view, container, false);
        for (int id : TAB_BUTTONS)
            _root.findViewById(id).setOnClickListener(this);
        EditText editText = (EditText) _root.findViewById(R.id.edit_text_search);
        editText.setOnEditorActionListener(this);
        // This runs before setText because search stores the query in mSearchQuery, and the next
        // line then shows that same query in the box.
        if (getArguments() != null && getArguments().containsKey("Query"))
            search(getArguments().getString("Query"));
        editText.setText(activity.mSearchQuery);

        setTitle(AppUtils.getStringResource(R.string.search_title));
        selectTab(activity.mSearchCurrentTabIndex);
        return _root;
    }

    private void search(String query) {
        MainActivity activity = MainActivity.getInstance();
        activity.mSearchQuery = query;
        activity.mSearchTracksTabView.search(query);
        activity.mSearchYoutubePlaylistsTabView.search(query);
        activity.mSearchChannelTabView.search(query);
    }

    private void selectTab(int index) {
        MainActivity.getInstance().mSearchCurrentTabIndex = index;
        for (int i = 0; i < TAB_BUTTONS.length; i++)
            _root.findViewById(TAB_BUTTONS[i]).setEnabled(i != index);
        getChildFragmentManager().beginTransaction().replace(R.id.search_content,
                index == 0 ? new SearchVideosFragment() : index == 1 ? new SearchPlaylistsFragment() : new SearchChannelFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_BUTTONS.length; i++) {
            if (v.getId() == TAB_BUTTONS[i])
                selectTab(i);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String query = v.getText().toString().trim();
        // Other editor actions and blank text return false, which leaves the key to default
        // handling; for example "  " trims to empty and is ignored.
        if (actionId != EditorInfo.IME_ACTION_SEARCH || query.length() == 0)
            return false;
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        search(query);
        return true;
    }

    /**
     * Hosts the playlists tab view as SearchVideosFragment and SearchChannelFragment host theirs.
     */
    public static class SearchPlaylistsFragment extends TitledFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = MainActivity.getInstance().mSearchYoutubePlaylistsTabView;
            // A view can have only one parent, and the singleton may still sit in an earlier
            // fragment's container, so it is detached before being returned.
            if (view.getParent() != null)
                ((FrameLayout) view.getParent()).removeView(view);
            return view;
        }
    }
}
