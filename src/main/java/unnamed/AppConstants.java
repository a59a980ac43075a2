/*
 * Holds the app-wide constants: enums for playback and list modes, server base addresses, limits,
 * setting keys, XML node and attribute names, and keys for passing values between screens. Most
 * fields are final, but FOLDER_APP, FOLDER_DOWNLOAD, FOLDER_CACHE, FOLDER_DATA_APP and
 * FOLDER_DATA_DOWNLOAD start as null. They need values before any file path built from them is
 * used. HOST_URL and HOST_CFG_COMMON are the bases from which VersionHelper builds the signal,
 * parse-code and house-ads download addresses.
 */
package unnamed;

import android.graphics.Color;

public class AppConstants {

    public enum RepeatType {
        RepeatAll, RepeatOne, Off
    }

    public enum ShuffleType {
        On, Off
    }

    public enum SwitchState {
        On, Off
    }

    public enum ListMode {
        Normal, Playlist, Playlist_Offline, Offline, Favorite, History
    }

    public enum PlaylistType {
        Offline, Online
    }

    public enum CacheMode { On, Off }

    public static final String APP_NAME = "iMusic Tube";
    public static String FOLDER_APP_NAME = "iMusicTube";
    public static String FOLDER_CACHE;
    /**
     * String.format pattern for a JSON file name; for example, formatting it with "genres" gives
     * "genres.json".
     */
    public static String JSON_FILE_FORMAT = "%s.json";
    public static final String FILE_THUMB_CACHE = "thumb.index";
    public static final String YOUTUBE_URL = "https://www.googleapis.com/youtube/v3/";
    public static final String HOST_URL = "http://app-host.example/xml/imusic";
    public static final String HOST_URL_DATA = "http://app-host.example/xml/imusic";
    public static final String HOST_CFG_COMMON = "http://app-host.example/xml/common";
    public static final int HTTP_TIMEOUT  = 30;
    /**
     * VersionHelper compares this with the AppVersion read from the server's version config. On a
     * mismatch it offers the update prompt, if AdsSettings allows it.
     */
    public static final String APP_VERSION = "1.9.5";
    public static final int PAGE_SIZE = 20;
    public static final int DOWNLOAD_COUNT = 5000;
    public static final int FAVORITE_COUNT = 200;
    public static final int HISTORY_COUNT = 200;
    public static final int TIMEOUT_MESSAGE = 2000;
    public static final String SETTING_NAME = "name";
    public static final String SETTING_VALUE = "value";
    public static final String NUM_USES_SETTING = "num_of_uses_setting";
    public static final int REQUEST_CODE_SELECT_PLAYLIST = 1;
    public static final int REQUEST_CODE_PLAY_BACK = 100;

    /**
     * VersionHelper keeps several files under this root: the live version config, its staged copy
     * under "Caches", the signal config, parse_code.txt and houseAdsSettings.xml.
     */
    public static String FOLDER_APP;
    public static String FOLDER_DOWNLOAD;
    public static int ALL_GENRE_ID = 0;
    public static String ALL_GENRE_THUMBNAIL = "http://is4.mzstatic.com/image/pf/us/r30/Music5/v4/82/7e/f1/827ef169-5d4c-cbea-8bad-d872dc52c820/886444933049.100x100-75.jpg";
    public static String FOLDER_DATA_APP;
    public static String FOLDER_DATA_DOWNLOAD;

    public static final int VERSION_WEBVIEW_WILL_REPLACE = 55;
    public static final String UA_WEBVIEW_WILL_REPLACE = "54.0.2840.85";

    public static final String SONG_ID = "SongId";
    public static final String VIDEO_OFFLINE = "VideoOffline";
    public static final int SKIPPING_TO_PREVIOUS = 9;
    public static final int SKIPPING_TO_NEXT = 10;
    public static final String DEFAULT_QUALITY = "360";
    public static final String HD_QUALITY = "720";
    public static final String AUDIO_REPEAT_TYPE = "audio_repeat_type";
    public static final String AUDIO_SHUFFLE_TYPE = "audio_shuffle_type";

    // iMusic Data
    public static final String ROOT_NODE = "Root";
    public static final String APPS_NODE = "Apps";
    public static final String APP_NODE = "App";
    public static final String PLAYLIST_NODE = "Playlist";
    public static final String SONG_NODE = "Song";
    public static final String USER_NODE = "User";
    public static final String VIDEO_ID = "VideoId";
    public static final String USER_ID = "UserId";
    public static final String SONG_INFO = "SongInfo";
    public static final String CHANNEL_INFO_PARAM = "ChannelInfo";
    public static final String VIDEO_INFO = "VideoInfo";
    public static final String ARTIST_INFO_PARAM = "ArtistInfo";
    public static final String PLAYLIST_INFO_PARAM = "PlaylistInfo";
    public static final String PLAYLIST_TYPE_PARAM = "PlaylistTypeParam";
    public static final String APP_DESCRIPTOR = "AppDescriptor";
    public static final String GENRE_CODE_PARAM = "GenreCode";
    public static final String GENRE_NAME_PARAM = "GenreName";
    public static final String VERSION = "Version";
    /**
     * Name of the attribute that VersionHelper reads from each version element, as in
     * <SignalVersion value="..."/>.
     */
    public static final String PROP_VALUE = "value";
    public static final String INAPPROPRIATE_AGE = "inappropriate";
    public static final String QUALITY_SETTING = "quality_setting";
    public static final String LAST_RUN_SETTING = "last_run_setting";
    public static final String NATION_SETTING = "nation_setting";
    public static final String ROTATE_TIME = "RotateTime";
    /**
     * Returned by VersionHelper.getVersionByContent when the JSON cannot be parsed.
     */
    public static final String DEFAULT_VERSION = "1";
    public static final String ADS_APP_ID = "ads_app_id";
    public static final String WEBAPP_JSI = "WebAppJSI";
    public static final String VIDEO_NODE = "Video";

    public static int DEFAULT_SONG_INDEX = 0;
    public static final String DEFAULT_EXTENSION_SONG = ".mp4";

    // fragment params
    public static final String FRAGMENT_ID_PARAM = "FragmentId";
    public static final String PLAYER_TAB_ID = "TabId";
    public static final int PLAYER_TAB_SUGGESTIONS = 0;
    public static final int PLAYER_TAB_AUTHOR = 1;

    // parse_code.txt
    public static final String GET_JSI_URL = "getJSIVideoUrl()";
    /**
     * A downloaded parse_code.txt is saved only when its text contains this exact string.
     */
    public static final String GET_URL = "getVideoUrl()";

    public static final int DEFAULT_BACKGROUND_COLOR_TRANSPARENT = Color.WHITE;
}
