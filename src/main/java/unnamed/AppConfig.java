/*
 * Holds process-wide static state and the helpers built on it. VersionInfo, YoutubeConfig and
 * Country are cached on first get, from VersionHelper, SignalLoader and SettingsStore. resetData
 * clears them together with playingInfo, so later getters read them again. The song popup menu and
 * the playlist chooser act on a YoutubeVideo through FavoriteStore, PlaylistManager and
 * DownloadHelper, and the update and rate prompts post their dialogs with runOnUiThread. All
 * dialogs are built on MainActivity.getInstance(), so that instance must exist when they run.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.imusicforyoutube.R;
import com.music.multimedia.MainActivity;

import java.util.Vector;

public class AppConfig {
    /**
     * Menu ids are also passed as the order argument, so items appear as Favorite, Playlist,
     * Download, Remove when present.
     */
    private static final int MENU_FAVORITE = 1;
    private static final int MENU_PLAYLIST = 2;
    private static final int MENU_DOWNLOAD = 3;
    private static final int MENU_REMOVE = 4;
    // The rate prompt comes once, at this many starts.
    private static final int RATE_AFTER_USES = 5;
    /**
     * One hour in milliseconds, 3,600,000. It is a long, so its product with rotateTime is
     * computed in long arithmetic.
     */
    private static final long HOUR_MS = 60 * 60 * 1000L;

    /**
     * Assigned as a whole by SearchVideosTabView.openItem when a video is tapped; resetData sets
     * it to null.
     */
    public static PlayingInfo playingInfo;
    /**
     * Public, so it can be read directly, but only getVersionInfo fills it when it is null.
     */
    public static VersionInfo mVersionInfo;
    private static YoutubeConfig mSignal;
    private static Country mNation;

    public static VersionInfo getVersionInfo() {
        if (mVersionInfo == null)
            mVersionInfo = VersionHelper.getVersionInfo();
        return mVersionInfo;
    }

    /**
     * Drops the state of the previous activity, so it is read again.
     */
    public static void resetData() {
        playingInfo = null;
        mVersionInfo = null;
        mSignal = null;
        mNation = null;
    }

    /**
     * The stored "nation_setting" (name = country name, value = code), else the United States.
     */
    public static Country getNation() {
        // Built once and cached; a stored setting with an empty value counts as absent, and the
        // default applies.
        if (mNation == null) {
            mNation = new Country();
            SettingInfo setting = SettingsStore.getSettingInfo(AppConstants.NATION_SETTING);
            if (setting != null && !AppUtils.isNullOrEmpty(setting.value)) {
                mNation.name = setting.name;
                mNation.code = setting.value;
            } else {
                mNation.name = "United States";
                mNation.code = "US";
            }
        }
        return mNation;
    }

    public static void setNation(Country country) {
        // Only replaces the cache and saves nothing, so a later resetData brings back the stored
        // setting or the default.
        mNation = country;
    }

    public static YoutubeConfig getSignal() {
        if (mSignal == null)
            mSignal = SignalLoader.getSignal();
        return mSignal;
    }

    public static void setSignal(YoutubeConfig signal) {
        mSignal = signal;
    }

    public static String getQuality() {
        // Not cached: the setting is read on each call, and a missing or empty value yields
        // DEFAULT_QUALITY.
        SettingInfo setting = SettingsStore.getSettingInfo(AppConstants.QUALITY_SETTING);
        if (setting == null || AppUtils.isNullOrEmpty(setting.value))
            return AppConstants.DEFAULT_QUALITY;
        return setting.value;
    }

    /**
     * The song menu of a list row. The anchor carries its YoutubeVideo as its tag. Remove is
     * reported to the listener, which the lists that can remove a song pass in.
     */
    public static void showActionMenu(View anchor, AppConstants.ListMode mode, final SongActionListener l) {
        // The anchor's tag must be a YoutubeVideo, otherwise the cast throws ClassCastException.
        final YoutubeVideo video = (YoutubeVideo) anchor.getTag();
        PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
        // Add to favorites is offered only outside Favorite mode and only when the song is not
        // already a favorite.
        if (mode != AppConstants.ListMode.Favorite && !FavoriteStore.checkFavorite(video))
            popup.getMenu().add(0, MENU_FAVORITE, MENU_FAVORITE, AppUtils.getStringResource(R.string.menu_add_to_favorites));
        popup.getMenu().add(0, MENU_PLAYLIST, MENU_PLAYLIST, AppUtils.getStringResource(R.string.menu_add_to_playlist));
        // Download is hidden in Offline mode and when the version config disables downloads.
        if (mode != AppConstants.ListMode.Offline && getVersionInfo().EnableDownload)
            popup.getMenu().add(0, MENU_DOWNLOAD, MENU_DOWNLOAD, AppUtils.getStringResource(R.string.menu_download));
        // Remove needs a listener, which is why l can be used without a null check in the click
        // handler.
        if (l != null && (mode == AppConstants.ListMode.Favorite || mode == AppConstants.ListMode.History
                || mode == AppConstants.ListMode.Playlist || mode == AppConstants.ListMode.Playlist_Offline))
            popup.getMenu().add(0, MENU_REMOVE, MENU_REMOVE, AppUtils.getStringResource(R.string.menu_remove));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case MENU_FAVORITE:
                        FavoriteStore.saveSongToFavorite(video);
                        AppUtils.showMessageToast(AppUtils.getStringResource(R.string.msg_added_to_favorites));
                        break;
                    case MENU_PLAYLIST:
                        // Always offers Online playlists, whatever the list mode.
                        addToPlaylist(video, AppConstants.PlaylistType.Online);
                        break;
                    case MENU_DOWNLOAD:
                        DownloadHelper.showDownloadConfirmation(video);
                        break;
                    case MENU_REMOVE:
                        l.onEvent(video, SongActionListener.SongActionType.REMOVE);
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    public static void addToPlaylist(final YoutubeVideo video, AppConstants.PlaylistType type) {
        final Vector<Playlist> playlists = PlaylistManager.getAllPlaylists(type);
        // With no playlists of this type a toast is shown and no dialog opens.
        if (playlists.size() == 0) {
            AppUtils.showMessageToast(AppUtils.getStringResource(R.string.msg_no_playlist));
            return;
        }
        CharSequence[] names = new CharSequence[playlists.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = playlists.elementAt(i).name;
        new AlertDialog.Builder(MainActivity.getInstance())
                .setTitle(AppUtils.getStringResource(R.string.title_choose_playlist))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same vector the names were built from, so the chosen
                        // name and playlist line up.
                        Playlist playlist = playlists.elementAt(which);
                        // The refresh and the confirmation toast happen only when
                        // addSongToPlaylist reports success; otherwise nothing is shown.
                        if (PlaylistManager.addSongToPlaylist(video, playlist.id)) {
                            MainActivity.getInstance().refreshPlaylist();
                            AppUtils.showMessageToast(String.format(
                                    AppUtils.getStringResource(R.string.msg_added_to_playlist), playlist.name));
                        }
                    }
                })
                .setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), null)
                .show();
    }

    /** Called from the config download's thread, so the dialog is shown on the UI thread. */
    public static void showUpdateNewApp() {
        // Read on the calling thread before posting, so the dialog uses the config that is current
        // at call time.
        final VersionInfo config = getVersionInfo();
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.getInstance())
                        .setTitle(config.UpdateAppTitle)
                        .setMessage(config.UpdateAppMsg)
                        .setPositiveButton(AppUtils.getStringResource(R.string.button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(config.AppLink)));
                            }
                        })
                        .setNegativeButton(AppUtils.getStringResource(R.string.button_cancel), null)
                        .show();
            }
        });
    }

    /**
     * Counts this start in "num_of_uses_setting" and asks for a rating at the RATE_AFTER_USES-th
     * start. True when the prompt was shown.
     */
    public static boolean showRateAndReview() {
        if (!getVersionInfo().EnableAutoRate)
            return false;
        SettingInfo setting = SettingsStore.getSettingInfo(AppConstants.NUM_USES_SETTING);
        // A missing or unparsable count starts at 0. With a stored "4" this call saves 5 and shows
        // the prompt; a stored "5" saves 6 and returns false, so the prompt comes only once.
        int numUses = (setting == null ? 0 : AppUtils.parseInt(setting.value)) + 1;
        setting = new SettingInfo();
        setting.key = AppConstants.NUM_USES_SETTING;
        setting.name = AppConstants.NUM_USES_SETTING;
        setting.value = Integer.toString(numUses);
        // The counter is saved on every call, including starts after the prompt.
        SettingsStore.saveSettingInfo(setting);
        if (numUses != RATE_AFTER_USES)
            return false;
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().showRateAndReview();
            }
        });
        return true;
    }

    /**
     * Rotates the house ads: once RotateTime hours have passed since the last run, the app after
     * the last one shown (the first app on the first run) becomes the current one and is recorded.
     */
    public static void doShowHouseAds() {
        HouseAdsSettings settings = HouseAdsStore.getHouseAdsSettingInfo();
        if (settings == null || settings.adsAppList.size() == 0)
            return;
        RunHouseAdsInfo runInfo = HouseAdsStore.getRunHouseAdsInfo();
        int next = 0;
        if (runInfo != null) {
            // With rotateTime 24, another rotation is allowed only after 86,400,000 ms have passed
            // since lastRunDate.
            if (System.currentTimeMillis() - runInfo.lastRunDate < settings.rotateTime * HOUR_MS)
                return;
            // If the last id is no longer in the list, next stays 0 and rotation restarts at the
            // first app. With three apps and the last one at index 2, next wraps to (2 + 1) % 3 =
            // 0.
            for (int i = 0; i < settings.adsAppList.size(); i++) {
                if (runInfo.lastRunAppId.equals(settings.adsAppList.elementAt(i).id)) {
                    next = (i + 1) % settings.adsAppList.size();
                    break;
                }
            }
        }
        HouseAdsStore.saveRunAdsInfo(settings.adsAppList.elementAt(next).id);
    }
}
