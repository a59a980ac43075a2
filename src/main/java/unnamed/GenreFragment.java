/*
 * Shows a song list for one genre or for the popular all-genre view. It loads a cached JSON list
 * from local storage and downloads a newer one when the cached version differs from AppConfig's
 * MusicDataVersion. onCreateView builds the container and adapter first, then reads the genre from
 * the arguments and calls selectGenre, or calls bindTopView when no genre was given. Downloads
 * report back through the two DownloadCallback fields, which parse the bytes on the UI thread,
 * replace _songList, push it into the adapter, save the bytes as the new cache and hide the busy
 * view. Without a network, bindTopView falls back to the offline list.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;
import com.music.multimedia.view.BusyView;

import java.util.Vector;

public class GenreFragment extends TitledFragment implements AdapterView.OnItemClickListener {
    private static final String TAG = Logger.makeLogTag(GenreFragment.class);

    private Genre _genreInfo;
    private SongListAdapter _adapter;
    private Vector<YoutubeVideo> _songList;
    private RelativeLayout relativeLayoutContainer;
    private BusyView _busyView;

    /**
     * _songList starts as an empty vector so that createView can hand it to SongListAdapter before
     * any data has loaded.
     */
    public GenreFragment() {
        _songList = new Vector<YoutubeVideo>();
    }

    /**
     * Sets only FRAGMENT_ID_PARAM; with no GENRE_CODE_PARAM present, onCreateView shows the
     * popular list.
     */
    public static GenreFragment newInstance() {
        GenreFragment fragmentInstance = new GenreFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.FRAGMENT_ID_PARAM, Integer.toString(AppConstants.ALL_GENRE_ID));
        fragmentInstance.setArguments(bundle);
        return fragmentInstance;
    }

    /**
     * The genre id is stored twice: as a string under FRAGMENT_ID_PARAM and as an int under
     * GENRE_CODE_PARAM. onCreateView reads the int and the name to rebuild a Genre.
     */
    public static GenreFragment newInstance(Genre genreInfo) {
        GenreFragment fragmentInstance = new GenreFragment();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.FRAGMENT_ID_PARAM, Integer.toString(genreInfo.getId()));
        bundle.putInt(AppConstants.GENRE_CODE_PARAM, genreInfo.getId());
        bundle.putString(AppConstants.GENRE_NAME_PARAM, genreInfo.getName());
        fragmentInstance.setArguments(bundle);
        return fragmentInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, TAG + " onCreateView");

        // createView must run before any loading, because selectGenre and bindTopView write to
        // _adapter and the busy view needs relativeLayoutContainer.
        View returnView = createView();

        try {
            // Check bundle data
            if (getArguments() != null && getArguments().containsKey(AppConstants.GENRE_CODE_PARAM)) {
                int genreId = getArguments().getInt(AppConstants.GENRE_CODE_PARAM);
                String genreName = getArguments().getString(AppConstants.GENRE_NAME_PARAM);

                Genre genricInfo = new Genre();
                genricInfo.setId(genreId);
                genricInfo.setName(genreName);

                selectGenre(genricInfo);
            } else {
                // Bind the popular songs
                bindTopView();
            }
        } catch (Throwable e) {
            // Any failure while loading is logged, and the list view is still returned with
            // whatever it holds.
            DebugUtils.showDebugTrace(e);
        }

        return returnView;
    }

    /**
     * Resets _genreInfo to the all-genre entry. Online, it loads the popular list. Offline, it
     * shows the stored offline songs only when there are some, keeps the previous list otherwise,
     * and always sets the offline title.
     */
    private void bindTopView() {
        Genre genricInfo = new Genre();
        genricInfo.setId(AppConstants.ALL_GENRE_ID);
        genricInfo.setName(AppUtils.getStringResource(R.string.default_genre));
        _genreInfo = genricInfo;

        if (NetworkUtils.isNetworkAvailable(MainActivity.getInstance())) {
            getPopularMusic();
            setTitle(AppUtils.getStringResource(R.string.default_genre));
        } else {
            Vector<YoutubeVideo> offlineSongs = OfflineStore.getListOffline();
            if (offlineSongs.size() > 0) {
                _songList = offlineSongs;
                _adapter.setDataSource(_songList);
            }

            setTitle(AppUtils.getStringResource(R.string.title_offline_videos));
        }
    }

    private View createView() {
        View returnView;

        relativeLayoutContainer = (RelativeLayout) MainActivity.getInstance().getLayoutInflater().inflate(R.layout.container_view, null);
        // The list view comes from the inflated container layout. The new adapter is not set on it
        // here; it is handed to showNativeAds together with the list.
        ListView listVideo = ((ListView) relativeLayoutContainer.findViewById(R.id.list_video_view));
        _adapter = new SongListAdapter(_songList, AppConstants.ListMode.Normal, AppConstants.CacheMode.On);
        returnView = relativeLayoutContainer;

        // ads
        MainActivity.getInstance().showNativeAds(listVideo, _adapter);

        relativeLayoutContainer.setBackgroundColor(Color.WHITE);
        listVideo.setOnItemClickListener(this);

        return returnView;
    }

    //#region Genre action

    public void selectGenre(Genre genre) {
        // For the all-genre id this defers to bindTopView. For any other id, the id string is
        // encrypted with Crypto and hex-encoded to form the cache and remote file name, so a
        // genre's file name depends only on its id. Exceptions here are dropped without logging.
        try {
            _genreInfo = genre;

            if (genre.getId() == AppConstants.ALL_GENRE_ID) {
                bindTopView();
            } else {
                byte[] fileEncrypt = new Crypto().encrypt(String.valueOf(genre.getId()));
                String fileName = Crypto.bytesToHex(fileEncrypt);

                getMusicbyGenre(fileName);
                setTitle(genre.getName());
            }
        } catch (Exception e) { }
    }

    /**
     * Reloads whichever list is current. isAllGenre forces the popular view. isTop10 reloads the
     * popular list only when no genre or the all-genre entry is current, and otherwise does
     * nothing. With both flags false the current genre is reloaded the same way selectGenre does
     * it, and a null _genreInfo ends in the catch, where it is only logged.
     */
    public void updateNewData(boolean isAllGenre, boolean isTop10) {
        byte[] fileEncrypt = null;

        // check All Genre mode
        if (isAllGenre) {
            Genre genricInfo = new Genre();
            genricInfo.setId(AppConstants.ALL_GENRE_ID);
            genricInfo.setName(AppUtils.getStringResource(R.string.default_genre));
            _genreInfo = genricInfo;

            bindTopView();
        } else if (isTop10) {
            if (_genreInfo == null ||
                (_genreInfo != null && _genreInfo.getId() == AppConstants.ALL_GENRE_ID)) {
                getPopularMusic();
                setTitle(AppUtils.getStringResource(R.string.default_genre));
            }

        } else {
            try {
                fileEncrypt = new Crypto().encrypt(String.valueOf(_genreInfo.getId()));
                String fileName = Crypto.bytesToHex(fileEncrypt);
                getMusicbyGenre(fileName);
                setTitle(_genreInfo.getName());
            } catch (Exception e) {
                Logger.d(TAG, "updateNewData Exception = ", e.getMessage());
            }
        }
    }

    //#region Download Music之後處理

    private DownloadCallback downloadCompleted = new DownloadCallback() {
        @Override
        public void onEvent(final Object sender, final int event, final int length, final Object result) {
            // The sender is cast to the HttpGetFile that made the request; its folderPath and
            // filePath say where the downloaded list is cached.
            final HttpGetFile _httpGetFile = (HttpGetFile) sender;

            //更新介面要使用主執行緒跑
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only event 3 parses a payload. It hides the busy view afterwards whether or
                    // not parsing succeeded.
                    if (event == 3) {
                        try {
                            String musicFolder = _httpGetFile.folderPath;
                            String fileName = _httpGetFile.filePath;
                            // On event 3 the first length bytes of result are decoded with the
                            // platform default charset.
                            String jsonData = new String((byte[]) result, 0, length);
                            _songList = VideoXmlMapper.getSongListByContent(jsonData);

                            // The bytes are shown and saved only when they parse into at least one
                            // song, so an empty response leaves both the adapter and the cached
                            // file unchanged.
                            if (_songList.size() > 0) {
                                _adapter.setDataSource(_songList);

                                //儲存程序
                                FileUtils.saveFile((byte[]) result, 0, length, musicFolder, fileName);
                            }
                        } catch (Throwable e) {
                            DebugUtils.showDebugTrace(e);
                        }

                        // 隱藏BusyView
                        hideBusyAnimation();
                    }

                    // Any event that NetworkUtils.checkEventNetwork accepts also hides the busy
                    // view, even when no data came with it.
                    if (NetworkUtils.checkEventNetwork(event)) {
                        //隱藏BusyView
                        hideBusyAnimation();
                    }
                }
            });
        }
    };

    // Download Popular Music 之後的處理
    private DownloadCallback downloadPopularCompleted = new DownloadCallback() {
        @Override
        public void onEvent(final Object sender, final int event, final int length, final Object result) {
            // Handles the popular-list download the same way downloadCompleted handles a genre
            // list. On event 3 the bytes are parsed, then shown and cached when the list is
            // non-empty, and the busy view is hidden.
            final HttpGetFile _httpGetFile = (HttpGetFile) sender;
            //更新介面要使用主執行緒跑
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event == 3) {
                        try {
                            String musicFolder = _httpGetFile.folderPath;
                            String fileName = _httpGetFile.filePath;
                            String jsonData = new String((byte[]) result, 0, length);
                            _songList = VideoXmlMapper.getSongListByContent(jsonData);

                            if (_songList.size() > 0) {
                                _adapter.setDataSource(_songList);

                                //儲存程序
                                FileUtils.saveFile((byte[]) result, 0, length, musicFolder, fileName);
                            }
                        } catch (Throwable e) {
                            DebugUtils.showDebugTrace(e);
                        }

                        // 隱藏BusyView
                        hideBusyAnimation();
                    }

                    if (NetworkUtils.checkEventNetwork(event)) {
                        //隱藏BusyView
                        hideBusyAnimation();
                    }
                }
            });
        }
    };

    //#endregion

    //#region Show/Hide busy animation

    // Hide busyView
    private void hideBusyAnimation() {
        // runOnUiThread lets this be called from the download callbacks or any other thread; on
        // the UI thread it runs at once.
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BusyIndicator.getInstance().hideBusyAnimation(relativeLayoutContainer, _busyView);
            }
        });
    }

    // Show busyView
    private void showBusyAnimation() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The returned BusyView is kept in _busyView so that hideBusyAnimation later
                // removes that same view.
                _busyView = BusyIndicator.getInstance().showBusyAnimation(relativeLayoutContainer, _busyView);
            }
        });
    }

    //#endregion

    private void getPopularMusic() {
        // Check download list file
        String fileName = String.format(AppConstants.JSON_FILE_FORMAT, AppConfig.getNation().code);
        // The same relative path is read locally and passed as the save target of the download, so
        // a finished download replaces the file read here.
        String popularFile = AppUtils.combinePaths("Popular", fileName);

        // Get package from local
        _songList = VideoXmlMapper.getSongList(popularFile);

        // The cached list is shown at once; a download started below replaces it when it
        // completes.
        if (_songList.size() > 0) {
            _adapter.setDataSource(_songList);
        }

        // Check Package Version
        String version = VersionHelper.getVersion(popularFile);

        // A download starts only when the version recorded for the cached file differs from
        // MusicDataVersion. The remote folder name embeds that version, as in Popular_ followed by
        // the version.
        if (!AppConfig.getVersionInfo().MusicDataVersion.equals(version)) {
            // Download
            String remoteFile = AppUtils.combinePaths("https://media-host.example/xml/imusic",
                String.format("Popular_%s", AppConfig.getVersionInfo().MusicDataVersion), String.format(AppConstants.JSON_FILE_FORMAT, AppConfig.getNation().code)
            );

            AppUtils.download(downloadPopularCompleted, remoteFile, AppConstants.FOLDER_APP, popularFile);
            // The busy view is shown after the request is made, and the popular callback hides it.
            showBusyAnimation();
        }
    }

    /**
     * fileName is the hex string built by selectGenre or updateNewData; the cache lives under
     * GenreData and then the nation code.
     */
    private void getMusicbyGenre(String fileName) {
        // Check download list file
        String genreFile = AppUtils.combinePaths("GenreData", AppConfig.getNation().code, String.format(AppConstants.JSON_FILE_FORMAT, fileName));

        // Get package from local
        boolean isRefreshData = true;

        // When no cached file exists, isRefreshData stays true, so the first visit to a genre
        // always downloads. An existing file is shown at once and fetched again only on a version
        // mismatch.
        if (FileUtils.isFileExist(AppConstants.FOLDER_APP, genreFile)) {
            String version = VersionHelper.getVersion(genreFile);
            isRefreshData = !AppConfig.getVersionInfo().MusicDataVersion.equals(version);
            _songList = VideoXmlMapper.getSongListInStorage(genreFile);

            if (_songList.size() > 0) {
                _adapter.setDataSource(_songList);
            }
        }

        if (isRefreshData) {
            // Download
            String remoteFile = AppUtils.combinePaths("https://media-host.example/xml/imusic",
                String.format("GenreData_%s", AppConfig.getVersionInfo().MusicDataVersion), AppConfig.getNation().code, String.format(AppConstants.JSON_FILE_FORMAT, fileName)
            );
            AppUtils.download(downloadCompleted, remoteFile, AppConstants.FOLDER_APP, genreFile);

            // Show busy view
            showBusyAnimation();
        }
    }

    //#endregion

    //#region Videoitem onclick handler

    // VIDEO ITEM ONCLICK
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id is the index into _songList. An id out of range throws inside the try and is
        // only logged, so playback does not start.
        int iPos = (int) id;
        try {
            PlayingInfo playingInfo = new PlayingInfo();
            playingInfo.currentSongInfo = _songList.elementAt(iPos);
            playingInfo.playingSongList = _songList;
            AppConfig.playingInfo = playingInfo;
            MainActivity.getInstance().play(playingInfo.currentSongInfo, true);
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
        }
    }

    //#endregion
}
