/*
 * Lists the songs held in OfflineStore and plays a tapped one, using the whole offline list as the
 * queue. createView shows a no-item view when the store is empty; otherwise it builds a ListView,
 * hands it with its adapter to showNativeAds and sets this fragment as the click listener.
 * refreshData reloads the store into the adapter when one exists.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class OfflineFragment extends TitledFragment implements AdapterView.OnItemClickListener {
    private OfflineAdapter _adapter;
    private Vector<YoutubeVideo> _songList;
    private RelativeLayout containerView;

    public OfflineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // containerView is set before createView, because the empty case passes it to
        // createNoItem.
        containerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.container_view, null);
        containerView.addView(createView());
        containerView.setBackgroundColor(Color.WHITE);
        containerView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        setTitle(AppUtils.getStringResource(R.string.title_offline_videos));

        return containerView;
    }

    private View createView() {
        View returnView;

        _songList = OfflineStore.getListOffline();

        if (_songList.size() == 0) {
            returnView = AppUtils.createNoItem(containerView, AppUtils.getStringResource(R.string.msg_no_track));
        } else {
            ListView listVideo = new ListView(getActivity());
            _adapter = new OfflineAdapter(_songList);
            returnView = listVideo;

            // ads
            MainActivity.getInstance().showNativeAds(listVideo, _adapter);

            listVideo.setOnItemClickListener(this);
        }

        return returnView;
    }

    public void refreshData() {
        _songList = OfflineStore.getListOffline();

        // _adapter is null when the page was first built with no offline songs, so a later refresh
        // changes nothing on screen.
        if (_adapter != null && _songList.size() >= 0) {
            _adapter.setDataSource(_songList);
        }
    }

    // VIDEO ITEM ONCLICK
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        PlayingInfo playingInfo = new PlayingInfo();
        // The item id is cast to int and used as the index into _songList; every id is treated as
        // a list index here, with no special value.
        playingInfo.currentSongInfo = _songList.elementAt((int) id);
        playingInfo.playingSongList = _songList;

        AppConfig.playingInfo = playingInfo;
        MainActivity.getInstance().play(playingInfo.currentSongInfo, true, true);
    }
}
