/*
 * Drives the app's library screens end to end under Robolectric. Each test taps rows, opens row
 * popup menus and confirms dialogs through the helpers at the bottom, then checks both the titles
 * the visible list renders and the contents of the backing stores. Every helper that acts idles
 * the main looper afterwards, so posted work and fragment switches settle before the next lookup.
 * The list, dialog and popup helpers fetch the current view or the latest dialog on each call
 * instead of holding one, because every screen change replaces the content fragment and its list.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.AppTestSupport;
import com.music.multimedia.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.HostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourites, history, local playlists and offline videos, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Launched fresh in setUp for every test; the helpers read its drawer and its content
     * fragment.
     */
    private MainActivity activity;
    /**
     * Assigned only by the offline download test; in the other tests it is still null when
     * tearDown passes it to stopHost.
     */
    private HostServer server;

    @Before
    public void setUp() {
        // a device with its shared storage mounted, where the app keeps its data files
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both cached folder paths are reset before launch, so they start from null in each test.
        AppConstants.FOLDER_DATA_APP = null;
        AppConstants.FOLDER_DATA_DOWNLOAD = null;
        // Launch comes last, after the storage state and folder fields are set, so start-up sees
        // them.
        activity = AppTestSupport.launch();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopHost(server);
    }

    @Test
    public void favoritesAddListRemoveClear() {
        // The first screen lists popular songs; the first two titles are read from rendered rows
        // before any action changes the list.
        ListView songs = list();
        String first = title(songs, 0), second = title(songs, 1);
        menu(action(songs, 0), R.string.menu_add_to_favorites);
        menu(action(songs, 1), R.string.menu_add_to_favorites);
        drawer(R.string.menu_list_favorites);
        // Favourites show newest first: adding first and then second gives [second, first].
        assertEquals(Arrays.asList(second, first), titles(list()));
        // Row 0 is the clear-all row, which has no title view and is skipped by titles(), so row 1
        // holds the newest entry, second; removing it leaves only first.
        menu(action(list(), 1), R.string.menu_remove);
        assertEquals(Arrays.asList(first), titles(list()));
        clearAll();
        assertTrue(FavoriteStore.getFavorite().isEmpty());
        // With the store empty, the screen shows the no-track message instead of rows.
        assertNotNull(find(content(), str(R.string.msg_no_track)));
    }

    @Test
    public void historyListsPlayedSongsRemoveClear() {
        ListView songs = list();
        String first = title(songs, 0), second = title(songs, 1);
        // Playing each song records it in history.
        tap(songs, 0);
        tap(songs, 1);
        drawer(R.string.menu_list_history);
        // The same layout as favourites: newest first, after the clear-all row at 0.
        assertEquals(Arrays.asList(second, first), titles(list()));
        menu(action(list(), 1), R.string.menu_remove);
        assertEquals(Arrays.asList(first), titles(list()));
        clearAll();
        assertTrue(HistoryStore.getHistory().isEmpty());
        assertNotNull(find(content(), str(R.string.msg_no_track)));
    }

    @Test
    public void playlistsCreateRenameRemoveAddOpenPlayRemoveSong() {
        // The action bar title at launch names the popular screen; drawer(String) uses it later to
        // return there.
        String popular = activity.getActionBar().getTitle().toString();
        drawer(R.string.menu_list_playlists);
        // Road becomes row 1, after the add-new row at 0.
        create("Road");
        menu(action(list(), 1), R.string.title_update_playlist);
        // The rename dialog opens prefilled with the current name.
        assertEquals("Road", ((EditText) dialog().findViewById(R.id.editTextName)).getText().toString());
        save("Trip");
        create("Spare");
        assertEquals(Arrays.asList("Trip", "Spare"), titles(list()));
        // Row 2 is Spare; removing it needs the confirmation accepted by ok().
        menu(action(list(), 2), R.string.button_remove);
        ok();
        assertEquals(Arrays.asList("Trip"), titles(list()));

        drawer(popular);
        String song = title(list(), 0);
        menu(action(list(), 0), R.string.menu_add_to_playlist);
        // Picks the first entry of the playlist chooser; the count checked below shows the song
        // reached Trip.
        shadowOf(dialog()).clickOnItem(0);
        drawer(R.string.menu_list_playlists);
        ListView playlists = list();
        // The playlist row shows its song count, here the single song just added.
        assertEquals("1 song", ((TextView) row(playlists, 1).findViewById(R.id.text_view_song_count)).getText().toString());
        tap(playlists, 1);
        assertEquals(Arrays.asList(song), titles(list()));
        // Playing from inside the playlist also puts the song at the head of history.
        tap(list(), 0);
        assertEquals(song, HistoryStore.getHistory().firstElement().getTitle());
        menu(action(list(), 0), R.string.menu_remove);
        assertEquals(0, list().getAdapter().getCount());
        // The store agrees: Trip, the only saved playlist, has no songs left.
        assertTrue(PlaylistManager.getAllPlaylists().elementAt(0).songList.isEmpty());

        // renaming an offline playlist keeps it offline
        Playlist saved = new Playlist();
        saved.id = "p9";
        saved.name = "Saved";
        saved.type = AppConstants.PlaylistType.Offline;
        // Saved straight into the store, not through the screens, so the playlists screen must be
        // reopened to show it.
        PlaylistManager.savePlaylistInfo(saved);
        // Leaving and reopening the screen reloads it, so the new entry shows as row 2, after
        // Trip.
        drawer(popular);
        drawer(R.string.menu_list_playlists);
        menu(action(list(), 2), R.string.title_update_playlist);
        save("Kept");
        // Looking it up among offline playlists only checks that the rename kept its type.
        assertEquals("Kept", PlaylistManager.getAllPlaylists(AppConstants.PlaylistType.Offline).elementAt(0).name);
    }

    @Test
    public void offlineDownloadListPlayDelete() throws Exception {
        // the start-up config download had no host: its tries end before the host comes up, so no late update
        // brings the popular list back over the screens below
        for (int i = 0; i < 100 && !activity.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()); i++)
            AppTestSupport.idle(100);
        // The local host comes up only now, and it serves the media file downloaded below.
        server = AppTestSupport.startHost();
        // free space on the device's storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Playing the first popular song makes it the current song that the download button acts
        // on.
        tap(list(), 0);
        YoutubeVideo song = AppConfig.playingInfo.currentSongInfo;

        // what the web resolver writes once it has found the song's media
        song.setUrlDownload("https://media.example/songs/" + song.getId() + ".mp4");
        // The download button asks for confirmation; ok() accepts it.
        activity.findViewById(R.id.image_download_action).performClick();
        ok();
        // The file is named after the song id, inside the app's download folder.
        File file = new File(AppFolders.getFolderDownload(), song.getId() + ".mp4");
        // The download finishes off the main thread; this waits up to 100 times 100 ms for the
        // song to enter the offline store.
        for (int i = 0; i < 100 && OfflineStore.getListOffline().isEmpty(); i++)
            AppTestSupport.idle(100);
        // Matching the size of the host's data file shows that the whole body was written.
        assertEquals(new File("stubs/hostdata/media.example/songs/" + song.getId() + ".mp4").length(), file.length());

        drawer(R.string.menu_list_offline_videos);
        assertEquals(Arrays.asList(song.getTitle()), titles(list()));
        // Played from the offline list, the song is flagged offline, and its download URL holds
        // the local file path.
        tap(list(), 0);
        assertTrue(AppConfig.playingInfo.currentSongInfo.isOffline());
        assertEquals(file.getPath(), AppConfig.playingInfo.currentSongInfo.getUrlDownload());

        // For an offline song, the same button plus confirmation deletes both the file and the
        // store entry.
        activity.findViewById(R.id.image_download_action).performClick();
        ok();
        assertFalse(file.exists());
        assertTrue(OfflineStore.getListOffline().isEmpty());
    }

    // --- what the user does

    private static String str(int id) {
        return AppUtils.getStringResource(id);
    }

    private void drawer(int textId) {
        drawer(str(textId));
    }

    private void drawer(String text) {
        // Finds the label anywhere under the drawer, then climbs to the first ancestor with a
        // click listener, which is the menu row; a label that isn't found leaves row null and the
        // loop throws.
        View row = find(activity.findViewById(R.id.left_drawer), text);
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        // Idles 300 ms so the fragment switch lands before callers query content().
        AppTestSupport.idle(300);
    }

    /**
     * Depth-first, with children in order; returns the first TextView whose text equals text
     * exactly, or null.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private View content() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Throws if the frame holds no fragment; the fragment's view is the root for every list
        // lookup.
        return fragment.getView();
    }

    /** The list the screen shows (the container layout also holds an unused, empty one). */
    private ListView list() {
        return list(content());
    }

    /**
     * Depth-first search for the first ListView that has an adapter; the adapter check is what
     * skips the empty one.
     */
    private static ListView list(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null)
            return (ListView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Lays the list out at 480 by 4000 px so rows exist as children, then maps the adapter
     * position to a child index: with first visible position 0, position 3 is child 3. A row that
     * doesn't fit in 4000 px gives null.
     */
    private static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text_view_title)).getText().toString();
    }

    /**
     * Rows without a title view, such as the clear-all or add-new row at 0, are left out, so the
     * result can be shorter than the adapter count.
     */
    private static List<String> titles(ListView list) {
        List<String> result = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) row(list, i).findViewById(R.id.text_view_title);
            if (text != null)
                result.add(text.getText().toString());
        }
        return result;
    }

    private static PopupMenu action(ListView list, int position) {
        // Clicking the row's action icon shows a popup, which Robolectric records as the latest
        // one.
        row(list, position).findViewById(R.id.image_view_action).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Runs the popup's listener directly for each item whose title equals the string, as a tap
     * would; if no title matches, nothing happens.
     */
    private static void menu(PopupMenu popup, int titleId) {
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().toString().equals(str(titleId)))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
        AppTestSupport.idle(100);
    }

    private static void tap(ListView list, int position) {
        // Passes the rendered row and the adapter's item id, as a real tap delivers them to the
        // item-click listener.
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        AppTestSupport.idle(300);
    }

    private static AlertDialog dialog() {
        // The latest dialog shown anywhere, so callers use it right after the step that opened it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void clearAll() {
        // In favourites and history, row 0 is the clear-all row; tapping it opens a confirmation.
        tap(list(), 0);
        ok();
    }

    /** The confirming button of the latest dialog; its listener runs through the main looper. */
    private static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
    }

    /** The add-new row of the playlists, then the name. */
    private void create(String name) {
        tap(list(), 0);
        save(name);
    }

    private static void save(String name) {
        ((EditText) dialog().findViewById(R.id.editTextName)).setText(name);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
    }
}
