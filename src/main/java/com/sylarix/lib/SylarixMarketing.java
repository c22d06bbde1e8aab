/*
 * Opens web pages, other apps, social pages and pre-filled email drafts for callers that may not
 * be on the UI thread. Each public entry point posts its work through runOnUiThread to the current
 * Sylarix activity. There it builds an ACTION_VIEW or ACTION_SEND intent and launches it through
 * startActivityWithExceptionCheck, which logs failures and re-enables input. Where an app URI may
 * have no handler, isIntentAvailable or isApplicationEnabled chooses between the app URI and an
 * http fallback. Email texts come from EngineWrapper.nativeGetText or Sylarix settings, and they
 * all pass through sendEmail, which turns their HTML markup into the message body.
 */
package com.sylarix.lib;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.sylarix.township.lib.EngineWrapper;
import com.sylarix.township.lib.Util;

import java.io.File;
import java.util.List;

public class SylarixMarketing {
    private static final String TAG = "SylarixMarketing";

    /**
     * If Sylarix.getActivity() returns null, the call throws NullPointerException; it is logged
     * and the action is dropped, so nothing runs.
     */
    private static void runOnUiThread (Runnable action) {
        try {
            Sylarix.getActivity().runOnUiThread(action);
        }
        catch (NullPointerException e) {
            Log.e(TAG, "runOnUiThread NPE: activity is null");
        }
    }

    /**
     * Starts the intent on the current activity and reports whether it launched. A null activity,
     * a missing handler or any other exception is logged instead of thrown. Every failure calls
     * Sylarix.disableInput(false) so input is not left disabled.
     */
    private static boolean startActivityWithExceptionCheck(final Intent intent) {
        boolean ret = false;
        try {

            Sylarix.getActivity().startActivity(intent);
            ret = true;
        } catch(NullPointerException npe) {
            Log.e(TAG, "startActivity, NullPointerException");
        } catch (ActivityNotFoundException anf) {
            Log.e(TAG, "startActivity, ActivityNotFoundException");
        } catch(Exception e){
            Log.e(TAG, "startActivity, exception: " + e.getMessage());
        }
        if (!ret) {
            Sylarix.disableInput(false);
        }
        return ret;
    }

    /**
     * Returns true when at least one activity matches under MATCH_DEFAULT_ONLY, the filter an
     * implicit startActivity relies on. A null activity is logged and yields false.
     */
    public static boolean isIntentAvailable(final Intent intent) {
        boolean ret = false;
        try {
            PackageManager pm = Sylarix.getActivity().getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            ret = list.size() > 0;
        } catch (NullPointerException e) {
            Log.e(TAG, "isIntentAvailable, NullPointerException " + e.getMessage());
        }

        return ret;
    }

    /**
     * An uninstalled package throws NameNotFoundException and yields false, so true means
     * installed with its enabled flag set.
     */
    private static boolean isApplicationEnabled(final String packageName) {
        boolean ret = false;

        try {
            PackageManager pm = Sylarix.getActivity().getPackageManager();

            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            ret = appInfo.enabled;

         } catch (PackageManager.NameNotFoundException e) {
        }

        return ret;
    }

    /**
     * An empty or null url re-enables input at once, because no launch will follow to do it.
     * Otherwise the helper re-enables input if the launch fails.
     */
    public static void openUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "openUrl, url is empty");
            Sylarix.disableInput(false);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (!startActivityWithExceptionCheck(browserIntent)) {
                        Log.e(TAG, "openUrl, can't open url: " + url);
                    }
                }
            }
            );
        }
    }

    /**
     * No empty check is made here; url goes straight to WebFragment.Show on the UI thread.
     */
    public static void openUrlInWebFragment(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebFragment.Show(url);
            }
        });
    }

    /**
     * The intent keeps ACTION_VIEW in both cases. Only its data switches to httpUrl, and only when
     * nothing resolves appUrl.
     */
    public static void openAppOrUrl(final String appUrl, final String httpUrl) {
        runOnUiThread(new Runnable() {
           @Override
           public void run() {
               Intent appIntent = new Intent(Intent.ACTION_VIEW);
               appIntent.setData(Uri.parse(appUrl));

               if (!isIntentAvailable(appIntent))
                   appIntent.setData(Uri.parse(httpUrl));

               startActivityWithExceptionCheck(appIntent);
           }
        });
    }

    public static void tryOpenPackage(final String packageName, final String httpUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = Sylarix.getContext();
                // getLaunchIntentForPackage returns null when the package has no launcher entry.
                // The httpUrl view intent then takes its place, if httpUrl is given.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent == null && httpUrl != null){
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(httpUrl));
                }
                // The || short-circuits, so the launch is tried only when the intent resolves.
                // Input is re-enabled both when it does not resolve and when the launch fails.
                if (!isIntentAvailable(intent) || !startActivityWithExceptionCheck(intent)) {
                    Sylarix.disableInput(false);
                }
            }
        });
    }

    public static void goToInstagramPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
                // The user URI is built from the instagram_user_id setting. If no app handles that
                // scheme, the instagram_page_url setting is used as the web fallback.
                instagramIntent.setData(Uri.parse("instagram://user?username="+Sylarix.getString("instagram_user_id", "")));
                if (!isIntentAvailable(instagramIntent)) {
                    instagramIntent.setData(Uri.parse(Sylarix.getString("instagram_page_url", "")));
                }
                startActivityWithExceptionCheck(instagramIntent);
            }
        });
    }


    /**
     * Builds an HTML support email from the breadcrumbs, the memory info, build info in debug
     * builds and, when the log flags allow it, a zip of the logs. This work runs on the calling
     * thread; only the toast and the email launch are posted to the UI thread.
     */
    public static void reportIssue(String breadCrumbsString, final String subject,
                                   final String toastMessage) {
        String my_address = "support@studio.example";

        final String memory_info = "-----<br>";
        String message = breadCrumbsString + memory_info;
        message += Sylarix.getMemInfo().replace("\n", "<br>");
        message += "<br/>";

        message += "-----<br>";
        if (Sylarix.isDebugBuild()) {
            message += "<p>";
            message += " == DEBUG INFO == (is present in test builds only)<br/>";
            message += Util.readAssetsTextFile("base/ver_info", true);
            message += "</p>";
            message += "-----<br>";
        }

        // Zero flags mean no archive is built and no toast is shown.
        final int enabledFlags = LogHelper.getEnabledFlags();
        File zipArchive = null;

        // no logs archive when flag 0x4000 is set
        if (enabledFlags != 0 && (enabledFlags & 0x4000) == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is posted before createLogsZip runs on this thread, so it can
                    // appear while the archive is being written.
                    Toast.makeText(Sylarix.getContext(), toastMessage, Toast.LENGTH_LONG).show();
                }
            });
            String zipFilePath =  Sylarix.LOGS_PATH + "/logs.zip";
            zipArchive = LogHelper.createLogsZip(enabledFlags, zipFilePath);
        }

        Uri zipArchiveUri = null;
        // A missing or unreadable archive leaves zipArchiveUri null. sendEmail then sends a plain
        // message/rfc822 email with no attachment.
        if (zipArchive != null && zipArchive.canRead()) {
            // Below API 24 the file is attached through a file Uri. From 24 on, nothing is
            // attached and only the absolute path goes into the body, so the email type stays
            // message/rfc822.
            if (Build.VERSION.SDK_INT < 24) {
                zipArchiveUri = Uri.fromFile(zipArchive);
            } else {
                message += "<p> Path to logs.zip: " + zipArchive.getAbsolutePath() + "</p>";
            }
        }
        sendEmail(subject, message, my_address, zipArchiveUri);
    }

    public static void subscribeForNewsletter(){
        String id = "NewsletterSubject";
        String subject = EngineWrapper.nativeGetText(id);
        // replaceAll turns every iNews into News in both texts. A null
        // subscribe_for_news_recipient makes sendEmail leave out the To address.
        subject = subject.replaceAll("iNews", "News");
        id = "NewsletterBody";
        String message = EngineWrapper.nativeGetText(id);
        message = message.replaceAll("iNews", "News");

        String fanpageEmail = Sylarix.getString("subscribe_for_news_recipient", null);
        sendEmail(subject, message, fanpageEmail, null);
    }

    public static void showBetaActionLetter(){
        String subject = EngineWrapper.nativeGetText("BetaLetterSubject");
        String message = EngineWrapper.nativeGetText("BetaLetterBody");
        String fanpageEmail = Sylarix.getString("beta_recipient", null);
        sendEmail(subject, message, fanpageEmail, null);
    }

    public static void goToFacebookPage()
    {
        // The built-in page URL is used when fbFanPage is unset.
        openUrl(Sylarix.getString("fbFanPage", "http://facebook.com/ExampleGame"));
    }

    public static void goToForumPage()
    {
        // An unset forum_page_url gives an empty string, which openUrl rejects after re-enabling
        // input.
        openUrl(Sylarix.getString("forum_page_url", ""));
    }

    public static void goToTwitterPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse(Sylarix.getString(
                                "twitter_page_url",
                                "https://mobile.twitter.com/example_game")));

                // Starts from the web URL and switches to the app's user URI only when that
                // package is installed and enabled. This checks the package itself, not whether
                // the intent resolves.
                if (isApplicationEnabled("com.twitter.android")) {
                    twitterIntent.setData(Uri.parse("twitter://user?screen_name=" +
                            Sylarix.getString("twitter_user_name", "example_game")));
                }
                startActivityWithExceptionCheck(twitterIntent);
            }
        });
    }

    public static void goToYouTubePage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse(Sylarix.getString(
                                "youtube_page_url",
                                "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));

                if (isApplicationEnabled("com.google.android.youtube")) {
                    // setPackage pins the same web URL to the app when it is enabled. Otherwise
                    // the system picks any handler for the URL.
                    youtubeIntent.setPackage("com.google.android.youtube");
                }
                startActivityWithExceptionCheck(youtubeIntent);
            }
        });
    }

    public static void goToWeiboPage() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent weiboIntent = new Intent(Intent.ACTION_VIEW);
                weiboIntent.setData(Uri.parse(Sylarix.getString("weibo_page_url", "http://weibo.com/examplegame")));
                startActivityWithExceptionCheck(weiboIntent);
            }
        });
    }

    public static void showInvitationLetter(String myCode)
    {
        String subject = EngineWrapper.nativeGetText("InvitationEmailTitle");
        String message = EngineWrapper.nativeGetText("InvitationEmailText");
        // replace is literal, so every {code} placeholder receives myCode.
        message = message.replace("{code}", myCode);
        // Rewrites only the first link. Its text is kept, minus one trailing !, ！ or ., and is
        // followed by a colon and a new link whose href and text are both app_http_url. For
        // example, a link reading Get it! with setting U becomes Get it: <a href="U">U</a>.
        message = message.replaceFirst("<a href[^>]*>([^!！.<]*)[!！.]?</a>", "$1: <a href=\""+Sylarix.getString("app_http_url", "")+"\">"+Sylarix.getString("app_http_url", "")+"</a>");
        sendEmail(subject, message, null, null);
    }

    /**
     * couldNotSendTitle is read on the calling thread before the post. The runnable sets the type
     * by whether a zip is given and adds the To and stream extras only when they are present.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static void sendEmail(final String subject, final String message,
                                  final String recipient, final Uri zipFile) {
        final String couldNotSendTitle = EngineWrapper.nativeGetText("CannotSendMailTitle");
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                if (zipFile != null) {
                    emailIntent.setType("application/zip");
                } else {
                    emailIntent.setType("message/rfc822");
                }

                emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                     Intent.FLAG_ACTIVITY_CLEAR_TOP);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

                if (Build.VERSION.SDK_INT < 24) {
                    // The one-argument Html.fromHtml serves devices below API 24; newer ones use
                    // the overload that takes a mode flag.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
                } else {
                    emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message,
                            Html.FROM_HTML_MODE_LEGACY));
                }
                if (recipient != null && !recipient.isEmpty()) {
                    String[] to = {recipient};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                }
                if (zipFile != null) {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, zipFile);
                }

                if (!startActivityWithExceptionCheck(emailIntent)) {
                    // On failure the localized cannot-send title appears as a short toast, in
                    // addition to the input re-enable done by the helper.
                    Toast.makeText(Sylarix.getActivity(), couldNotSendTitle, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
