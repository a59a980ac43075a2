/*
 * Resolves a playable media URL for a video by loading its page in a WebView. Once the page
 * finishes, it injects a parsing script, then reads back a JSON list of quality/url pairs through
 * a second evaluation. Two entry points share this machinery. loadVideoMp4URL drives playback: it
 * reports success or failure to the PlayerYoutubeView and answers an age-restricted result with a
 * confirm dialog, followed by a login WebView that restarts the lookup. setUrlVideoOnline only
 * records a URL on the view and the video. mLoadingVideo, the current-song checks and mIsExited
 * decide whether an answer is applied. Both flows assign the single webView field, so a newer load
 * replaces the view that older callbacks act on.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;
import com.music.multimedia.controller.PlayerYoutubeView;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebVideoResolver {
	private static final String TAG = Logger.makeLogTag(WebVideoResolver.class);
	WebView mWebScriptor;
    boolean mIsExited = false;
    PlayerYoutubeView mPlayingVideoView;
    /**
     * The song of the latest request. Answers are compared against it, and resolved URLs are
     * stored on it.
     */
    YoutubeVideo mLoadingVideo;
    /**
     * Shared by showWebView and getMediaUrlByWebView. cleanWebView sets it to null, which makes
     * any pending onPageFinished in either flow return early.
     */
    WebView webView;

    /**
     * Set on the first onPageFinished of showWebView, so the script is injected once even if the
     * page reports finishing again. getMediaUrlByWebView keeps its own flag, isPageMediaFinished,
     * so the two loads don't block each other.
     */
    boolean isPageFinished = false;
    /**
     * True once the user accepts the age prompt, so the prompt's dismissal is not reported as a
     * failure.
     */
    boolean isCancelDialog = false;
    WebView wvConfirmAge;

    @Override
    protected void finalize() throws Throwable {

        super.finalize();
    }

    public WebVideoResolver(PlayerYoutubeView playingVideoView) {
        this.mPlayingVideoView = playingVideoView;
    }



    /**
     * After this, page callbacks return early, and _taskProcessVideoLinks does nothing once past
     * its playing check.
     */
    public void exit() {
        mIsExited = true;
        mPlayingVideoView = null;
    }


    public void loadVideoMp4URL(YoutubeVideo song) {
        mLoadingVideo = song;
        mPlayingVideoView.showBusyAnimation();
        // A different song is playing, so no page is loaded.
        if (mPlayingVideoView.isPlaying() && song != AppConfig.playingInfo.currentSongInfo) {

        } else {

                // From KitKat on, the WebView is created through runOnUiThread; before that, it is
                // created on the calling thread.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The configured URL pattern receives the video id through String.format.
                    final String urlYt = String.format(AppConfig.getSignal().youtubeUrl, song.getId());
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        public void run() {
                            showWebView(urlYt);
                        }
                    });

                } else {
                    showWebView(String.format(AppConfig.getSignal().youtubeUrl, song.getId()));
                }
        }
    }

    String getJavaScriptCode()
    {
        // Prefer a sufficiently long script from the app folder, otherwise fall back to the bundled resource
        String mScript = FileUtils.readFileAsString(AppConstants.FOLDER_APP, "parse_code.txt");
        // A local script shorter than 512 characters counts as absent. The javascript: prefix lets
        // the string go to loadUrl before KitKat; for evaluateJavascript it parses as a statement
        // label, so the same text serves both.
        if(mScript == null || mScript.length() < 512)
            mScript = FileUtils.readResourceAsString("parse_code.txt");
        mScript = "javascript:" + mScript;
        return mScript;
    }

    /**
     * A WebView for the video page, set up alike for both loaders: scripts, DOM storage and the
     * script bridge on; a Chrome engine at or past VERSION_WEBVIEW_WILL_REPLACE reports
     * UA_WEBVIEW_WILL_REPLACE instead.
     */
    @SuppressLint("JavascriptInterface")
    private WebView createWebView() {
        WebView view = new WebView(MainActivity.getInstance());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            String ua = view.getSettings().getUserAgentString();
            // Takes the first space-separated token that starts at Chrome, such as Chrome/X.Y.Z.
            // substring(7) skips "Chrome/" to give X.Y.Z, and the text before the first dot, X, is
            // the major version compared below.
            String sub = ua.substring(ua.indexOf("Chrome"));
            String chromeText = sub.split(" ")[0];
            String chromeVersion = chromeText.substring(7).split("\\.")[0];
            if (Integer.parseInt(chromeVersion) >= AppConstants.VERSION_WEBVIEW_WILL_REPLACE) {
                String original = chromeText.substring(7);
                String modified = AppConstants.UA_WEBVIEW_WILL_REPLACE;
                // Only the version text after "Chrome/" is replaced; the rest of the user agent
                // string is kept.
                String realUa = ua.replace(original, modified);
                view.getSettings().setUserAgentString(realUa);
            }
        }
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        // Exposes a WebScriptBridge to page scripts under the name AppConstants.WEBAPP_JSI.
        view.addJavascriptInterface(new WebScriptBridge(MainActivity.getInstance()), AppConstants.WEBAPP_JSI);
        return view;
    }

    /**
     * Loads the page for loadVideoMp4URL. The answer is read back only from KitKat on, through an
     * evaluateJavascript call on GET_JSI_URL, and it reaches the player through
     * taskProcessVideoLinks.
     */
    private void showWebView(String link) {
        webView = createWebView();
        isPageFinished = false;
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Returns when the activity is gone, the view has been cleaned, the loader has
                // exited, or the script was already injected for this load.
                if (MainActivity.getInstance() == null || webView == null || mIsExited || isPageFinished == true)
                    return;
                isPageFinished = true;
                // The parsing script is queued first, so the GET_JSI_URL evaluation below runs
                // after it on the same view.
                String mScript = getJavaScriptCode();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    webView.evaluateJavascript(mScript, null);
                else
                    webView.loadUrl(mScript);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    webView.evaluateJavascript(AppConstants.GET_JSI_URL, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonValue) {
                            // A null value leads to no further call, so neither success nor
                            // failure is reported.
                            if (jsonValue != null) {
                                String videoLinks = "";
                                try {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonElement jsonTree = jsonParser.parse(jsonValue);
                                    // Only a JSON primitive is taken as the link list. Any other
                                    // value, or a parse error, leaves the list empty.
                                    if (jsonTree != null && jsonTree.isJsonPrimitive()) {
                                        videoLinks = jsonTree.getAsString();
                                    } else {
                                        videoLinks = "";
                                    }
                                } catch (JsonParseException ex) {
                                }


                                // An age-restricted answer discards the page view and every
                                // cookie, then asks the user to confirm their age.
                                if (videoLinks.equals(AppConstants.INAPPROPRIATE_AGE)) {
                                    cleanWebView();
                                    try {
                                       CookieManager cookieManager = CookieManager.getInstance();
                                       cookieManager.removeAllCookie();
                                    } catch (Throwable e) {
                                        DebugUtils.showDebugTrace(e);
                                    }
                                    // Reset before each prompt. OK sets it to true before the
                                    // dialog closes itself, so onDismiss sees true and reports no
                                    // failure.
                                    isCancelDialog = false;
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.getInstance());
                                    alertDialogBuilder.setTitle(AppUtils.getStringResource(R.string.title_confirm));
                                    alertDialogBuilder.setMessage(AppUtils.getStringResource(R.string.msg_confirm_age));
                                    alertDialogBuilder.setPositiveButton(AppUtils.getStringResource(R.string.button_ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            isCancelDialog = true;
                                            showConfirmAge();
                                        }
                                    });

                                    alertDialogBuilder.setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface d) {
                                            if (isCancelDialog == false) {
                                                // Cancel, or any other dismissal, passes an empty
                                                // list. _taskProcessVideoLinks fails that with code
                                                // 10 and moves to the next item.
                                                taskProcessVideoLinks("");
                                            }
                                        }
                                    });
                                    alertDialogBuilder.show();
                                } else {
                                    // Any other answer, including an empty one, goes to the
                                    // playback path.
                                    taskProcessVideoLinks(videoLinks);
                                }
                            }
                        }
                    });
                else
                    webView.loadUrl(String.format("javascript:alert(%s);", AppConstants.GET_URL));


            }
        });
        // Set before the first load as well as in onPageFinished.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.loadUrl(link);
    }
    /**
     * Resolves a URL for the song without loadVideoMp4URL's playing check, busy animation or
     * failure reporting. stateFetch is passed on to _getUrlVideoOnline.
     */
    public void setUrlVideoOnline(final YoutubeVideo song, final int stateFetch) {
        mLoadingVideo = song;


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final String urlYt = String.format(AppConfig.getSignal().youtubeUrl, song.getId());
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    public void run() {
                        getMediaUrlByWebView(urlYt, stateFetch);
                    }
                });

            } else {
                getMediaUrlByWebView(String.format(AppConfig.getSignal().youtubeUrl, song.getId()), stateFetch);
            }


    }

    public void getMediaUrlByWebView(String link, final int stateFetch) {
        webView = createWebView();
        // Has its own once-only flag, separate from the one showWebView uses.
        isPageMediaFinished = false;
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if (MainActivity.getInstance() == null || webView == null || mIsExited || isPageMediaFinished == true)
                    return;
                isPageMediaFinished = true;
                String mScript = getJavaScriptCode();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    webView.evaluateJavascript(mScript, null);
                else
                    webView.loadUrl(mScript);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    webView.evaluateJavascript(AppConstants.GET_JSI_URL, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String jsonValue) {
                            if (jsonValue != null) {
                                String videoLinks = "";
                                try {
                                    JsonParser jsonParser = new JsonParser();
                                    JsonElement jsonTree = jsonParser.parse(jsonValue);
                                    // undefined (null) or an object is no answer, as an empty one
                                    if (jsonTree.isJsonPrimitive())
                                        videoLinks = jsonTree.getAsString();
                                } catch (JsonParseException ex) {
                                    Logger.d(TAG, "JSON VALUE EXCEPTION");
                                }


                                // An age-restricted answer is only logged here: no URL is set and
                                // no dialog appears.
                                if (videoLinks.equals(AppConstants.INAPPROPRIATE_AGE)) {
                                    Logger.d(TAG, "JSON VALUE INAPPROPRIATE");
                                } else {
                                    Logger.d(TAG, "JSON VALUE NOT NULL", videoLinks);
                                    // Any other answer, including an empty one left by a parse
                                    // error, is applied.
                                    _getUrlVideoOnline(videoLinks, stateFetch);
                                }
                            } else {
                                Logger.d(TAG, "JSON VALUE  NULL");

                            }
                        }
                    });
                else
                    webView.loadUrl(String.format("javascript:alert(%s);", AppConstants.GET_URL));


            }
        });
        webView.loadUrl(link);
    }

    boolean isPageMediaFinished = false;

    /**
     * Turns off JavaScript, removes both clients, clears the cache and stops loading. It then
     * nulls the field, so pending onPageFinished calls return early. Any error is only logged.
     */
    private void cleanWebView() {
        try {
            if (webView != null) {
                synchronized (webView)
                {
                    webView.getSettings().setJavaScriptEnabled(false);
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.clearCache(true);
                    webView.stopLoading();
                    webView = null;
                }
            }
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
        }

    }

    /**
     * Shows a full-screen dialog holding a WebView on the age confirmation page and watches where
     * that view navigates. Reaching the login URL tears the view down, closes the dialog and
     * restarts loadVideoMp4URL for the same song with a fresh page view.
     */
    private void showConfirmAge() {
        final Dialog dlg = new Dialog(MainActivity.getInstance());
        FrameLayout contentView = (FrameLayout) MainActivity.getInstance().getLayoutInflater().inflate(
                R.layout.webbrowser, null);
        wvConfirmAge = (WebView) contentView
                .findViewById(R.id.webview);
        LinearLayout layoutContent = (LinearLayout) contentView.findViewById(R.id.layout_body);

        // The body is sized to the full screen width and height, so the page fills the dialog.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
        layoutContent.setLayoutParams(params);

        dlg.setContentView(createDialogContainerWithContent(contentView));
        dlg.show();
        wvConfirmAge.getSettings().setJavaScriptEnabled(true);
        wvConfirmAge.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // indexOf returning 0 means the URL starts with the login URL.
                    if (url.indexOf(AppConfig.getSignal().youtubeLinkLogInUrl) == 0) {

                        try {
                            if (wvConfirmAge != null) {
                               synchronized (wvConfirmAge)
                               {
                                   wvConfirmAge.getSettings().setJavaScriptEnabled(false);
                                   wvConfirmAge.setWebChromeClient(null);
                                   wvConfirmAge.setWebViewClient(null);
                                   wvConfirmAge.clearCache(true);
                                   wvConfirmAge.stopLoading();
                                   wvConfirmAge = null;
                               }

                            }
                        } catch (Throwable e) {
                            DebugUtils.showDebugTrace(e);
                        }
                        dlg.dismiss();
                        // Restarts the whole lookup, because cleanWebView already discarded the
                        // view that raised the age prompt.
                        loadVideoMp4URL(mLoadingVideo);
                        return true;
                    } else {

                        // Any other URL is loaded in the same view.
                        view.loadUrl(url);
                        return false;
                    }
            }
        });
        wvConfirmAge.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        wvConfirmAge.loadUrl(AppConfig.getSignal().youtubeLinkConfirmAge);
    }


    public static FrameLayout createDialogContainer()
    {
        return new FrameLayout(MainActivity.getInstance());
    }

    public static FrameLayout createDialogContainerWithContent(View contentView)
    {
        FrameLayout rv = createDialogContainer();
        rv.addView(contentView);
        return rv;
    }

    /**
     * The toast appears only while the player is playing.
     */
    public void taskShowMessage(String msg) {
        if (mPlayingVideoView.isPlaying())
            Toast.makeText(MainActivity.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any Throwable that escapes processing, including the declared checked exceptions, is only
     * logged, and no failure callback fires for it.
     */
    public void taskProcessVideoLinks(String videoLinks) {
        try {
           _taskProcessVideoLinks(videoLinks);
        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);

        }

    }

    /**
     * Makes no change when the current song is no longer mLoadingVideo.
     */
    public void _getUrlVideoOnline(String videoLinks, int stateFetch) {
        if (AppConfig.playingInfo.currentSongInfo != mLoadingVideo) {
            return;
        }

        String mediaUrl = "";
        // An empty or null list only raises a toast here. Parsing then fails, and the empty URL is
        // written below.
        if (videoLinks == null || videoLinks.equals("")) {
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.error_video_remove));
        }

        mWebScriptor = null;
        if (videoLinks == null || videoLinks.length() == 0) {
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.error_video_remove));
        }

        try {
            // Each entry must be an object with string fields quality and url. The first url for a
            // quality wins: with entries for quality a giving u1 and then u2, a maps to u1. A
            // missing field abandons the whole list and leaves mediaUrl empty.
            JSONArray sources = new JSONArray(videoLinks);

            Dictionary<String, String> qualityMapping = new Hashtable<String, String>();
            int len = sources.length();
            for (int k = 0; k < len; k++) {
                String quality = ((JSONObject) sources.get(k)).getString("quality");
                String url = ((JSONObject) sources.get(k)).getString("url");
                if (qualityMapping.get(quality) == null) {
                    qualityMapping.put(quality, url);
                }
            }
            String quality = AppConfig.getQuality();
            if (qualityMapping.get(quality) != null) {

                mediaUrl = qualityMapping.get(quality);

            } else {
                // If neither the configured nor the default quality is listed, get returns null,
                // and null is written as the URL.
                mediaUrl = qualityMapping.get(AppConstants.DEFAULT_QUALITY);

            }

        } catch (Throwable e) {
            DebugUtils.showDebugTrace(e);
        }

        // Written on every path that passes the song check, whether or not parsing succeeded.
        mPlayingVideoView.mMediaUrl = mediaUrl;
        mLoadingVideo.setUrlDownload(mediaUrl);
    }

    public void _taskProcessVideoLinks(String videoLinks) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
      if(BusyIndicator.getInstance() == null)
          return;
        // Failures report the current song, while resolved URLs go to mLoadingVideo.
        YoutubeVideo playSong = AppConfig.playingInfo.currentSongInfo;

        if (!mPlayingVideoView.isPlaying() || playSong == mLoadingVideo) {
            if (mIsExited == false) {
                // A null list and an empty list both fail and skip to the next item, with codes 0
                // and 10 respectively.
                if (videoLinks == null) {
                    mPlayingVideoView.onVideoMp4URLFailed(playSong, AppUtils.getStringResource(R.string.error_video_remove), 0);
                    mPlayingVideoView.doNext();
                } else {
                    mWebScriptor = null;
                    if (videoLinks == null || videoLinks.length() == 0) {
                        mPlayingVideoView.onVideoMp4URLFailed(playSong, AppUtils.getStringResource(R.string.error_video_remove), 10);
                        mPlayingVideoView.doNext();
                        return;
                    }

                    YoutubeVideo currentPlaySong = mLoadingVideo;

                    try {


                        JSONArray sources = new JSONArray(videoLinks);

                        Dictionary<String, String> qualityMapping = new Hashtable<String, String>();
                        int len = sources.length();
                        for (int k = 0; k < len; k++) {
                            String quality = ((JSONObject) sources.get(k)).getString("quality");
                            String url = ((JSONObject) sources.get(k)).getString("url");
                            if (qualityMapping.get(quality) == null) {
                                qualityMapping.put(quality, url);
                            }
                        }

                        // The configured quality is played if it is listed, otherwise the default.
                        // The download URL is the HD entry whenever one exists. For example, with
                        // HD and default entries but no configured one, playback uses the default
                        // URL and the download uses the HD URL.
                        String quality = AppConfig.getQuality();
                        boolean isQualityHDExisted = false;
                        String mediaUrl = "";
                        String urlDownload = "";
                        if (qualityMapping.get(AppConstants.HD_QUALITY) != null)
                            isQualityHDExisted = true;

                        if (qualityMapping.get(quality) != null) {

                            mediaUrl = qualityMapping.get(quality);
                            urlDownload = mediaUrl;
                        } else {
                            quality = AppConstants.DEFAULT_QUALITY;
                            mediaUrl = qualityMapping.get(quality);
                            urlDownload = mediaUrl;
                        }

                        if (isQualityHDExisted == true)
                            urlDownload = qualityMapping.get(AppConstants.HD_QUALITY);


                        // mediaUrl is null only when neither the configured nor the default
                        // quality is listed.
                        if (mediaUrl != null) {
                            mPlayingVideoView.mQuality = quality;
                            // Reflects the quality actually chosen, after any fallback to the
                            // default.
                            mPlayingVideoView.mIsQualityHD = quality.equals(AppConstants.HD_QUALITY);

                            mPlayingVideoView.mMediaUrl = mediaUrl;
                            mPlayingVideoView.mQualityUrlMapping = qualityMapping;
                            mPlayingVideoView.mIsHDExisted = isQualityHDExisted;
                            mLoadingVideo.setUrlDownload(urlDownload);

                            if (mPlayingVideoView != null) {
                                mPlayingVideoView.onVideoMp4URLSuccess();
                            }
                            return;
                        }
                    } catch (Throwable e) {
                        DebugUtils.showDebugTrace(e);
                    }
                    // A malformed list, or one with neither the chosen nor the 360 quality, fails
                    // as an empty one does.
                    mPlayingVideoView.onVideoMp4URLFailed(playSong, AppUtils.getStringResource(R.string.error_video_remove), 10);
                    mPlayingVideoView.doNext();
                }

            }
        }
    }


}
