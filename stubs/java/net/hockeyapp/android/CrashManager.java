// Stand-in for HockeyApp SDK's CrashManager: initialize installs ExceptionHandler as the default
// uncaught-exception handler; saved stack traces are .stacktrace files in the app's files folder, and
// submitting posts each one to the crash server (the hockeyapp.server property, else HockeyApp's host),
// deleting it once the server has accepted it.
package net.hockeyapp.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class CrashManager {
    public static volatile String appIdentifier;
    private static volatile long initializeTimestamp = 0;

    public static void initialize(Context context, String appIdentifier, CrashManagerListener listener) {
        CrashManager.appIdentifier = appIdentifier;
        Constants.loadFromContext(context);
        initializeTimestamp = System.currentTimeMillis();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current, listener));
        }
    }

    public static long getInitializeTimestamp() {
        return initializeTimestamp;
    }

    private static File[] searchForStackTraces(WeakReference<Context> weakContext) {
        File[] traces = weakContext.get().getFilesDir().listFiles((dir, name) -> name.endsWith(".stacktrace"));
        return traces == null ? new File[0] : traces;
    }

    /** 1 when stack traces wait to be submitted, else 0. */
    public static int hasStackTraces(WeakReference<Context> weakContext) {
        return searchForStackTraces(weakContext).length == 0 ? 0 : 1;
    }

    /**
     * This stub ignores listener and uploads only the trace file, whereas HockeyApp's CrashManager
     * also sends the listener's description, user ID and contact with each crash and reports the
     * outcome back to the listener.
     */
    public static synchronized void submitStackTraces(WeakReference<Context> weakContext, CrashManagerListener listener) {
        String url = System.getProperty("hockeyapp.server", "https://rink.hockeyapp.net") + "/api/2/apps/" + appIdentifier + "/crashes/upload";
        for (File trace : searchForStackTraces(weakContext)) {
            HttpURLConnection connection = null;
            try {
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("log", new FileBody(trace));
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
                entity.writeTo(connection.getOutputStream());
                if (connection.getResponseCode() / 100 == 2) {
                    trace.delete();
                }
            } catch (IOException e) {
                Log.e("HockeyApp", "Can't submit " + trace.getName() + ": " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
