/*
 * Points the player at a song already downloaded to local storage instead of fetching it.
 * loadVideoOffline shows the busy animation and, unless another song is playing, runs
 * _taskProcessVideoOffline. That task resolves the file path for the current song and reports
 * success or failure to the player view. setUrlVideoOffline resolves the same kind of path only to
 * record it on the view and the video. Both look for the file in the directory returned for true
 * and otherwise take the one returned for false.
 */
package unnamed;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.PlayerYoutubeView;

import java.io.File;
import java.io.IOException;

public class OfflineVideoLoader {
    boolean mIsExited = false;
    PlayerYoutubeView mPlayingVideoView;
    /**
     * The song of the latest request. getUrlVideoOffline ignores any other song, and each resolved
     * path is stored on this one.
     */
    YoutubeVideo mLoadingVideo;


    public OfflineVideoLoader(PlayerYoutubeView playingVideoView) {
        this.mPlayingVideoView = playingVideoView;
    }


    /**
     * After this, _taskProcessVideoOffline skips its work once past its playing check.
     */
    public void exit() {
        mIsExited = true;
        mPlayingVideoView = null;
    }


    public void loadVideoOffline(YoutubeVideo item) {
        try {
            mLoadingVideo = item;
            mPlayingVideoView.showBusyAnimation();
            // A different song is playing, so nothing is resolved here.
            if (mPlayingVideoView.isPlaying() && item != AppConfig.playingInfo.currentSongInfo) {

            } else {
                  _taskProcessVideoOffline();
            }
        } catch (Exception e) {
            mPlayingVideoView.onVideoOfflineFailed(item, AppUtils.getStringResource(R.string.error_video_download_remove), 0);
            mPlayingVideoView.doNext();
        }
    }

    public void setUrlVideoOffline(YoutubeVideo song, final int stateFetch) {
        mLoadingVideo = song;
            getUrlVideoOffline(song, stateFetch);

    }


    /**
     * Returns the empty string for a song other than mLoadingVideo, or when the file is not
     * recorded as downloaded. In the second case the empty path is also written to the view and
     * the video, replacing any earlier one.
     */
    public String getUrlVideoOffline(YoutubeVideo song, int stateFetch) {
        String outputFile = "";
        if (song != mLoadingVideo) {
            return outputFile;
        }
        File dirDownload = DownloadHelper.getDirDownload(MainActivity.getInstance(), true);
        String filename = FileUtils.removePathFromFile(song.getId()) + AppConstants.DEFAULT_EXTENSION_SONG;
        if (!DownloadHelper.isSongDownloaded(filename)) {
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.error_video_download_remove));
            mPlayingVideoView.mMediaUrl = outputFile;
            mLoadingVideo.setUrlDownload(outputFile);
            return outputFile;
        }
        // If the file is missing from the first directory, the second is used without checking
        // that the file exists there.
        File file = new File(DownloadHelper.getDirDownload(MainActivity.getInstance(), true) + File.separator + filename);
        if (!file.exists()) {
            dirDownload = DownloadHelper.getDirDownload(MainActivity.getInstance(), false);
        }


        outputFile = dirDownload.getPath() + File.separator + filename;

        mPlayingVideoView.mMediaUrl = outputFile;
        mLoadingVideo.setUrlDownload(outputFile);
        return outputFile;
    }


    public void _taskProcessVideoOffline() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        if(BusyIndicator.getInstance() == null)
            return;
        // The filename comes from the current song, while the resulting path is stored on
        // mLoadingVideo.
        YoutubeVideo playSong = AppConfig.playingInfo.currentSongInfo;

        // Proceeds when nothing is playing or when the current song is the one requested.
        if (!mPlayingVideoView.isPlaying() || playSong == mLoadingVideo) {
            if (mIsExited == false) {
                File dirDownload = DownloadHelper.getDirDownload(MainActivity.getInstance(), true);
                String filename = FileUtils.removePathFromFile(playSong.getId()) + AppConstants.DEFAULT_EXTENSION_SONG;
                if (!DownloadHelper.isSongDownloaded(filename)) {
                    mPlayingVideoView.onVideoOfflineFailed(playSong, AppUtils.getStringResource(R.string.error_video_download_remove), 0);
                    mPlayingVideoView.doNext();
                } else {
                    File file = new File(DownloadHelper.getDirDownload(MainActivity.getInstance(), true) + File.separator + filename);
                    if (!file.exists()) {
                        dirDownload = DownloadHelper.getDirDownload(MainActivity.getInstance(), false);
                    }


                    String outputFile = dirDownload.getPath() + File.separator + filename;

                    // The configured quality is only recorded on the view; the local file is the
                    // same whatever the quality.
                    String quality = AppConfig.getQuality();


                    if (outputFile != null) {
                        mPlayingVideoView.mQuality = quality;

                        mPlayingVideoView.mMediaUrl = outputFile;

                        mLoadingVideo.setUrlDownload(outputFile);

                        if (mPlayingVideoView != null) {
                            mPlayingVideoView.onVideoOfflineSuccess();
                        }
                    }
                }
            }
        }
    }


}
