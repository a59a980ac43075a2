/*
 * Feeds the video details pane as a list of one or two rows: row 0 is the info view, and with
 * native ads enabled row 1 is an ad header that starts an ad load. The info view shows a base
 * video's title. A detailed video supplied later through setDataSource(YoutubeVideo) fills likes,
 * dislikes, plays and author and reveals the details block. The last built info view is kept so
 * later data binds straight into it. With downloads enabled, a button on it toggles between
 * downloading and deleting the song's local copy.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class VideoInfoAdapter extends BaseAdapter {
    private static final String TAG = VideoInfoAdapter.class.getSimpleName();
    /**
     * _videoInfo supplies the title; _videoInfoNew holds the detailed data and is null until
     * details arrive or after a reset.
     */
    private YoutubeVideo _videoInfo, _videoInfoNew;
    private boolean _isExpand;
    private boolean _isDescriptionLoaded = false;

    public Vector<YoutubeComment> mCommentList;
    /**
     * Last info view built by getView; bindVideoInfo and resetVideoInfo write to it, and both do
     * nothing while it is null.
     */
    private View _view;

    public VideoInfoAdapter(Vector<YoutubeComment> comments, YoutubeVideo video) {
        _videoInfo = video;
        _isExpand = false;
    }

    /**
     * Swaps the base video and drops any details but does not rebind; the change appears when
     * getView next rebuilds the info row.
     */
    public void setDataSource(Vector<YoutubeComment> comments, YoutubeVideo video) {
        _videoInfo = video;
        _videoInfoNew = null;
    }

    public void setDataSource(YoutubeVideo video) {
        _videoInfoNew = video;
        bindVideoInfo();
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        View row_line = null;

        if (AdsSettings.isShowNativeAds()) {
            LayoutInflater mInflater = MainActivity.getInstance().getLayoutInflater();
            if (position == 0) {
                _view = createInfoView();
                bindVideoInfo();
                row_line = _view;
            } else if (position == 1) {
                row_line = (ViewGroup) mInflater.inflate(R.layout.ad_native_header, null);
                // Each time this row is built, another native ad load is requested from the
                // activity.
                MainActivity.getInstance().loadFANNativeAd();
            }
        } else {
            _view = createInfoView();
            bindVideoInfo();
            row_line = _view;
        }
        return row_line;
    }

    @Override
    public int getCount() {
        if (AdsSettings.isShowNativeAds())
            return 2;
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    private View createInfoView() {
        View row_line = null;
        row_line = (ViewGroup) MainActivity.getInstance().getLayoutInflater()
                .inflate(AppConfig.getVersionInfo().EnableDownload ? R.layout.player_song_download_details : R.layout.player_song_details, null);
        if (AppConfig.getVersionInfo().EnableDownload) {
            ImageView downloadAction = (ImageView) row_line.findViewById(R.id.image_download_action);
            // The file name is the id after removePathFromFile plus AppConstants.DEFAULT_EXTENSION_SONG; for example, an id
            // "abc" checks "abc.mp4".
            if (DownloadHelper.isSongDownloaded(FileUtils.removePathFromFile(_videoInfo.getId()) + AppConstants.DEFAULT_EXTENSION_SONG)) {
                // Already downloaded: the button becomes a delete action that confirms through
                // showDialogDelete on the kept view.
                downloadAction.setImageDrawable(ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.ic_delete_grey_24dp));
                downloadAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogDelete(_videoInfo, _view);
                    }
                });
            } else {
                downloadAction.setImageDrawable(ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.ic_file_download_grey_24dp));
                downloadAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadHelper.showDownloadConfirmation(_videoInfo);
                    }
                });
            }
        }
        return row_line;
    }

    /**
     * Static so it works with any view that contains the download button; the view is touched only
     * after the song is deleted.
     */
    public static void showDialogDelete(final YoutubeVideo videoInfo, final View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.getInstance());

        alert.setTitle(AppUtils.getStringResource(R.string.video_remove_title));

        String message = AppUtils.getStringResource(R.string.video_remove_content);
        alert.setMessage(message);

        alert.setPositiveButton(AppUtils.getStringResource(R.string.button_remove), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Only a successful delete flips the button back to a download action bound to the
                // same video; a view without the button is left alone.
                if (OfflineStore.deleteSongOffline(videoInfo)) {
                    ImageView downloadAction = (ImageView) view.findViewById(R.id.image_download_action);
                    if (downloadAction != null) {
                        downloadAction.setImageDrawable(ContextCompat.getDrawable(MainActivity.getInstance(), R.drawable.ic_file_download_grey_24dp));
                        downloadAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DownloadHelper.showDownloadConfirmation(videoInfo);
                            }
                        });
                    }
                }
            }
        });

        alert.setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    private void bindVideoInfo() {
        if (_view != null) {
            TextView text = (TextView) _view.findViewById(R.id.text_view_title);
            ViewGroup layoutDetails = (ViewGroup) _view.findViewById(R.id.layout_details);
            if (_videoInfoNew != null) {
                text.setText(_videoInfoNew.getTitle());

                text = (TextView) _view.findViewById(R.id.text_view_num_likes);
                text.setText(NumberFormatter.formatNumber(_videoInfoNew.getNumLikes()));

                text = (TextView) _view.findViewById(R.id.text_view_num_dislikes);
                text.setText(NumberFormatter.formatNumber(_videoInfoNew.getNumDislikes()));

                text = (TextView) _view.findViewById(R.id.text_view_num_plays);
                text.setText(AppUtils.getDisplayViews(_videoInfoNew.getTotalView()));

                text = (TextView) _view.findViewById(R.id.text_view_author);
                // Falls back to the channel author when the artist is null or empty; for example,
                // artist "" with author "X" shows "X".
                text.setText(_videoInfoNew.getArtist() != null && !"".equals(_videoInfoNew.getArtist()) ?
                        _videoInfoNew.getArtist() : _videoInfoNew.getAuthorName());

                layoutDetails.setVisibility(View.VISIBLE);
            } else {
                text.setText(_videoInfo.getTitle());
                // INVISIBLE keeps the details block's space in the layout, unlike the GONE used by
                // resetVideoInfo, which collapses it.
                layoutDetails.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Collapses the details block, restores the base title and clears the details; does nothing
     * unless details were bound.
     */
    public void resetVideoInfo() {
        if (_view != null && _videoInfoNew != null) {
            final ViewGroup layoutDetails = (ViewGroup) _view.findViewById(R.id.layout_details);
            layoutDetails.setVisibility(View.GONE);


            TextView text = (TextView) _view.findViewById(R.id.text_view_title);
            text.setText(_videoInfo.getTitle());

            _videoInfoNew = null;
        }
    }
}
