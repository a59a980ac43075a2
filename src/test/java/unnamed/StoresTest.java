/*
 * Checks the app's file-backed stores directly, without any screens. Favourites and history share
 * one scenario through the SongStore adapter, while the offline list and playlists each get their
 * own test. setUp points the app and download folders at a new temporary folder for each test and
 * clears the cached data folders, so no test sees another's files. Each scenario also overwrites
 * its store file with truncated XML and checks that reading it gives an empty list.
 */
package unnamed;

import android.os.Environment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules of the favourites, history, offline and playlist stores. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One of the two capped song lists. */
    private interface SongStore {
        void save(YoutubeVideo song);
        Vector<YoutubeVideo> list();
        boolean delete(YoutubeVideo song);
        void clear();
    }

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both the app folder and the download folder live under the temporary root.
        AppConstants.FOLDER_APP = folder.getRoot().getPath();
        AppConstants.FOLDER_DOWNLOAD = AppConstants.FOLDER_APP + "/downloads";
        AppConstants.FOLDER_DATA_APP = null;
        AppConstants.FOLDER_DATA_DOWNLOAD = null;
    }

    @Test
    public void favoritesNewestFirstCappedRemoveClearCorrupt() throws Exception {
        FavoriteStore.saveSongToFavorite(song("s7"));
        // A new object built with the same id and title counts as present, while one with another
        // id does not.
        assertTrue(FavoriteStore.checkFavorite(song("s7")));
        assertFalse(FavoriteStore.checkFavorite(song("s8")));
        // Cleared so the shared scenario starts from an empty store.
        FavoriteStore.clearFavorite();
        checkSongStore(new SongStore() {
            public void save(YoutubeVideo song) { FavoriteStore.saveSongToFavorite(song); }
            public Vector<YoutubeVideo> list() { return FavoriteStore.getFavorite(); }
            public boolean delete(YoutubeVideo song) { return FavoriteStore.deleteSongFavorite(song); }
            public void clear() { FavoriteStore.clearFavorite(); }
        }, "favorite.xml");
    }

    @Test
    public void historyNewestFirstCappedRemoveClearCorrupt() throws Exception {
        checkSongStore(new SongStore() {
            public void save(YoutubeVideo song) { HistoryStore.saveSongToHistory(song); }
            public Vector<YoutubeVideo> list() { return HistoryStore.getHistory(); }
            public boolean delete(YoutubeVideo song) { return HistoryStore.deleteSongHistory(song); }
            public void clear() { HistoryStore.clearHistory(); }
        }, "history.xml");
    }

    /** 201 songs keep the newest 200; saving one again moves it to the front; remove; clear; a broken file reads empty. */
    private void checkSongStore(SongStore store, String fileName) throws Exception {
        // 0 to 200 inclusive is 201 saves; the oldest, s0, drops out, leaving s200 first and s1
        // last.
        for (int i = 0; i <= 200; i++)
            store.save(song("s" + i));
        Vector<YoutubeVideo> songs = store.list();
        assertEquals(200, songs.size());
        assertEquals("s200", songs.firstElement().getId());
        assertEquals("s1", songs.lastElement().getId());
        // Saving s100 again moves it to the front without a duplicate, so the size stays 200.
        store.save(song("s100"));
        assertEquals(200, store.list().size());
        assertEquals(Arrays.asList("s100", "s200", "s199"), ids(store.list()).subList(0, 3));
        assertTrue(store.delete(song("s150")));
        assertEquals(199, store.list().size());
        assertFalse(ids(store.list()).contains("s150"));
        store.clear();
        assertTrue(store.list().isEmpty());
        // Truncated XML over the store file must read as an empty list rather than throw.
        FileUtils.saveFile("<Root><Video VideoId=".getBytes(), AppConstants.FOLDER_APP, fileName);
        assertTrue(store.list().isEmpty());
    }

    @Test
    public void offlineListNewestFirstDeleteNeedsTheFileClearKeepsFiles() throws Exception {
        OfflineStore.addSongToOffline(song("a"));
        OfflineStore.addSongToOffline(song("b"));
        OfflineStore.addSongToOffline(song("c"));
        // Adding b again moves it to the front with no duplicate, giving b, c, a.
        OfflineStore.addSongToOffline(song("b"));
        assertEquals(Arrays.asList("b", "c", "a"), ids(OfflineStore.getListOffline()));
        // Entries come back flagged offline.
        assertTrue(OfflineStore.getListOffline().elementAt(0).isOffline());

        // Only c and b get media files.
        File c = media("c"), b = media("b");
        // Deleting needs the media file: c had one, and it goes with the entry, while a has none,
        // so the call gives false and a stays listed.
        assertTrue(OfflineStore.deleteSongOffline(song("c")));
        assertFalse(c.exists());
        assertFalse(OfflineStore.deleteSongOffline(song("a")));
        assertEquals(Arrays.asList("b", "a"), ids(OfflineStore.getListOffline()));
        // Clearing empties the list but leaves b's file on disk.
        OfflineStore.clearOffline();
        assertTrue(OfflineStore.getListOffline().isEmpty());
        assertTrue(b.exists());
        FileUtils.saveFile("<Root>".getBytes(), AppConstants.FOLDER_APP, "download.xml");
        assertTrue(OfflineStore.getListOffline().isEmpty());
    }

    @Test
    public void playlistsSaveRenameSongsRemoveAndCorruptFile() throws Exception {
        Playlist road = playlist("p1", "Road"), spare = playlist("p2", "Spare");
        // Saving again under the same id updates in place, so Trip keeps Road's position ahead of
        // Spare.
        assertTrue(PlaylistManager.savePlaylistInfo(road));
        PlaylistManager.savePlaylistInfo(spare);
        road.name = "Trip";
        PlaylistManager.savePlaylistInfo(road);
        assertEquals(Arrays.asList("Trip", "Spare"), names(PlaylistManager.getAllPlaylists()));

        PlaylistManager.addSongToPlaylist(song("a"), "p1");
        PlaylistManager.addSongToPlaylist(song("b"), "p1");
        // The repeated song is not counted twice: the count is 2 and the first song stays a.
        PlaylistManager.addSongToPlaylist(song("a"), "p1");
        Playlist trip = PlaylistManager.getAllPlaylists().elementAt(0);
        assertEquals(2, trip.songCount);
        assertEquals("a", trip.firstSongId);
        // Removes by song id from p1 only.
        PlaylistManager.removeSongInPlaylist("a", "p1");
        assertEquals(Arrays.asList("b"), ids(PlaylistManager.getSongsInPlaylist("p1")));
        assertTrue(PlaylistManager.getSongsInPlaylist("p2").isEmpty());

        PlaylistManager.removePlaylist("p2");
        // The typed query filters: Trip is Online, and no Offline playlists exist.
        assertEquals(Arrays.asList("Trip"), names(PlaylistManager.getAllPlaylists(AppConstants.PlaylistType.Online)));
        assertTrue(PlaylistManager.getAllPlaylists(AppConstants.PlaylistType.Offline).isEmpty());

        // A broken playlist file reads as empty and is deleted, so the next save starts a new file
        // holding only Spare.
        FileUtils.saveFile("<Root><Playlist".getBytes(), AppConstants.FOLDER_APP, "play_lists.xml");
        assertTrue(PlaylistManager.getAllPlaylists().isEmpty());
        assertFalse(FileUtils.isFileExist(AppConstants.FOLDER_APP, "play_lists.xml"));
        PlaylistManager.savePlaylistInfo(spare);
        assertEquals(Arrays.asList("Spare"), names(PlaylistManager.getAllPlaylists()));
    }

    private static YoutubeVideo song(String id) {
        YoutubeVideo song = new YoutubeVideo();
        song.setDecrypt(false);
        song.setId(id);
        song.setTitle("Song " + id);
        return song;
    }

    private static Playlist playlist(String id, String name) {
        Playlist playlist = new Playlist();
        playlist.id = id;
        playlist.name = name;
        playlist.type = AppConstants.PlaylistType.Online;
        return playlist;
    }

    /** A downloaded media file of the song, where the app saves it. */
    private static File media(String id) throws Exception {
        // The same path the offline download test checks: the id plus .mp4 in the download folder.
        File file = new File(AppFolders.getFolderDownload(), id + ".mp4");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        return file;
    }

    private static List<String> ids(Vector<YoutubeVideo> songs) {
        List<String> result = new ArrayList<String>();
        for (YoutubeVideo song : songs)
            result.add(song.getId());
        return result;
    }

    private static List<String> names(Vector<Playlist> playlists) {
        List<String> result = new ArrayList<String>();
        for (Playlist playlist : playlists)
            result.add(playlist.name);
        return result;
    }
}
