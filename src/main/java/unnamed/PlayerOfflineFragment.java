/*
 * Shows the title, play count and artist of a video in a static layout for offline playback.
 * newInstance stores the video in the arguments bundle, and onCreateView reads it back and fills
 * three text views once.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

public class PlayerOfflineFragment extends TitledFragment {
	
	public YoutubeVideo _videoInfo;
	private ViewGroup mMiniPlayer;
	
	public static PlayerOfflineFragment newInstance(YoutubeVideo song, ViewGroup mMiniPlayer) {
		PlayerOfflineFragment fragment = new PlayerOfflineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstants.VIDEO_INFO, song);
        fragment.mMiniPlayer = mMiniPlayer;
        fragment.setArguments(bundle);
        return fragment;

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The video comes from the arguments, so a view built after resetData still shows the
		// video from newInstance.
		_videoInfo = (YoutubeVideo) getArguments().getSerializable(AppConstants.VIDEO_INFO);
		return createView();
	}

	private View createView() {
		ViewGroup root = (ViewGroup) MainActivity.getInstance().getLayoutInflater().inflate(
				R.layout.player_offline_view, null);
		
		if (_videoInfo != null) {
			TextView textViewTitle = (TextView)root.findViewById(R.id.text_view_title);
			textViewTitle.setText(_videoInfo.getTitle());
			
			TextView textViewPlays = (TextView)root.findViewById(R.id.text_view_num_plays);
			textViewPlays.setText(AppUtils.getDisplayViews(_videoInfo.getTotalView()));
			
			TextView textViewAuthor = (TextView)root.findViewById(R.id.text_view_author);
			// The artist is shown when it is non-empty, otherwise the author name. For example, an
			// artist of "" or null falls back to getAuthorName().
			textViewAuthor.setText(!"".equals(_videoInfo.getArtist()) && _videoInfo.getArtist()!= null ? _videoInfo.getArtist() : _videoInfo.getAuthorName());
		}
		
		return root;
	}

	/**
	 * Only the field is replaced. The labels filled in createView are left as they are.
	 */
	public void resetData(YoutubeVideo song) {
		_videoInfo = song;
	}
}
