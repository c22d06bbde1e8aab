/*
 * Gathers diagnostic files for a report and packs them into a zip. updatePreferences caches the
 * preferences and the log, save, download and cache directories in static fields, so it has to run
 * before the other methods for their paths to be set. collectLogs tests a bitmask of flags and
 * adds matching files, and it writes temporary files (a logcat capture and a preferences dump)
 * into the log directory on the way. createLogsZip zips that list and then deletes those
 * temporaries through cleanTempLogs. cleanLogDir prunes the log directory by file count and total
 * size.
 */
package com.sylarix.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class LogHelper
{
    /**
     * Seconds saveLogcat waits for the logcat process before it kills the process and cancels the
     * task.
     */
    private static final int LOGCAT_TIMEOUT = 10; // [sec]
    private static final String TAG = "LogHelper";

    /**
     * Temporary files written into mLogPath; cleanTempLogs deletes all four by these names.
     */
    private static final String LOGCAT_FILE_NAME = "syslog.txt";
    private static final String JOIN_FILE_NAME = "full_log.txt";
    private static final String EXCEPTION_FILE_NAME = "except.log";
    private static final String PREFS_FILE_NAME = "prefs.txt";
    /**
     * Default count for logcat -t in non-debug builds; the LogcatLineLimit preference overrides
     * it.
     */
    private static final int LOGCAT_LINE_LIMIT = 2048;

    /**
     * Each flag is a distinct power of two, so flags combine with OR; for example 256 | 4096 =
     * 4352 asks collectLogs for both logcat and crash dumps.
     */
    public static final int GAME_INFO_XML = 1;
    public static final int LANDSCAPE_XML = 2;
    public static final int OTHER_LOGS_XML = 4;
    public static final int LOCAL_INFO_XML = 128;
    public static final int LOGCAT_LOG = 256;
    public static final int ANR_LOG = 512;
    public static final int SEND_REPORT_LOG = 1024;
    public static final int SEND_ON_CONNECT = 2048;
    public static final int DUMPS_WITH_LOGS = 4096;
    public static final int CITY_WITH_LOGS = 8192;
    public static final int NO_ATTACH_TO_MAIL = 16384;
    public static final int ANR_LOG_GL_DUMP = 32768;
    public static final int SEND_NATIVE_LOG_WITH_JAVA = 65536;
    public static final int TRACES_LOG = 131072;

    private static final String TRACES_FILE_PATH = "/data/anr";
    /**
     * Formatted with an empty suffix this gives traces.txt, and with "_" plus the package name it
     * gives traces_<package>.txt.
     */
    private static final String TRACES_FILE_NAME_TEMPLATE = "traces%s.txt";

    /**
     * Stays null until updatePreferences gets preferences, and while null isEnabledFor returns
     * false and getEnabledFlags returns 0.
     */
    private static SharedPreferences mPrefs = null;

    private static String mLogPath = "";
    private static String mSavePath = "";
    private static String mDownloadPath = "";
    private static String mCachePath = "";

    public static void updatePreferences()
    {
        // If no preferences are available, the earlier cached paths are left untouched.
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            mPrefs = prefs;
            mLogPath = prefs.getString("logs_path", "");
            mSavePath = prefs.getString("saves_path", "");
            mDownloadPath = prefs.getString("download_path", "");
            mCachePath = prefs.getString("cache_path", "");
        }
    }

    /**
     * Files are kept while both the size budget and the count budget are positive; size is reduced
     * only after a file is kept, so the last kept file can overrun it. With size 100, quantity 3
     * and files c(60), b(60), a(10), c leaves 40, b leaves -20, and a is deleted. Directories are
     * skipped, and the early return also skips cleanTempLogs.
     */
    public static void cleanLogDir(final File path, int size, int quantity)
    {
        if (path == null || !path.exists() || !path.isDirectory()) {
            return;
        }

        final File[] files = path.listFiles();
        if (files != null && files.length > 0) {
            // Matches the whole name, so any .xml, .bak or .zip file is deleted whatever the
            // budgets.
            final Pattern re_config = Pattern.compile(".*\\.(?:xml|bak|zip)");
            final Comparator<File> rcf_cmp = new Comparator<File>() {
                @Override
                public int compare(File obj1, File obj2)
                {
                    return obj2.getName().compareTo(obj1.getName());
                }
            };
            // Descending name order means names that sort last are counted first and are the most
            // likely to be kept.
            Arrays.sort(files, rcf_cmp);
            for (File file : files) {
                if (file.isFile()) {
                    if (size <= 0 || quantity <= 0 || re_config.matcher(file.getName()).matches()) {
                        Log.d(TAG, "Removing stale file " + file.getName());
                        file.delete();
                    } else {
                        size -= file.length();
                        quantity--;
                    }
                }
            }
        }

        LogHelper.cleanTempLogs();
    }

    public static void cleanTempLogs()
    {
        String[] filesToDelete = {JOIN_FILE_NAME, LOGCAT_FILE_NAME, EXCEPTION_FILE_NAME, PREFS_FILE_NAME};

        for (final String fileName : filesToDelete) {
            File f = new File(mLogPath, fileName);
            if (f.exists()) {
                Log.d(TAG, "Removing temp file " + fileName);
                f.delete();
            }
        }
    }

    /**
     * Overwrites full_log.txt with the lines of every file whose name contains ".txt" anywhere,
     * each line ending in '\n'. On any exception it returns null, and a partly written file may be
     * left behind.
     */
    protected static File joinLogs()
    {
        try {
            File logs = new File(mLogPath);
            File fullLog = new File(logs, JOIN_FILE_NAME);

            BufferedWriter wr = new BufferedWriter(new FileWriter(fullLog, false));
            try {

            // The listing is taken after the writer has created full_log.txt, so the name check
            // below is what keeps the output from reading itself.
            File files[] = logs.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.getName().contains(".txt") && !file.getName().equals(JOIN_FILE_NAME)) {
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        try {
                        String line;

                        while ((line = br.readLine()) != null) {
                            wr.write(line);
                            wr.append('\n');
                        }

                        } finally {
                            br.close();
                        }
                    }
                }
            }

            } finally {
                wr.close();
            }
            return fullLog;
        } catch (final Exception e) {
            Log.e(TAG, "joinLogs error: " + e.toString());
        }
        return null;
    }

    protected static File saveLogcat()
    {
        // Below API 16 no capture is made.
        if (Build.VERSION.SDK_INT < 16) {
            return null;
        }

        final File logcatFile = new File(mLogPath, LOGCAT_FILE_NAME);

        // Deleting first keeps the existence check at the end from returning a capture left over
        // from an earlier run.
        if (logcatFile.exists()) {
            logcatFile.delete();
        }

        List<String> commands = new ArrayList<>();
        commands.add("logcat");
        commands.add("-v");
        commands.add("threadtime");

        // Non-debug builds keep only the last N buffered lines, while debug builds dump the whole
        // buffer.
        if (!Sylarix.isDebugBuild()) {
            commands.add("-t");
            commands.add(Integer.toString(mPrefs != null ? mPrefs.getInt("LogcatLineLimit", LOGCAT_LINE_LIMIT) : LOGCAT_LINE_LIMIT));
        }

        // -d dumps the buffer and exits instead of streaming, which is what lets the task finish;
        // -f writes to the file.
        commands.add("-d");
        commands.add("-f");
        commands.add(logcatFile.getAbsolutePath());

        if (Sylarix.isDebugBuild()) {
            // Silences the SylarixEngine tag in debug builds.
            commands.add("SylarixEngine:S");
        }

        // Default filter of Debug priority for all tags, given after any tag-specific filter.
        commands.add("*:D");

        // run logcat in a separate thread so it can be abandoned after a timeout
        ProcessCallable pc = new ProcessCallable(commands, null, true);
        // The task runs on its own thread so get can time out; on timeout or interruption the
        // process is killed before the task is cancelled.
        FutureTask<Integer> task = new FutureTask<Integer>(pc);
        new Thread(task, "log getter").start();
        try {
            Integer returnCode = task.get(LOGCAT_TIMEOUT, TimeUnit.SECONDS);
            // The null test comes first so that returnCode != 0 never unboxes null.
            if (returnCode == null || returnCode != 0) {
                Log.e(TAG, "Logcat exit code " + returnCode);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while waiting for logcat: " + e.toString());
            if (!task.isDone()) {
                Log.d(TAG, "Cancelling task");
                pc.killProcess();
                task.cancel(true);
            }
        }

        // After a timeout the file may still exist with partial output and is returned anyway.
        return logcatFile.exists() ? logcatFile : null;
    }

    protected static void dumpSharedPrefs()
    {
        // Without preferences nothing is written, and collectLogs then finds no prefs.txt to add.
        if (mPrefs != null) {
            final File ff = new File(mLogPath, PREFS_FILE_NAME);
            try {
                final BufferedWriter wr = new BufferedWriter(new FileWriter(ff, false));
                try {
                    final Map<String, ?> prefs = mPrefs.getAll();
                    // The dump is the Map's toString form of every preference, not a parseable
                    // preferences file.
                    wr.write(prefs.toString());
                } finally {
                    wr.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "Can't dump preferences: " + e);
            }
        }
    }

    /**
     * Missing or unreadable files and null or empty arguments are skipped without error.
     */
    public static void addFile(final String path, final String name, ArrayList<File> output)
    {
        if (output == null || path == null || path.isEmpty() || name == null || name.isEmpty()) {
            return;
        }

        final File file = new File(path, name);
        if (file.exists() && file.canRead()) {
            output.add(file);
        }
    }

    public static void addLogFiles(ArrayList<File> output)
    {
        if (output == null) {
            return;
        }

        final File[] logFiles = new File(mLogPath).listFiles();
        if (logFiles != null && logFiles.length > 0) {
            for (final File file : logFiles) {
                // Unlike joinLogs this requires a ".txt" suffix, and it also picks up syslog.txt
                // or full_log.txt if they are already present.
                if (file.getName().endsWith(".txt") && file.canRead()) {
                    output.add(file);
                }
            }
        }
    }

    /**
     * Synchronized on the class, so concurrent calls cannot overwrite each other's temporary
     * files. Zero or negative flags give an empty list, and the files are in the order the flags
     * are tested.
     */
    public static synchronized ArrayList<File> collectLogs(int logFlags)
    {
        ArrayList<File> files = new ArrayList<>();

        if (logFlags > 0) {
            if ((logFlags & GAME_INFO_XML) == GAME_INFO_XML) {
                addFile(mSavePath, "mGameInfo.xml", files);
                addFile(mSavePath, "mGameInfo.bak", files);
            }
            if ((logFlags & LANDSCAPE_XML) == LANDSCAPE_XML) {
                addFile(mSavePath, "Landscape.xml", files);
            }
            if ((logFlags & OTHER_LOGS_XML) == OTHER_LOGS_XML) {
                addLogFiles(files);
            }
            if ((logFlags & LOCAL_INFO_XML) == LOCAL_INFO_XML) {
                addFile(mSavePath, "LocalInfo.xml", files);
                addFile(mDownloadPath, "packages.xml", files);
                // The dump must come before the addFile call below, which adds prefs.txt only if
                // it exists.
                dumpSharedPrefs();
                addFile(mLogPath, PREFS_FILE_NAME, files);
                addFile(mCachePath, "CrashStats.xml", files);
            }
            if ((logFlags & LOGCAT_LOG) == LOGCAT_LOG) {
                File logcat = saveLogcat();
                if (logcat != null && logcat.exists() && logcat.canRead()) {
                    files.add(logcat);
                }
            }
            if ((logFlags & SEND_REPORT_LOG) == SEND_REPORT_LOG) {
                addFile(mLogPath, EXCEPTION_FILE_NAME, files);
            }
            if ((logFlags & DUMPS_WITH_LOGS) == DUMPS_WITH_LOGS) {
                final String filter = ".dmp";
                final Context ctx = Sylarix.getContext();
                final String path = Sylarix.getCrashDumpPath(ctx);
                // Candidates come from Sylarix.searchForFiles with a ".dmp" filter, and each is
                // rechecked for existence and readability.
                for (final File dump : Sylarix.searchForFiles(path, filter)) {
                    if (dump.exists() && dump.canRead()) {
                        files.add(dump);
                    }
                }
            }
            if ((logFlags & CITY_WITH_LOGS) == CITY_WITH_LOGS) {
                final File[] cityFiles = new File(mCachePath).listFiles();
                if (cityFiles != null && cityFiles.length > 0) {
                    for (final File cityFile : cityFiles) {
                        if (cityFile.getName().endsWith(".city") && cityFile.canRead()) {
                            // Goes through addFile by name, which repeats the existence and
                            // readability checks on the same cache file.
                            addFile(mCachePath, cityFile.getName(), files);
                        }
                    }
                }
            }
            if ((logFlags & TRACES_LOG) == TRACES_LOG) {
                addFile(TRACES_FILE_PATH, String.format(TRACES_FILE_NAME_TEMPLATE, ""), files);
                addFile(TRACES_FILE_PATH, String.format(TRACES_FILE_NAME_TEMPLATE, "_" + Sylarix.getPackageName()), files);
            }
        }
        return files;
    }

    public static synchronized File createLogsZip(int logFlags, final String name)
    {
        ArrayList<File> logs = LogHelper.collectLogs(logFlags);

        if (logs != null && !logs.isEmpty()) {
            // cleanTempLogs runs even when zip returns null, and the nested collectLogs call
            // reuses the class lock this method already holds.
            File zip = Sylarix.zip(logs, name);
            LogHelper.cleanTempLogs();
            return zip;
        }
        return null;
    }

    public static boolean isEnabledFor(int mode)
    {
        // Every bit of mode must be set: with AddLogFiles 260 (256 | 4), mode 256 or 260 is true
        // but 264 is false.
        return mPrefs != null && (mPrefs.getInt("AddLogFiles", 0) & mode) == mode;
    }

    public static int getEnabledFlags()
    {
        return mPrefs != null ? mPrefs.getInt("AddLogFiles", 0) : 0;
    }
}
