/*
 * Checks the marketing entry points the engine calls: outside links, app launches with store
 * fallbacks, a newsletter mail, an issue report carrying a logs.zip, an in-game web page closed by
 * back, and deep links sent to the game. install makes the package manager resolve a given intent
 * filter so that an app looks installed. view pops the next recorded activity start and checks
 * that it is a VIEW intent. Each call under test is followed at once by a read of the start it
 * caused, so starts are consumed in order.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import com.sylarix.township.Launcher;

import engine.Engine;
import engine.Start;

import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SylarixMarketingTest {
    /**
     * Registers an activity named packageName + ".Main" for the filter, so intent resolution finds
     * an app for that package.
     */
    private static void install(String packageName, IntentFilter filter) {
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    private static String view(ShadowActivity game) {
        // Removes and returns the next recorded start, so each call here must have caused exactly
        // one start.
        Intent intent = game.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void engineLinksStartTheirIntentsAndAnIssueReportMailsTheLogsToSupport() throws Exception {
        // An https handler lets VIEW links resolve. A launcher entry makes com.example.city
        // openable, while com.example.missing stays absent.
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("https");
        install("com.example.browser", browser);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.example.city", launcher);
        SylarixActivity game = (SylarixActivity) Start.follow(Start.launch(Intent.CATEGORY_LAUNCHER));
        ShadowActivity started = shadowOf(game);

        SylarixMarketing.goToForumPage();
        assertEquals("https://forum.example.com/township", view(started));
        SylarixMarketing.goToInstagramPage();
        assertEquals("https://instagram.example.com/township_example", view(started));
        SylarixMarketing.goToTwitterPage();
        assertEquals("https://mobile.twitter.com/example_game", view(started));
        // No installed app handles the examplecity scheme, so the store link is opened in its
        // place.
        SylarixMarketing.openAppOrUrl("examplecity://open", "https://store.example.com/city");
        assertEquals("https://store.example.com/city", view(started));
        SylarixMarketing.tryOpenPackage("com.example.city", "https://store.example.com/city");
        // An installed package is started directly rather than by a VIEW intent, so only the
        // component's package is checked.
        assertEquals("com.example.city", started.getNextStartedActivity().getComponent().getPackageName());
        SylarixMarketing.tryOpenPackage("com.example.missing", "https://store.example.com/missing");
        assertEquals("https://store.example.com/missing", view(started));

        SylarixMarketing.subscribeForNewsletter();
        Intent letter = started.getNextStartedActivity();
        assertArrayEquals(new String[] {"news@example.com"}, letter.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("NewsletterSubject", letter.getStringExtra(Intent.EXTRA_SUBJECT));

        // Setting AddLogFiles before the report makes reportIssue build logs.zip, with prefs.txt
        // among its entries, and write the zip's path into the mail body.
        Sylarix.getPreferences().edit().putInt("AddLogFiles", LogHelper.LOCAL_INFO_XML).commit();
        SylarixMarketing.reportIssue("City: 7<br>", "Issue", "Collecting logs");
        Intent mail = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String text = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text, text.startsWith("City: 7") && text.contains("Path to logs.zip: " + Sylarix.LOGS_PATH + "/logs.zip"));
        assertTrue(new ZipFile(Sylarix.LOGS_PATH + "/logs.zip").getEntry("prefs.txt") != null);
        // The third argument of reportIssue is shown as a toast while the logs are gathered.
        assertEquals("Collecting logs", ShadowToast.getTextOfLatestToast());

        SylarixMarketing.openUrlInWebFragment("https://help.example.com/faq");
        // The page is added on top of the game's frame layout, which makes it the last child.
        WebView page = (WebView) game.GetParentFramelayout().getChildAt(game.GetParentFramelayout().getChildCount() - 1);
        assertEquals("https://help.example.com/faq", shadowOf(page).getLastLoadedUrl());
        // Back closes the page first: it is detached and the activity keeps running.
        game.onBackPressed();
        assertNull(page.getParent());
        assertFalse(game.isFinishing());
    }

    @Test
    public void aNotificationLinkIsHandledHereAndAnUnknownLinkGoesToTheEngine() throws Exception {
        // Each link starts Launcher with a VIEW intent, and Start.follow follows it to the
        // activity it starts; Start.idle then lets pending work finish.
        for (String link : new String[] {"township://go/notification?type=10&id=77", "township://shop/offer?id=5"})
            Start.follow(Robolectric.buildActivity(Launcher.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get());
        Start.idle();

        // The notification link's id 77 is stored as eventId in the last notification data, so the
        // link was handled without the engine.
        assertTrue(SylarixNotifications.getLastLocalNotificationData().contains("\"eventId\":\"77\""));
        Thread.sleep(200);
        // Exactly one hand-off shows that the notification link was not also forwarded to the
        // engine.
        assertEquals(1, Engine.calls().stream().filter(call -> call.startsWith("nativeHandleOpenUrl")).count());
        assertTrue(Engine.calls().contains("nativeHandleOpenUrl(township://shop/offer?id=5)"));
    }
}
