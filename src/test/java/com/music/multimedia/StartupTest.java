/*
 * Drives MainActivity under Robolectric through its start, its config update, the genre and nation
 * screens, the storage permission and the ads, and checks the files written into the app's
 * external files folder and the static state of its stores. Tests that need a host start the stub
 * host and keep it in server for tearDown to stop. Tests that run without a network call
 * launchOffline, which points the host setting at a closed port and records the activity.
 * mountStorage must run before the app starts so its files land where the test reads them. The
 * helpers walk view trees to collect or find texts, and config builds variants of the bundled
 * version.xml for the update logic.
 */
package com.music.multimedia;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.ads.AdLayout;
import com.facebook.ads.AdView;
import com.imusicforyoutube.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.HostServer;
import unnamed.AppConfig;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.FavoriteStore;
import unnamed.HouseAdsStore;
import unnamed.RunHouseAdsInfo;
import unnamed.SettingsStore;
import unnamed.VersionHelper;
import unnamed.YoutubeVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, config, genres, nation, storage and ads through MainActivity, and the rules of the config update. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * Root of the files the tests compare downloads against, read relative to the working
     * directory the tests run in.
     */
    private static final String HOST_DATA = "stubs/hostdata/";
    /**
     * Set only by tests that start the stub host and null in the others; tearDown passes it to
     * stopHost either way.
     */
    private HostServer server;

    /**
     * Every activity from launchOffline, kept so tearDown can read each one's _numOfTry counter.
     */
    private final List<MainActivity> offline = new ArrayList<MainActivity>();

    /**
     * Each activity gets up to 50 idles of 200 ms, 10 s in all, and the wait ends as soon as
     * _numOfTry passes 3, the number of tries the network error test counts.
     */
    @After
    public void tearDown() {
        // Lets each failing config download finish its tries, so none of them reaches the next test.
        for (MainActivity activity : offline)
            for (int i = 0; i < 50 && activity._numOfTry <= 3; i++)
                AppTestSupport.idle(200);
        AppTestSupport.stopHost(server);
    }

    /** Starts the app with its hosts unreachable (a closed local port). */
    private MainActivity launchOffline() throws IOException {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        // Must be set before launch so the app starts against this host; the property is not
        // cleared here and stays set for later tests until one changes or clears it.
        System.setProperty(AppUtils.HOST_SETTING, "http://127.0.0.1:" + socket.getLocalPort());
        MainActivity activity = AppTestSupport.launch();
        // Recorded so tearDown waits out this activity's failing download before the next test
        // starts.
        offline.add(activity);
        return activity;
    }

    /** A device with mounted storage: the app's own folder exists; returns it. */
    private static File mountStorage() {
        // Runs before the activity starts so the app sees mounted storage from its first step.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The return value of mkdirs is ignored, so a folder that already exists is fine.
        folder.mkdirs();
        return folder;
    }

    private static String read(File file) throws IOException {
        // Returns null for a missing file, so an assertEquals between two reads also passes when
        // both files are absent; decodes as UTF-8 to match write.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
    }

    private static void write(File file, String text) throws IOException {
        // Creates the parent folders first so nested paths such as GenreData/US can be seeded.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    /** Idles until the file exists (at most 15 s). */
    private static void awaitFile(File file) {
        // 75 idles of 200 ms give the 15 s limit; the loop exits as soon as the file appears.
        for (int i = 0; i < 75 && !file.isFile(); i++)
            AppTestSupport.idle(200);
        assertTrue(file + " not written", file.isFile());
    }

    /**
     * Depth-first, each view before its children, so the texts come out in the drawer's row order,
     * section headers included.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView)
            into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /**
     * Returns the first TextView in depth-first order whose whole text equals text, or null when
     * none does; callers use getParent on the result to reach the clickable row.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    /**
     * Opens the drawer without animation so its rows are laid out at once, then idles briefly
     * before collecting every text under left_drawer.
     */
    private static List<String> drawer(MainActivity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppTestSupport.idle(100);
        return texts(activity.findViewById(R.id.left_drawer), new ArrayList<String>());
    }

    /**
     * Reads titles from the adapter rather than from the visible rows, so songs scrolled off
     * screen are counted too.
     */
    private static List<String> songs(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.list_video_view);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            titles.add(((YoutubeVideo) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    /**
     * Starts from the bundled assets/version.xml and sets the value attribute of the first element
     * with each name. values holds name=value pairs split on semicolons, so
     * "ShowBannerAds=yes;MusicDataVersion=2" changes two entries. A name or value must not contain
     * = or ;, and a value goes into a regex replacement as it is, so it must not hold $ or a
     * backslash either.
     */
    private static String config(String values) throws IOException {
        String xml = read(new File("src/main/assets/version.xml"));
        for (String pair : values.split(";")) {
            String[] nameValue = pair.split("=");
            // The pattern matches <name value="..." up to the closing quote; a name not present in
            // the file leaves the XML unchanged.
            xml = xml.replaceFirst("<" + nameValue[0] + " value=\"[^\"]*\"", "<" + nameValue[0] + " value=\"" + nameValue[1] + "\"");
        }
        return xml;
    }

    @Test
    public void startShowsDrawerAndPopularSongsOfTheNation() throws IOException {
        // Offline, so everything checked here is what the app shows without any download.
        MainActivity activity = launchOffline();
        // The genre header carries the nation's name in upper case; with no stored choice the
        // nation here is the United States.
        assertEquals("[On device, Playlists, Favorites, History, Offline videos, Browse artists, Artists, "
                + "UNITED STATES - GENRES, Popular, Pop, Rock, Electronic]", drawer(activity).toString());
        assertEquals("Popular", activity.getTitle().toString());
        List<String> songs = songs(activity);
        assertEquals(6, songs.size());
        assertEquals("Lumen Avenue - Paper Lanterns (Official Video)", songs.get(0));
        // Reads the item straight from the adapter to check its id, which the title list does not
        // carry.
        YoutubeVideo first = (YoutubeVideo) ((ListView) activity.findViewById(R.id.list_video_view)).getAdapter().getItem(0);
        assertEquals("lumenVid001", first.getId());
    }

    @Test
    public void configUpdateFromHostReplacesConfigAndFetchesChangedFiles() throws Exception {
        // Storage is mounted first so the downloads land in the app's folder, where the assertions
        // read them.
        File folder = mountStorage();
        server = AppTestSupport.startHost();
        AppTestSupport.launch();
        // The downloads finish in the background, so the test polls for both files before
        // comparing any of them; awaitFile fails the test after 15 s.
        awaitFile(new File(folder, "GenreData/US/genre.json"));
        awaitFile(new File(folder, "Popular/US.json"));
        assertEquals(read(new File(HOST_DATA + "config.example/xml/imusic/version.xml")), read(new File(folder, "version.xml")));
        // The staged copy under Caches must be gone once the new config has been applied.
        assertFalse(new File(folder, "Caches/version.xml").exists());
        // Version 2 is the host's MusicDataVersion, so the live config object reflects the
        // downloaded file and not the bundled one.
        assertEquals("2", AppConfig.getVersionInfo().MusicDataVersion);
        String app = HOST_DATA + "app-host.example/xml/";
        assertEquals(read(new File(app + "imusic/signal.xml")), read(new File(folder, "signal.xml")));
        assertEquals(read(new File(app + "common/parse_code.txt")), read(new File(folder, "parse_code.txt")));
        assertEquals(read(new File(app + "imusic/houseAdsSettings.xml")), read(new File(folder, "houseAdsSettings.xml")));
        // Fetched from the path with the version suffix, GenreData_2, and stored without it, as
        // GenreData/US/genre.json.
        assertEquals(read(new File(HOST_DATA + "media.example/xml/music/GenreData_2/US/genre.json")),
                read(new File(folder, "GenreData/US/genre.json")));
        // Likewise fetched from Popular_2 and stored as Popular/US.json.
        assertEquals(read(new File(HOST_DATA + "media-host.example/xml/imusic/Popular_2/US.json")),
                read(new File(folder, "Popular/US.json")));
    }

    @Test
    public void updateDecisionsFollowTheVersions() throws Exception {
        File folder = mountStorage();
        server = AppTestSupport.startHost();
        AppTestSupport.launch();
        // Waits for the first full update from the host, then deletes every file it wrote, so any
        // file present afterwards comes from the calls below.
        for (String name : new String[] {"version.xml", "signal.xml", "parse_code.txt", "houseAdsSettings.xml", "Popular/US.json",
                "GenreData/US/genre.json"}) {
            awaitFile(new File(folder, name));
            new File(folder, name).delete();
        }
        // Cleared so the next getVersionInfo cannot return the object loaded during launch.
        AppConfig.mVersionInfo = null;

        // Same versions as the stored (bundled) config: staged file renamed at once, nothing fetched.
        String same = config("ShowBannerAds=yes");
        VersionHelper.processUpdateVersion(same);
        assertEquals(same, read(new File(folder, "version.xml")));
        assertFalse(new File(folder, "Caches/version.xml").exists());
        // ShowBannerAds=yes in the XML is read as true.
        assertTrue(AppConfig.getVersionInfo().ShowBannerAds);

        // Only the music data changed: genre data refreshed, signal and parse code not fetched.
        VersionHelper.processUpdateVersion(config("MusicDataVersion=2"));
        // MusicDataVersion=2 differs from the bundled value, which is what brings the genre file
        // back after the deletion above.
        awaitFile(new File(folder, "GenreData/US/genre.json"));
        assertEquals("2", AppConfig.getVersionInfo().MusicDataVersion);
        assertFalse(new File(folder, "signal.xml").exists());
        assertFalse(new File(folder, "parse_code.txt").exists());
        assertFalse(new File(folder, "houseAdsSettings.xml").exists());
    }

    @Test
    public void configDownloadFailingThreeTimesShowsNetworkError() throws Exception {
        // An AtomicInteger because the handler runs on the server's dispatcher thread while the
        // test thread reads the count.
        final AtomicInteger tries = new AtomicInteger();
        // Port 0 lets the system choose the port; a backlog of 0 uses the default.
        HttpServer missing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with 404 and no body (length -1), and counts only requests for
        // version.xml, so requests for other files do not change the try count.
        missing.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (exchange.getRequestURI().getPath().endsWith("/version.xml"))
                    tries.incrementAndGet();
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        missing.start();
        System.setProperty(AppUtils.HOST_SETTING, "http://127.0.0.1:" + missing.getAddress().getPort());
        try {
            MainActivity activity = AppTestSupport.launch();
            // Waits up to 10 s for the first toast; a null text means none has shown yet.
            for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++)
                AppTestSupport.idle(200);
            // Exactly three tries, the same limit tearDown waits on through _numOfTry.
            assertEquals(3, tries.get());
            assertEquals(activity.getString(R.string.error_network), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stops the server and clears the property even when an assertion fails, so later
            // tests do not reach this port.
            missing.stop(0);
            System.clearProperty(AppUtils.HOST_SETTING);
        }
    }

    @Test
    public void genreRowOpensGenreSongsFromHost() throws Exception {
        File folder = mountStorage();
        server = AppTestSupport.startHost();
        MainActivity activity = AppTestSupport.launch();
        // The genre file from the host is awaited before the drawer opens, so the drawer lists the
        // host's genres.
        awaitFile(new File(folder, "GenreData/US/genre.json"));
        drawer(activity);
        ((View) find(activity.findViewById(R.id.left_drawer), "Rock").getParent()).performClick();
        // 1.5 s for the genre's song list to download and show.
        AppTestSupport.idle(1500);
        assertEquals("Rock", activity.getTitle().toString());
        assertEquals("[Granite Echo - Iron Horizon, Granite Echo - Northbound Train, Granite Echo - Thunder in the Valley (Acoustic), "
                + "Granite Echo - Broken Compass]", songs(activity).toString());
        // The genre's song list is cached beside genre.json under a file name of 32 hex digits.
        assertTrue(new File(folder, "GenreData/US/4861ae6b390b0724fcb2df999b15e844.json").isFile());
        // Tapping the shown genre again keeps its screen, which a nation choice then reloads.
        drawer(activity);
        ((View) find(activity.findViewById(R.id.left_drawer), "Rock").getParent()).performClick();
        AppTestSupport.idle(500);
        // Item 1 of the nation list is United Kingdom, as the next test shows; the choice replaces
        // the genre screen with Popular.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_choose_nation));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AppTestSupport.idle(1500);
        assertEquals("Popular", activity.getTitle().toString());
    }

    @Test
    public void choosingNationSavesItAndReloadsGenresAndPopularSongs() throws IOException {
        mountStorage();
        MainActivity activity = launchOffline();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_choose_nation));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView countries = dialog.getListView();
        // The dialog lists nations by display name in this order; index 1 is tapped below.
        assertEquals("United States, United Kingdom, Viet Nam", countries.getAdapter().getItem(0) + ", "
                + countries.getAdapter().getItem(1) + ", " + countries.getAdapter().getItem(2));
        shadowOf(dialog).clickOnItem(1);
        AppTestSupport.idle(500);
        // The choice is stored as a two-letter code, GB for United Kingdom, under NATION_SETTING.
        assertEquals("GB", SettingsStore.getSettingInfo(AppConstants.NATION_SETTING).value);
        assertTrue(drawer(activity).contains("UNITED KINGDOM - GENRES"));
        // A first song different from the US list's shows that the popular list was reloaded for
        // the new nation.
        assertEquals("Lumen Avenue - Weightless (Lyric Video)", songs(activity).get(0));
        assertEquals("Popular", activity.getTitle().toString());
    }

    @Test
    public void startWithANationThatHasNoGenreFileShowsTheMenu() throws IOException {
        // Written before launch, so the app starts with JP as its nation.
        write(new File(mountStorage(), "settings.xml"), "<Root><" + AppConstants.NATION_SETTING + " name=\"Japan\" value=\"JP\"/></Root>");
        assertTrue(drawer(launchOffline()).contains("JAPAN - GENRES"));
    }

    @Test
    public void storagePermissionGrantedCopiesDataDeniedUnsetsFolder() throws Exception {
        File folder = mountStorage();
        // Seeded in the app's private folder, the source that the start copies from.
        write(new File(folder, "history.xml"), "<Root><Video VideoId=\"lumenVid001\"/></Root>");
        // Granted before launch, so the start moves its data into the public data folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launchOffline();
        // The data folder is FOLDER_APP_NAME under the storage root, and FOLDER_DATA_APP must
        // point to it once the permission is granted.
        File data = new File(Environment.getExternalStorageDirectory(), AppConstants.FOLDER_APP_NAME);
        assertEquals(data.getPath(), AppConstants.FOLDER_DATA_APP);
        assertTrue(new File(data, "downloads").isDirectory());
        // Equal content shows that history.xml was copied, not just that a file was created.
        assertEquals(read(new File(folder, "history.xml")), read(new File(data, "history.xml")));
        // The copy hands files over once: a later start keeps what the user changed in the data folder.
        write(new File(folder, "favorite.xml"), "<Root><Video VideoId=\"lumenVid001\"/></Root>");
        ListView list = (ListView) launchOffline().findViewById(R.id.list_video_view);
        FavoriteStore.saveSongToFavorite((YoutubeVideo) list.getAdapter().getItem(1));
        launchOffline();
        // Two favorites after the third start: the seeded song plus the one saved above, so the
        // third start did not replace the data folder's file with the one-song private copy.
        assertEquals(2, FavoriteStore.getFavorite().size());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launchOffline();
        // Denied at launch, so the app asks for the permission, and the test answers with the
        // request code the app used.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(requestCode, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // A denial unsets both data folders.
        assertNull(AppConstants.FOLDER_DATA_APP);
        assertNull(AppConstants.FOLDER_DATA_DOWNLOAD);
    }

    @Test
    public void adsFollowConfigFlagsAndReportNoFill() throws Exception {
        File folder = mountStorage();
        // Seeded before launch, so the app starts with these ad settings instead of the bundled
        // ones.
        write(new File(folder, "version.xml"), config("AdsBannerTypeWhenRunning=fan;AdsOtherTypeWhenRunning=amazon;"
                + "ShowIntersitialAdsMore=yes;AdsIntersitialTypeWhenRunning=fan"));
        MainActivity activity = launchOffline();
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.layout_main_content);
        List<View> banners = new ArrayList<View>();
        // Counts only direct children of the main layout that are one of the two ad view types;
        // the two banner settings above give one each.
        for (int i = 0; i < main.getChildCount(); i++)
            if (main.getChildAt(i) instanceof AdView || main.getChildAt(i) instanceof AdLayout)
                banners.add(main.getChildAt(i));
        assertEquals(2, banners.size());
        // Offline, no ad loads, so both banners stay hidden.
        for (View banner : banners)
            assertEquals(View.GONE, banner.getVisibility());
        // No fill: no interstitial shows, so the caller plays the song at once instead of waiting for one.
        assertFalse(activity.showIntersitialAds(false));
    }

    @Test
    public void houseAdsRotateAfterRotateTime() throws Exception {
        File folder = mountStorage();
        // Set directly so the house ads store reads and writes in the mounted folder.
        AppConstants.FOLDER_APP = folder.getPath();
        // Two apps, a1 and a2, with a RotateTime of 3.
        write(new File(folder, "houseAdsSettings.xml"), "<Root><Version>2</Version><RotateTime>3</RotateTime>"
                + "<AppDescriptor><id value=\"a1\"/></AppDescriptor><AppDescriptor><id value=\"a2\"/></AppDescriptor></Root>");
        File runFile = new File(folder, "runHouseAdsData.xml");
        // The app expected after each call: the first two calls keep a1; before the third and
        // fourth the last run time is zeroed, so the rotate time has passed and the choice moves
        // on to a2 and then back to a1.
        String[] expected = {"a1", "a1", "a2", "a1"};
        for (int i = 0; i < expected.length; i++) {
            if (i > 1)
                write(runFile, read(runFile).replaceFirst("(last_run_setting value=\")\\d+", "$10"));
            AppConfig.doShowHouseAds();
            RunHouseAdsInfo info = HouseAdsStore.getRunHouseAdsInfo();
            assertEquals(expected[i], info.lastRunAppId);
        }
        RunHouseAdsInfo info = HouseAdsStore.getRunHouseAdsInfo();
        // The counts tally turns, not calls: a1 began turns at the first and fourth calls and a2
        // at the third, while the second call kept a1's turn without counting it.
        assertEquals("a1=2 a2=1", info.appSettingList.get(0).name + "=" + info.appSettingList.get(0).value + " "
                + info.appSettingList.get(1).name + "=" + info.appSettingList.get(1).value);
    }
}
