/*
 * Shows the stored favorites as a list, plays a tapped song, and clears all favorites or removes
 * one. createView reads FavoriteStore and returns either a no-item view or a ListView passed with
 * its adapter to showNativeAds. The clear dialog rebuilds that view inside containerView. Single
 * removals arrive through onEvent, the listener handed to FavoritesAdapter; it deletes from the
 * store and pushes the reloaded list into the adapter through refreshData.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class FavoritesFragment extends TitledFragment implements AdapterView.OnItemClickListener, SongActionListener {

    /**
     * Stays null when the page was built with no favorites, because createView creates an adapter
     * only for a non-empty list.
     */
    private FavoritesAdapter _adapter;
    private Vector<YoutubeVideo> _songList;
    private RelativeLayout containerView;

    public FavoritesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // containerView must be assigned before createView runs, because the empty case passes it
        // to AppUtils.createNoItem.
        containerView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.container_view, null);
        containerView.addView(createView());
        containerView.setBackgroundColor(Color.WHITE);
        containerView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        setTitle(AppUtils.getStringResource(R.string.title_favorites));

        return containerView;
    }

    private View createView() {
        View returnView;

        _songList = FavoriteStore.getFavorite();

        if (_songList.size() == 0) {
            returnView = AppUtils.createNoItem(containerView, AppUtils.getStringResource(R.string.msg_no_track));
        } else {
            ListView listVideo = new ListView(getActivity());
            _adapter = new FavoritesAdapter(_songList, this);
            returnView = listVideo;

            // ads
            MainActivity.getInstance().showNativeAds(listVideo, _adapter);

            listVideo.setOnItemClickListener(this);
        }

        return returnView;
    }

    public void refreshData() {
        _songList = FavoriteStore.getFavorite();

        // When there is no adapter because the page started empty, store changes are not shown
        // until the view is rebuilt.
        if (_adapter != null && _songList.size() >= 0) {
            _adapter.setDataSource(_songList);
        }
    }

    // VIDEO ITEM ONCLICK
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The item id, not the position, is the index into _songList; an id of -1 opens the
        // clear-all confirmation instead of starting playback.
        int iPos = (int) id;
        if (iPos == -1) {
            showRemoveConfirmation();
        } else {
            PlayingInfo playingInfo = new PlayingInfo();
            playingInfo.currentSongInfo = _songList.elementAt(iPos);
            // The whole favorites list becomes the play queue and is stored globally in
            // AppConfig.playingInfo before play is called.
            playingInfo.playingSongList = _songList;
            AppConfig.playingInfo = playingInfo;
            MainActivity.getInstance().play(playingInfo.currentSongInfo, true, true);
        }
    }

    // Show remove confirmation
    private void showRemoveConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.getInstance());
        builder.setTitle(AppUtils.getStringResource(R.string.title_confirm));
        builder.setMessage(AppUtils.getStringResource(R.string.msg_confirm_clear_favorites));
        builder.setPositiveButton(AppUtils.getStringResource(R.string.button_remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // The store is cleared before the container is emptied and rebuilt, so
                    // createView reads an empty list and shows the no-item view.
                    FavoriteStore.clearFavorite();
                    containerView.removeAllViews();
                    containerView.addView(createView());
                } catch (Exception ex) {
                    DebugUtils.showDebugTrace(ex);
                }
            }
        });
        builder.setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onEvent(YoutubeVideo song, SongActionListener.SongActionType actionType) {
        // Only REMOVE is handled; any other action type is ignored.
        if (actionType == SongActionListener.SongActionType.REMOVE) {
            FavoriteStore.deleteSongFavorite(song);

            // Refresh data
            refreshData();
        }
    }
}
