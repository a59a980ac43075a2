/*
 * Keeps one SearchVideosTabView on MainActivity across fragment instances. The first call creates
 * it; later calls detach it from its current FrameLayout parent, so the framework can attach it
 * again without an already-has-parent error.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.SearchVideosTabView;

public class SearchVideosFragment extends TitledFragment {

	/**
	 * After onCreateView this is the same object as MainActivity's mSearchTracksTabView.
	 */
	public SearchVideosTabView mSearchTracksTabView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (MainActivity.getInstance().mSearchTracksTabView == null)
			MainActivity.getInstance().mSearchTracksTabView = new SearchVideosTabView(
					getActivity());
		else {
			FrameLayout parent = (FrameLayout) MainActivity.getInstance().mSearchTracksTabView
					.getParent();
			if (parent != null) {
				parent.removeView(MainActivity.getInstance().mSearchTracksTabView);
			}
		}
		mSearchTracksTabView = MainActivity.getInstance().mSearchTracksTabView;
		return MainActivity.getInstance().mSearchTracksTabView;
	}

}
