/*
 * Robolectric tests of the menu actions and the start-up prompts, each launching MainActivity
 * through AppTestSupport. Menu items are clicked through the activity shadow, and then the next
 * started intent or the latest dialog is checked. Activities reached by intent are built from that
 * same intent. The prompt test runs its own host server over a temporary copy of the stub host
 * data with an edited version.xml. tearDown stops whichever server was started and clears the host
 * setting.
 */
package com.music.multimedia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.imusicforyoutube.R;
import com.music.multimedia.controller.AboutActivity;
import com.music.multimedia.controller.TwitterShareActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import stubs.HostServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About, Share, Rate and the automatic rate and update prompts. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * The app's store page, checked in the tweet text and as the link the update prompt opens.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.imusicforyoutube";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Only the prompt test assigns this; for the other tests it stays null, which stopHost
     * accepts.
     */
    private HostServer server;

    @After
    public void tearDown() {
        AppTestSupport.stopHost(server);
    }

    /**
     * Clicks the menu item and checks that the next started activity has the expected class. It
     * then builds that activity from the same intent and runs it through setup.
     */
    private static <T extends Activity> T open(MainActivity main, int menuId, Class<T> type) {
        shadowOf(main).clickMenuItem(menuId);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void aboutShowsVersionAndDisclaimerAndUpCloses() {
        AboutActivity about = open(AppTestSupport.launch(), R.id.menu_item_about, AboutActivity.class);
        assertEquals("1.9.5", ((TextView) about.findViewById(R.id.text_view_version)).getText().toString());
        assertEquals(about.getString(R.string.app_disclaimer),
                ((TextView) about.findViewById(R.id.text_view_disclaimer)).getText().toString());
        // The home item acts as Up, after which the activity must be finishing.
        about.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareThroughFacebookStandInAndTwitter() {
        MainActivity main = AppTestSupport.launch();
        shadowOf(main).clickMenuItem(R.id.menu_item_invite_friend);
        Dialog share = ShadowDialog.getLatestDialog();
        // The Facebook button is expected to close the dialog and to end in the app's share-cancel
        // callback, which the log below shows.
        share.findViewById(R.id.facebook).performClick();
        AppTestSupport.idle(100);
        assertFalse(share.isShowing());
        // With |= the flag stays true once any log line matches, so later lines cannot reset it.
        boolean cancelled = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity"))
            cancelled |= item.msg.startsWith("shareCallback onCancel");
        assertTrue("the share dialog stand-in's cancel reaches the app's share callback", cancelled);

        shadowOf(main).clickMenuItem(R.id.menu_item_invite_friend);
        ShadowDialog.getLatestDialog().findViewById(R.id.twitter).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TwitterShareActivity.class.getName(), intent.getComponent().getClassName());
        // Only create runs, and the test expects the activity to start the tweet intent and finish
        // during it.
        TwitterShareActivity twitter = Robolectric.buildActivity(TwitterShareActivity.class, intent).create().get();
        Intent tweet = shadowOf(twitter).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("twitter.com", tweet.getData().getHost());
        // The expected text is the share description, then one space, then the store page.
        assertEquals(twitter.getString(R.string.share_description) + " " + STORE, tweet.getData().getQueryParameter("text"));
        assertTrue(twitter.isFinishing());
    }

    @Test
    public void rateFromMenuOpensStoreLink() {
        MainActivity main = AppTestSupport.launch();
        shadowOf(main).clickMenuItem(R.id.menu_item_rating);
        // Rating from the menu uses the market scheme, while the update prompt later opens STORE
        // itself.
        assertStoreOpens(main, "market://details?id=com.imusicforyoutube");
    }

    /**
     * Needs a showing alert dialog; pressing its positive button must start a VIEW intent whose
     * data equals the given link.
     */
    private static void assertStoreOpens(MainActivity main, String link) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the started intent is read.
        AppTestSupport.idle(100);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
    }

    /** Prompts after the config download; they go by the config stored at the previous start. */
    @Test
    public void autoRatePromptsAtFifthCountedStartAndUpdatePromptWins() throws Exception {
        // Editing a copy leaves the stub host data on disk unchanged for other runs.
        File data = temp.newFolder("hostdata");
        copy(new File("stubs/hostdata").toPath(), data.toPath());
        File version = new File(data, "config.example/xml/imusic/version.xml");
        // Each replace needs the stub's exact text; if a pattern is not found the file stays as it
        // was and the prompt assertions fail.
        String xml = new String(Files.readAllBytes(version.toPath()), "UTF-8")
                .replace("<EnableAutoRate value=\"no\"/>", "<EnableAutoRate value=\"yes\"/>")
                .replace("<ShowUpdateApp value=\"no\"/>", "<ShowUpdateApp value=\"yes\"/>")
                .replace("<AppLink value=\"\"/>", "<AppLink value=\"" + STORE + "\"/>")
                .replace("<UpdateAppTitle value=\"\"/>", "<UpdateAppTitle value=\"New version\"/>");
        Files.write(version.toPath(), xml.getBytes("UTF-8"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HostServer.start(data);
        // Set directly rather than through startHost, because this server serves the edited copy.
        System.setProperty(unnamed.AppUtils.HOST_SETTING, server.baseUrl());

        // start 1 goes by the bundled config (no auto rate); starts 2..5 count uses 1..4
        for (int start = 1; start <= 5; start++) {
            // Each launch builds a new MainActivity, so each loop pass counts as one more start.
            AppTestSupport.launch();
            AppTestSupport.idle(500);
            assertNull("start " + start, ShadowAlertDialog.getLatestAlertDialog());
        }
        // The sixth launch is the fifth counted use and the first to bring up the rate and review
        // dialog.
        MainActivity main = AppTestSupport.launch();
        AppTestSupport.idle(500);
        assertEquals(main.getString(R.string.rate_and_review_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertStoreOpens(main, "market://details?id=com.imusicforyoutube");

        // reset drops the last dialog, so the next check sees only a dialog shown after this
        // point.
        ShadowAlertDialog.reset();
        // Only AppVersion changes before the next launch. The dialog that appears then takes its
        // title from UpdateAppTitle, and its button opens AppLink, which here is STORE.
        Files.write(version.toPath(), xml.replace("<AppVersion value=\"1.9.5\"/>", "<AppVersion value=\"2.0\"/>").getBytes("UTF-8"));
        main = AppTestSupport.launch();
        AppTestSupport.idle(500);
        assertEquals("New version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertStoreOpens(main, STORE);
    }

    private static void copy(Path from, Path to) throws Exception {
        // Recursive copy; listFiles returns null for a missing source, so stubs/hostdata must
        // exist under the working directory.
        for (File each : from.toFile().listFiles()) {
            Path target = to.resolve(each.getName());
            if (each.isDirectory()) {
                // The directory is created before recursing so the files copied into it have a
                // parent.
                target.toFile().mkdirs();
                copy(each.toPath(), target);
            } else {
                Files.copy(each.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
