/*
 * Keeps the locally stored version config in step with one just fetched from the server, and pulls
 * whichever dependent files changed. processUpdateVersion writes the new XML to a "Caches" staging
 * copy and compares its version fields with the current AppConfig info. Where versions differ, it
 * starts asynchronous downloads of the signal config, parse_code.txt and houseAdsSettings.xml.
 * Static flags, shared with the download callbacks, track which downloads are still pending.
 * updateNewVersion runs after the comparison and again after each accepted signal or parse-code
 * download. It promotes the staged config only once both of those are done.
 */
package unnamed;

import com.music.multimedia.MainActivity;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VersionHelper {

    /**
     * The new XML goes to the staging path first, so the config in use is replaced only by the
     * rename in updateNewVersion. If parsing returns null, nothing after the save runs and the
     * staged copy is simply left there.
     */
    public static void processUpdateVersion(String xml) {
        String fileName = AppUtils.getVersionConfig();
        String path = AppUtils.combinePaths("Caches", fileName);
        FileUtils.saveFile(xml.getBytes(), AppConstants.FOLDER_APP, path);
        VersionInfo config = getVersionInfo(xml);
        if(config != null) {
            VersionInfo oldConfig = AppConfig.getVersionInfo();
            // When SignalVersion changed, the flag stays false until downloadSignalCompleted
            // accepts a valid signal, which holds back promotion of the staged config.
            if(!config.SignalVersion.equals(oldConfig.SignalVersion)) {
                String url = AppUtils.buildUrlNoCache(AppUtils.combinePaths(AppConstants.HOST_URL, AppUtils.getSignalConfig()));
               AppUtils.download(downloadSignalCompleted, url);
               _isSignalDownloaded = false;
            } else {
                _isSignalDownloaded = true;
            }
            // Remembered so that updateNewVersion refreshes the genre data after the new config is
            // promoted.
            _isHaveNewIMusicData = !config.MusicDataVersion.equals(oldConfig.MusicDataVersion);
            if(!config.ParseCodeVersion.equals(oldConfig.ParseCodeVersion)) {
                String url = AppUtils.buildUrlNoCache(AppUtils.combinePaths(AppConstants.HOST_CFG_COMMON, "parse_code.txt"));
                AppUtils.download(downloadParseCodeCompleted, url);
                _isParseCodeDownloaded = false;
            } else {
                _isParseCodeDownloaded = true;
            }
            // True exactly when a parse-code download was started in this call.
            _isHaveNewParseCode = !_isParseCodeDownloaded;
            boolean showIntersitial = false;
            // The update prompt takes precedence. An interstitial ad is shown only when no update
            // prompt is shown and AppConfig.showRateAndReview returns false.
            if (!AppConstants.APP_VERSION.equals(config.AppVersion) && AdsSettings.isShowUpdateApp()) {
                AppConfig.showUpdateNewApp();
            } else {
                if(!AppConfig.showRateAndReview()) {
                    showIntersitial = true;
                }
            }
            if(showIntersitial) {
                MainActivity.getInstance().showIntersitialAds(true);
            }
            // When PopupAdVersion changed, fresh house-ads settings are fetched and shown from the
            // callback. Otherwise the stored settings are shown right away.
            if(!config.PopupAdVersion.equals(oldConfig.PopupAdVersion)) {

                String url = AppUtils.combinePaths(AppConstants.HOST_URL, "houseAdsSettings.xml");
                AppUtils.download(downloadHouseAdsCompleted, url);
            } else {
                AppConfig.doShowHouseAds();
            }
            // This call covers the case where no download was needed. If a download is pending,
            // the flag check makes it do nothing, and the matching callback calls it again.
            updateNewVersion();
        }
    }

    /**
     * Both download flags must be true before the rename is even attempted, because &&
     * short-circuits. Only when the rename of Caches/<name> to <name> succeeds is
     * AppConfig.mVersionInfo reloaded from the promoted file.
     */
    private static void updateNewVersion() {
        String fileName = AppUtils.getVersionConfig();
        String path = AppUtils.combinePaths("Caches", fileName);
        if(_isSignalDownloaded && _isParseCodeDownloaded && FileUtils.rename(AppConstants.FOLDER_APP, path, fileName)) {
            AppConfig.mVersionInfo = getVersionInfo();
            if(_isHaveNewIMusicData) {
                // Posted through runOnUiThread, so the genre refresh runs on the main thread
                // whichever thread reached this point.
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        MainActivity.getInstance().updateNewGenreData(false);
                    }
                });
            }
        }
    }

   /**
    * Saves the first bytesRead bytes of the payload as houseAdsSettings.xml, then shows the house
    * ads. doShowHouseAds also runs whenever NetworkUtils.checkEventNetwork accepts the status, so
    * one successful event can call it twice.
    */
   private static DownloadCallback downloadHouseAdsCompleted = new DownloadCallback() {
        @Override
        public void onEvent(Object sender, int status, int bytesRead, Object payload) {
            //  download == 3: byte[]
            try {
                if (status == 3) {
                    byte[] data = (byte[])payload;
                    FileUtils.saveFile(data, 0, bytesRead, AppConstants.FOLDER_APP, "houseAdsSettings.xml");
                    AppConfig.doShowHouseAds();
                }
            } catch (Throwable e) {
                DebugUtils.showDebugTrace(e);
            }
            if (NetworkUtils.checkEventNetwork(status)) {
                AppConfig.doShowHouseAds();
            }
        }
    };

    /**
     * The payload is decoded with the platform default charset and checked with
     * SignalLoader.getSignal. Only a non-null signal is saved, applied and allowed to set the
     * flag. A download that fails or is rejected leaves the flag false, so this run never promotes
     * the staged version config.
     */
    private static DownloadCallback downloadSignalCompleted = new DownloadCallback() {
        @Override
        public void onEvent(Object sender, int status, int bytesRead, Object payload) {
            //  download == 3: byte[]
            try {
                if (status == 3) {
                    byte[] data = (byte[])payload;
                    String xml = new String(data, 0, bytesRead);
                    YoutubeConfig config = SignalLoader.getSignal(xml);
                    if (config != null) {
                        FileUtils.saveFile(data, 0, bytesRead,AppConstants.FOLDER_APP, AppUtils.getSignalConfig());
                        AppConfig.setSignal(config);
                        _isSignalDownloaded = true;
                        updateNewVersion();
                    }
                }
            } catch (Throwable e) {
                DebugUtils.showDebugTrace(e);
            }
            if (!NetworkUtils.checkEventNetwork(status)) {
            }
        }
    };

    /**
     * The text must contain AppConstants.GET_URL to be accepted. Otherwise nothing is saved, the
     * flag stays false and the staged config is not promoted.
     */
    private static DownloadCallback downloadParseCodeCompleted = new DownloadCallback() {
        @Override
        public void onEvent(Object sender, int status, int bytesRead, Object payload) {
            //  download == 3: byte[]
            try {
                if (status == 3) {
                    byte[] data = (byte[])payload;
                    String code = new String(data, 0, bytesRead);
                    if(code.contains(AppConstants.GET_URL)) {
                        FileUtils.saveFile(data, 0, bytesRead, AppConstants.FOLDER_APP, "parse_code.txt");
                        _isParseCodeDownloaded = true;
                        updateNewVersion();
                    }
                }
            } catch (Throwable e) {
                DebugUtils.showDebugTrace(e);
            }
            if (!NetworkUtils.checkEventNetwork(status)) {
            }
        }
    };

    /**
     * Reads the live config from FOLDER_APP. If the file has text that does not parse, it is
     * deleted, and this and later reads use the bundled resource instead. A missing or empty file
     * goes straight to the resource. The result can still be null if the resource fails to parse
     * too.
     */
    public static VersionInfo getVersionInfo() {
        String fileName = AppUtils.getVersionConfig();
        String xml = FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName);
        VersionInfo result;
        if(!AppUtils.isNullOrEmpty(xml)) {
            result = getVersionInfo(xml);
            if(result != null) {
                return result;
            }
            FileUtils.removeFile(AppConstants.FOLDER_APP, fileName);
        }
        xml = FileUtils.readResourceAsString(fileName);
        result = getVersionInfo(xml);
        return result;
    }

    /**
     * Each field comes from the "value" attribute of the element with that tag name. Boolean
     * fields are true only for the exact text "yes", so "Yes" gives false. 10000 and 300000 are
     * passed to AppUtils.getInt along with the two timing values. Any Throwable, such as a null
     * value reaching .equals, turns the whole result into null.
     */
    public static VersionInfo getVersionInfo(String xml) {
        VersionInfo result = null;
        try {
            result = new VersionInfo();
            Document xmlDocument = XmlUtil.parseDocument(xml);
            // When parseDocument returns null, the freshly constructed VersionInfo is returned
            // without any field being read.
            if(xmlDocument != null) {
                result.Version = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("Version"), AppConstants.PROP_VALUE);
                result.SignalVersion = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("SignalVersion"), AppConstants.PROP_VALUE);
                result.MusicDataVersion = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("MusicDataVersion"), AppConstants.PROP_VALUE);
                result.ArtistDataVersion = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ArtistDataVersion"), AppConstants.PROP_VALUE);
                result.PopupAdVersion = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("PopupAdVersion"), AppConstants.PROP_VALUE);
                result.ParseCodeVersion = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ParseCodeVersion"), AppConstants.PROP_VALUE);
                result.AmazonAdsKey = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("AmazonAdsKey"), AppConstants.PROP_VALUE);
                result.FANBannerId = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("FANBannerId"), AppConstants.PROP_VALUE);
                result.FANIntersitialId = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("FANIntersitialId"), AppConstants.PROP_VALUE);
                result.FANNativeId = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("FANNativeId"), AppConstants.PROP_VALUE);
                result.BannerTypes = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("BannerTypes"), AppConstants.PROP_VALUE);
                result.ShowAdsInRunningTime = AppUtils.getInt(XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowAdsInRunningTime"), AppConstants.PROP_VALUE), 10000);
                result.ShowAdsInRunningRepeatTime = AppUtils.getInt(XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowAdsInRunningRepeatTime"), AppConstants.PROP_VALUE), 300000);

                result.ShowBannerAds = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowBannerAds"), AppConstants.PROP_VALUE).equals("yes");
                result.ShowNativeAds = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowNativeAds"), AppConstants.PROP_VALUE).equals("yes");
                result.ShowIntersitialAdsWhenExit = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowIntersitialAdsWhenExit"), AppConstants.PROP_VALUE).equals("yes");
                result.ShowIntersitialAdsMore = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowIntersitialAdsMore"), AppConstants.PROP_VALUE).equals("yes");
                result.ShowIntersitialAdsWhenStart = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowIntersitialAdsWhenStart"), AppConstants.PROP_VALUE).equals("yes");
                result.ShowRewardedVideoWhenExit = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowRewardedVideoWhenExit"), AppConstants.PROP_VALUE).equals("yes");
                result.ShowRewardedVideoWhenStart = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowRewardedVideoWhenStart"), AppConstants.PROP_VALUE).equals("yes");
                result.AdsBannerTypeWhenRunning = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("AdsBannerTypeWhenRunning"), AppConstants.PROP_VALUE);
                result.AdsIntersitialTypeWhenRunning = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("AdsIntersitialTypeWhenRunning"), AppConstants.PROP_VALUE);
                result.AdsOtherTypeWhenRunning = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("AdsOtherTypeWhenRunning"), AppConstants.PROP_VALUE);
                result.ShowUpdateApp = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("ShowUpdateApp"), AppConstants.PROP_VALUE).equals("yes");
                result.AppVersion = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("AppVersion"), AppConstants.PROP_VALUE);
                result.AppLink = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("AppLink"), AppConstants.PROP_VALUE);
                result.UpdateAppMsg = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("UpdateAppMsg"), AppConstants.PROP_VALUE);
                result.UpdateAppTitle = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("UpdateAppTitle"), AppConstants.PROP_VALUE);
                result.SupportEmail = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("SupportEmail"), AppConstants.PROP_VALUE);
                result.EnableDownload = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("EnableDownload"), AppConstants.PROP_VALUE).equals("yes");
                result.EnableBackground = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("EnableBackground"), AppConstants.PROP_VALUE).equals("yes");
                result.EnableAutoRate = XmlUtil.getValueOfAttribute(xmlDocument.getElementsByTagName("EnableAutoRate"), AppConstants.PROP_VALUE).equals("yes");
            }
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
            result = null;
        }
        return result;
    }

    /**
     * Falls back to the bundled resource only when the local file is missing or empty. A local
     * file with text that does not parse is neither deleted nor skipped, and it yields the default
     * version.
     */
    public static String getVersion(String fileName) {
        String json = FileUtils.readFileAsString(AppConstants.FOLDER_APP, fileName);
        String version;
        if(!AppUtils.isNullOrEmpty(json)) {
            version = getVersionByContent(json);
        } else {
            json = FileUtils.readResourceAsString(fileName);
            version = getVersionByContent(json);
        }
        return version;
    }

    /**
     * Starts from DEFAULT_VERSION and keeps it if parsing throws or returns null. Otherwise
     * whatever getValueJsonObject returns for "Version" replaces it.
     */
    public static String getVersionByContent(String json) {
        String version = AppConstants.DEFAULT_VERSION;
        try {
            JSONObject jsonObj = JsonUtil.parseJSONObject(json);
            if (jsonObj != null) {
                version = JsonUtil.getValueJsonObject(jsonObj, AppConstants.VERSION);
            }
        } catch (Throwable e) { }
        return version;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so an absent Name or Code
     * gives "" rather than null. A null element throws inside the try, and the method returns
     * null.
     */
    public static Country Populate(Element element) {
        Country country = null;
        try {
            country = new Country();
            country.name = element.getAttribute("Name");
            country.code = element.getAttribute("Code");
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
            country = null;
        }
        return country;
    }

    /**
     * Static booleans start false when the class loads and keep their values between calls to
     * processUpdateVersion.
     */
    private static boolean _isSignalDownloaded, _isParseCodeDownloaded, _isHaveNewIMusicData, _isHaveNewParseCode;
}
