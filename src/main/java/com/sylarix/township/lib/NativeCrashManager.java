/*
 * Collects native crash dumps and crash logs from one directory and uploads them as multipart
 * POSTs to a crash-report server. One of the initialize overloads must run first, because it sets
 * the static directory, app ID and info provider that the other methods read. handleDumpFiles
 * uploads the newest .dmp files on the calling thread and deletes the rest, while
 * sendExceptionInfoFiles queues a report without a dump on a single background thread. Each upload
 * writes a text log with createLogFile, zips the enabled logs, posts them through
 * postMultipartEntity and then deletes the temporary files. TrackEvent separately forwards
 * analytics events.
 */
package com.sylarix.township.lib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylarix.lib.Log;
import com.sylarix.lib.LogHelper;
import com.sylarix.lib.Sylarix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.metrics.MetricsManager;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;

public class NativeCrashManager {

    private final static String TAG = "NativeCrashManager";
    /**
     * Default cap on dumps uploaded by handleDumpFiles; a stored preference under the same name
     * overrides it.
     */
    private final static int MAX_DUMPS_PER_SESSION = 3;
    /**
     * Milliseconds (3,600,000); cleanLogDir adds this to the epoch-millisecond stamp embedded in a
     * zip's name.
     */
    private final static int ZIP_CLEAN_TIMEOUT = 60 * 60 * 1000; // delete older than hour

    private static String mDirectory;
    private static String mHockeyappId;
    private static CrashInfoProvider infoProvider;

    /**
     * Zero core threads and at most one worker, so queued reports run one at a time in submit
     * order; the idle worker exits after 5 seconds, and the unbounded queue never rejects a task.
     */
    private final static ExecutorService SENDER = new ThreadPoolExecutor(0, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * A null provider is still stored; createLogFile then skips the contact and description
     * fields.
     */
    public static void initialize(String hockeyappId, String directory, CrashInfoProvider provider) {
        mHockeyappId = hockeyappId;
        mDirectory = directory;
        infoProvider = provider;
        if (infoProvider == null) {
            Log.e(TAG, "Invalid infoProvider");
        }
    }

    /**
     * The email serves both as the upload's contact field and, when non-empty, as the log's
     * CrashReporter Key.
     */
    public static void initialize(String hockeyappId, String directory, String userEmail, String userID, String bugDesc) {
        mHockeyappId = hockeyappId;
        mDirectory = directory;
        infoProvider = new DummyCrashInfoProvider(userEmail, userID, bugDesc);
    }

    static class DummyCrashInfoProvider implements CrashInfoProvider {
        private final String mContact;
        private final String mUserId;
        private final String mDescription;

        public DummyCrashInfoProvider(String userEmail, String userID, String bugDesc) {
            mContact = userEmail;
            mUserId = userID;
            mDescription = bugDesc;
        }

        @Override
        public String getDescription() {
            return mDescription;
        }

        @Override
        public String getUserID() {
            return mUserId;
        }

        @Override
        public String getContact() {
            return mContact;
        }
    }

    /**
     * Queried on every report rather than cached, so the values can change between crashes.
     */
    public interface CrashInfoProvider {
        String getDescription();

        String getUserID();

        String getContact();
    }

    public static void handleDumpFiles() {
        int counter = MAX_DUMPS_PER_SESSION;
        File[] nativeDumps = searchForDumpFiles();

        // Without preferences the compile-time cap of 3 is used.
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            counter = prefs.getInt("MAX_DUMPS_PER_SESSION", MAX_DUMPS_PER_SESSION);
        }
        int logFlags = LogHelper.getEnabledFlags();

        if ((nativeDumps != null) && (counter > 0)) {
            // Sorts newest first so the upload budget goes to the most recent crashes; for
            // example, with 5 dumps and a cap of 3, the 3 newest are uploaded and the 2 oldest are
            // deleted unsent.
            Arrays.sort(nativeDumps, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
                }
            });
            for (File f : nativeDumps) {
                if (--counter >= 0) {
                    // Every dump gets its own companion log whose error line is the fixed text
                    // MinidumpContainer and whose backtrace is empty.
                    String logFileName = createLogFile("MinidumpContainer", "", null);
                    if (logFileName != null) {
                        // Runs synchronously on the caller's thread, not on SENDER; a dump whose
                        // upload fails can stay on disk for the next call.
                        uploadDumpAndLog(f, logFileName, logFlags, true);
                    }
                } else {
                    Log.debugOnly(TAG, "Dropping old dump " + f.getName());
                    f.delete();
                }
            }
        }
    }

    /**
     * Returns only the bare file name, resolved later against mDirectory, or null if any write
     * fails. The log holds device header lines, optional user text, one blank line, then the error
     * message and backtrace. A null or empty fakeVersion falls back to the app version.
     */
    public static String createLogFile(String nativeErrorMsg, String backtrace, String fakeVersion) {
        Date now = new Date();

        String logFileName = null;
        BufferedWriter write = null;

        try {
            // Initialize BufferedWriter
            final String filename = UUID.randomUUID().toString() + ".faketrace";
            final String path = mDirectory + "/" + filename;

            // Write the stacktrace to disk
            Log.d(TAG, "Writing unhandled exception to: " + path);
            write = new BufferedWriter(new FileWriter(path));
            write.write("Package: " + Constants.APP_PACKAGE + "\n");
            if ((fakeVersion != null) && !fakeVersion.isEmpty()) {
                write.write("Version: " + fakeVersion + "\n");
            } else {
                write.write("Version: " + Constants.APP_VERSION + "\n");
            }
            write.write("Android: " + Constants.ANDROID_VERSION + "\n");
            write.write("Manufacturer: " + Constants.PHONE_MANUFACTURER + "\n");
            write.write("Model: " + Constants.PHONE_MODEL + "\n");
            write.write("Date: " + now + "\n");
            String crashReporterKey = null;
            if (infoProvider != null) {
                crashReporterKey = infoProvider.getContact();
            }
            // The provider's contact is preferred as the key; the device identifier is only a
            // fallback, and any exception while reading it is swallowed so the log is still
            // written.
            if ((crashReporterKey == null) || crashReporterKey.isEmpty()) {
                try {
                    crashReporterKey = Constants.getDeviceIdentifier().get();
                } catch (Throwable t) {
                }
            }
            if ((crashReporterKey != null) && !crashReporterKey.isEmpty()) {
                write.write("CrashReporter Key: " + crashReporterKey + "\n");
            }

            if (infoProvider != null) {
                String userDescription = infoProvider.getDescription();
                if (userDescription != null) {
                    // Repeats until no double newline is left, so the blank line written next
                    // stays the only separator between header and body; for example, "a\n\n\nb"
                    // becomes "a\n\nb" and then "a\nb".
                    while (userDescription.contains("\n\n")) {
                        userDescription = userDescription.replace("\n\n", "\n");
                    }
                    if (!userDescription.isEmpty()) {
                        write.write(userDescription);
                        if (!userDescription.endsWith("\n")) {
                            write.write("\n");
                        }
                    }
                }
            }
            write.write("\n");
            if ((nativeErrorMsg != null) && !nativeErrorMsg.isEmpty()) {
                write.write(nativeErrorMsg + "\n");
            }
            if ((backtrace != null) && !backtrace.isEmpty()) {
                write.write(backtrace + "\n");
            }
            write.flush();
            write.close();
            // Set only after a successful close, so a failure anywhere leaves the result null.
            logFileName = filename;
        } catch (final Throwable tte) {
            Log.d(TAG, "Can't create file " + tte.getMessage());
        } finally {
            if (write != null) {
                try {
                    write.close();
                } catch (Throwable ignored) {
                }
            }
        }

        return logFileName;
    }

    /**
     * The dump may be null, as in sendExceptionInfoFiles; the log name may also be null. The log
     * is deleted when deleteLogs is set, the zip is always deleted, and the dump is kept for a
     * retry unless the POST succeeded or retrying is disabled.
     */
    private static void uploadDumpAndLog(File dump, String logName, int logFlags, boolean deleteLogs) {
        final String urlString = System.getProperty("hockeyapp.server", "https://rink.hockeyapp.net") + "/api/2/apps/" + mHockeyappId + "/crashes/upload";

        // Without an app ID nothing is sent or deleted.
        if ((mHockeyappId != null) && !mHockeyappId.isEmpty()) {
            boolean result = false;
            boolean deleteDump = false;

            File logFile = null;
            File zipFile = null;
            if (logName != null) {
                logFile = new File(mDirectory, logName);
            }
            SharedPreferences prefs = Sylarix.getPreferences();
            // Missing preferences count as retry disabled, so the dump is deleted even when the
            // upload fails.
            if ((prefs == null) || prefs.getBoolean("DONT_RETRY_CRASH_UPLOAD", false)) {
                deleteDump = true;
            }

            try {
                MultipartEntity entity = new MultipartEntity();
                if (dump != null) {
                    entity.addPart("attachment0", new FileBody(dump));
                }
                // The millisecond stamp in the name lets cleanLogDir find zips that this finally
                // block never deleted.
                zipFile = LogHelper.createLogsZip(logFlags, mDirectory + "/logs-" + (System.currentTimeMillis()) + ".zip");
                if ((zipFile != null) && zipFile.canRead()) {
                    entity.addPart("attachment1", new FileBody(zipFile));
                }
                if (logFile != null) {
                    entity.addPart("log", new FileBody(logFile));
                }

                String userID = infoProvider.getUserID();
                // Null values are sent as the literal text "null" so the form field is always
                // present.
                if (userID == null) {
                    userID = "null";
                }
                entity.addPart("userID", new StringBody(userID));

                String contact = infoProvider.getContact();
                if (contact == null) {
                    contact = "null";
                }
                entity.addPart("contact", new StringBody(contact));

                result = postMultipartEntity(urlString, entity);
            } catch (Throwable e) {
                Log.e(TAG, "Error while sending dump: " + e.getMessage());
            } finally {
                /*
                 * dump and log has disjointed lifetime, for example we will delete logs 
				 * and keep dumps for some retries 
				 */
                if ((logFile != null) && deleteLogs) {
                    logFile.delete();
                }
                if ((dump != null) && (deleteDump || result)) {
                    dump.delete();
                }
                if (zipFile != null) {
                    zipFile.delete();
                }
                LogHelper.cleanTempLogs();
            }

        } else {
            Log.e(TAG, "attempt to send logs, but ID isn't set");
        }
    }

    /**
     * Returns true only for a 2xx response; any exception is logged and yields false.
     */
    private static boolean postMultipartEntity(String urlString, MultipartEntity entity) {
        boolean result = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) (new URL(urlString)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            long entityLength = entity.getContentLength();
            // A body length that is not positive, or too large for an int, cannot use fixed-length
            // mode, so the request switches to chunked mode with the default chunk size.
            if ((entityLength > 0) && (entityLength < Integer.MAX_VALUE)) {
                connection.setFixedLengthStreamingMode((int) entityLength);
            } else {
                Log.d(TAG, "Strange entity size " + entityLength + " will try chunked mode");
                connection.setChunkedStreamingMode(0);
            }
            connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            entity.writeTo(connection.getOutputStream());

            final int responseCode = connection.getResponseCode();
            if ((responseCode >= 200) && (responseCode < 300)) {
                result = true;
            } else {
                Log.e(TAG, "Invalid response: " + connection.getResponseMessage());
            }
        } catch (Throwable e) {
            Log.e(TAG, "Can't POST crash: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;

    }

    /**
     * If the directory is missing it is created and an empty array is returned at once. Otherwise
     * the result of Sylarix.searchForFiles for the .dmp suffix is returned as is.
     */
    public static File[] searchForDumpFiles() {
        File[] res;

        if (!TextUtils.isEmpty(mDirectory)) {
            final File dir = new File(mDirectory);
            if (!dir.exists()) {
                dir.mkdir();
                return new File[0];
            }
        } else {
            Log.e(TAG, "Can't search for dumps as file path is null");
        }
        res = Sylarix.searchForFiles(mDirectory, ".dmp");

        return res;
    }

    /**
     * Returns immediately; the log file and zip are built and posted later on the SENDER thread,
     * with no dump attached.
     */
    public static void sendExceptionInfoFiles(final String nativeErrorMsg, final String backtrace, final String fakeVersion, final int logFlags) {
        SENDER.execute(new Runnable() {
            @Override
            public void run() {

                // The thread name shows whether the worker is currently sending, which helps in
                // thread dumps.
                Thread.currentThread().setName("CrashSender - busy");

                String logFileName = createLogFile(nativeErrorMsg, backtrace, fakeVersion);

                if (logFileName != null) {
                    uploadDumpAndLog(null, logFileName, logFlags, true);
                }

                Thread.currentThread().setName("CrashSender - empty");
            }
        });
    }

    /**
     * Deletes every .dmp file without uploading it.
     */
    public static void deleteDmpFiles() {

        File[] filesDmp = searchForDumpFiles();
        if (filesDmp.length > 0) {
            Log.d(TAG, "Will delete " + filesDmp.length + " dumps");
            for (File fileDmp : filesDmp) {
                if (fileDmp.exists()) {
                    fileDmp.delete();
                }
            }
        }
    }

    public static void cleanLogDir() {
        if (mDirectory != null) {
            File crashDir = new File(mDirectory);
            if (crashDir.isDirectory()) {
                File[] names = crashDir.listFiles();
                if ((names != null) && (names.length > 0)) {
                    // Only names of the form logs-<digits>.zip are candidates, matching the names
                    // built in uploadDumpAndLog.
                    Pattern nameToCleanMatch = Pattern.compile("logs-(\\d+)\\.zip");
                    for (File file : names) {
                        if (file.isFile()) {
                            Matcher m = nameToCleanMatch.matcher(file.getName());
                            try {
                                // A digit run too long for a long throws NumberFormatException; it
                                // is caught here, the file is kept, and the loop goes on.
                                if (m.matches() && ((Long.valueOf(m.group(1)) + ZIP_CLEAN_TIMEOUT) < System.currentTimeMillis())) {
                                    Log.d(TAG, "Removing stale file " + file.getName());
                                    file.delete();
                                }
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "Invalid file name " + file.getName());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Skipped when there are no preferences or the "_MetricsManager_" flag is false; the flag
     * defaults to true.
     */
    public static void TrackEvent(String name, String propStr) {

        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null && prefs.getBoolean("_MetricsManager_", true)) {
            Map<String, String> props = new HashMap<String, String>();
            try {
                // Expects an array of two-element arrays; for example,
                // [["level","5"],["mode","x"]] becomes {level=5, mode=x}. Entries of any other
                // shape are skipped.
                JSONArray jsonProps = new JSONArray(propStr);
                for (int i = 0; i < jsonProps.length(); ++i) {
                    JSONArray prop = jsonProps.optJSONArray(i);
                    if (prop != null && prop.length() == 2) {
                        props.put(prop.getString(0), prop.getString(1));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "TrackEvent " + e.getMessage());
            }
            MetricsManager.trackEvent(name, props);
        }
    }

    public static String getDumpPath() {
        return mDirectory;
    }
}
