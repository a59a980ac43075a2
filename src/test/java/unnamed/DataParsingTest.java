/*
 * Robolectric tests of the app's data file readers: version config, song lists, genres, countries,
 * settings, and an HTTP download with its callback. Each test points AppConstants.FOLDER_APP at a
 * fresh temporary folder, so a file written there by write() is the stored copy the readers prefer
 * over bundled data. Corrupt stored copies are expected to be ignored or deleted, and bad content
 * to yield null or an empty list. The download test runs against a local stub server and waits for
 * one callback per request.
 */
package unnamed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.HostServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data files: version config, song lists, genres, countries, settings, and the download callback. */
@RunWith(RobolectricTestRunner.class)
public class DataParsingTest {
    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = Files.createTempDirectory("app").toFile();
        // The readers resolve stored files under this folder, so each test starts with none
        // stored.
        AppConstants.FOLDER_APP = folder.getPath();
    }

    @After
    public void tearDown() {
        // Cleared so a later test class does not read this test's temporary folder.
        AppConstants.FOLDER_APP = null;
    }

    private void write(String relPath, String text) throws Exception {
        // Writes UTF-8 text under the app folder at the relative path, creating the stored copy
        // the readers look for.
        FileUtils.saveFile(text.getBytes("UTF-8"), folder.getPath(), relPath);
    }

    @Test
    public void versionConfigParsesAndCorruptStoredCopyFallsBackToBundled() throws Exception {
        // The served config is read from the stub host data, relative to the working directory,
        // and parsed from its text.
        VersionInfo served = VersionHelper.getVersionInfo(new String(Files.readAllBytes(
                new File("stubs/hostdata/config.example/xml/imusic/version.xml").toPath()), "UTF-8"));
        assertEquals("2 2 2 2 1.9.5", served.Version + " " + served.MusicDataVersion + " " + served.SignalVersion + " "
                + served.ParseCodeVersion + " " + served.AppVersion);
        assertEquals(300000, served.ShowAdsInRunningRepeatTime);
        assertTrue(served.EnableDownload);
        assertFalse(served.ShowBannerAds);
        // A config holding only a Version element gives null rather than a partial object.
        assertNull(VersionHelper.getVersionInfo("<Config><Version value=\"3\"/></Config>"));

        // A truncated stored copy is dropped: the no-argument read falls back to version "1" and
        // deletes the file.
        write("version.xml", "<Config><Version value=");
        assertEquals("1", VersionHelper.getVersionInfo().Version);
        assertFalse(new File(folder, "version.xml").exists());
    }

    @Test
    public void songListIdsAreDecryptedAndBadContentGivesEmptyList() throws Exception {
        Vector<YoutubeVideo> songs = VideoXmlMapper.getSongList("Popular/US.json");
        assertEquals(6, songs.size());
        YoutubeVideo first = songs.get(0);
        assertEquals("lumenVid001|Lumen Avenue - Paper Lanterns (Official Video)|Lumen Avenue|Pop|UC_lumen_avenue|222",
                first.getId() + "|" + first.getTitle() + "|" + first.getArtist() + "|" + first.getGenre() + "|"
                        + first.getAuthorId() + "|" + first.getDuration());
        assertEquals("http://i.ytimg.com/vi/lumenVid001/default.jpg", first.getThumbnail());
        // Stored song ids are kept encrypted as hex; the reader must give back the plain id
        // "neonTide003".
        String id = Crypto.bytesToHex(new Crypto().encrypt("neonTide003"));
        write("Popular/US.json", "{\"Version\":\"2\",\"Data\":[{\"Id\":\"" + id + "\",\"Title\":\"Stored\"}]}");
        songs = VideoXmlMapper.getSongList("Popular/US.json");
        assertEquals("neonTide003 Stored", songs.get(0).getId() + " " + songs.get(0).getTitle());
        // The stored copy's Version field is what getVersion reports for that path.
        assertEquals("2", VersionHelper.getVersion("Popular/US.json"));

        // Empty text, an HTML error page and a missing stored file each give an empty list, not
        // null.
        assertEquals(0, VideoXmlMapper.getSongListByContent("").size());
        assertEquals(0, VideoXmlMapper.getSongListByContent("<html>Not Found</html>").size());
        assertEquals(0, VideoXmlMapper.getSongListInStorage("Popular/GB.json").size());
    }

    @Test
    public void genresAndCountriesPreferStoredCopyAndBadContentGivesNothing() throws Exception {
        // The entry's key is the data version and its value the genres, in file order.
        Map.Entry<String, Vector<Genre>> genres = GenreLoader.getGenreInfos("US");
        assertEquals("1", genres.getKey());
        StringBuilder names = new StringBuilder();
        for (Genre genre : genres.getValue())
            names.append(genre.getId()).append(':').append(genre.getName()).append(' ');
        assertEquals("0:Popular 14:Pop 21:Rock 7:Electronic ", names.toString());
        // The stored genre is read back at index 1 with the spaces around its name trimmed, and
        // the key becomes the stored version "2".
        write("GenreData/US/genre.json", "{\"Version\":\"2\",\"Data\":[{\"Id\":\"5\",\"Name\":\" Jazz \"}]}");
        genres = GenreLoader.getGenreInfos("US");
        assertEquals("2 Jazz", genres.getKey() + " " + genres.getValue().get(1).getName());
        assertNull(GenreLoader.getGenreInfoByContent("Not Found"));

        Vector<Country> countries = CountryLoader.getCountryList();
        assertEquals(3, countries.size());
        assertEquals("Viet Nam VN", countries.get(2).name + " " + countries.get(2).code);
        write("country.xml", "<Countries><Country Name=\"France\" Code=\"FR\"/></Countries>");
        assertEquals("FR", CountryLoader.getCountryList().get(0).code);
        // Truncated country XML gives an empty list.
        assertEquals(0, CountryLoader.getCountryListByContent("<Countries><Country").size());
    }

    @Test
    public void settingsAreSavedUpdatedAndACorruptFileIsDropped() throws Exception {
        // One SettingInfo is reused and changed between saves; settings are stored by key, so the
        // third save replaces the first nation entry.
        SettingInfo setting = new SettingInfo();
        setting.key = AppConstants.NATION_SETTING;
        setting.name = "Viet Nam";
        setting.value = "VN";
        SettingsStore.saveSettingInfo(setting);
        setting.key = AppConstants.QUALITY_SETTING;
        setting.value = "720";
        SettingsStore.saveSettingInfo(setting);
        setting.key = AppConstants.NATION_SETTING;
        setting.name = "United Kingdom";
        setting.value = "GB";
        SettingsStore.saveSettingInfo(setting);
        assertEquals("United Kingdom GB", SettingsStore.getSettingInfo(AppConstants.NATION_SETTING).name + " "
                + SettingsStore.getSettingInfo(AppConstants.NATION_SETTING).value);
        assertEquals("720", SettingsStore.getSettingInfo(AppConstants.QUALITY_SETTING).value);
        // A key never saved gives null.
        assertNull(SettingsStore.getSettingInfo(AppConstants.NUM_USES_SETTING));

        // A corrupt settings file makes reads return null and is deleted; saving again writes a
        // fresh file.
        write("settings.xml", "<Root><nation_setting name=");
        assertNull(SettingsStore.getSettingInfo(AppConstants.NATION_SETTING));
        assertFalse(new File(folder, "settings.xml").exists());
        SettingsStore.saveSettingInfo(setting);
        assertEquals("GB", SettingsStore.getSettingInfo(AppConstants.NATION_SETTING).value);
    }

    @Test
    public void downloadReportsBytesOrFailure() throws Exception {
        HostServer server = HostServer.start();
        // Points the app's host setting at the stub server; the served bytes are compared with
        // that server's file for the same host and path.
        System.setProperty(AppUtils.HOST_SETTING, server.baseUrl());
        try {
            // Slots 0 to 3 hold the event, length, data and folder of the "ok" download, slots 4
            // to 7 those of the "missing" one, chosen by file path.
            final Object[] events = new Object[8];
            // Counts two callbacks, one per download; the await fails after 20 s if either never
            // reports.
            final CountDownLatch done = new CountDownLatch(2);
            DownloadCallback callback = new DownloadCallback() {
                @Override
                public void onEvent(Object sender, int event, int length, Object data) {
                    int slot = ((HttpGetFile) sender).filePath.equals("ok") ? 0 : 4;
                    events[slot] = event;
                    events[slot + 1] = length;
                    events[slot + 2] = data;
                    events[slot + 3] = ((HttpGetFile) sender).folderPath;
                    done.countDown();
                }
            };
            AppUtils.download(callback, "http://app-host.example/xml/imusic/signal.xml", "dir", "ok");
            AppUtils.download(callback, "http://app-host.example/xml/imusic/missing.xml", "dir", "missing");
            assertTrue(done.await(20, TimeUnit.SECONDS));
            byte[] served = Files.readAllBytes(new File("stubs/hostdata/app-host.example/xml/imusic/signal.xml").toPath());
            // Event 3 reports success with the full body; checkEventNetwork is false for it and
            // true for the missing file's event, which carries no data.
            assertEquals(3, events[0]);
            assertEquals(served.length, events[1]);
            assertArrayEquals(served, (byte[]) events[2]);
            assertEquals("dir", events[3]);
            assertFalse(NetworkUtils.checkEventNetwork((Integer) events[0]));
            assertTrue(NetworkUtils.checkEventNetwork((Integer) events[4]));
            assertNull(events[6]);
        } finally {
            System.clearProperty(AppUtils.HOST_SETTING);
            server.stop();
        }
    }
}
