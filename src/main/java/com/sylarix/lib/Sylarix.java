/*
 * Static bridge between the Android app layer and the native game library, which is loaded when
 * the class is first used and reached through the native methods declared here. onCreate must run
 * first: it stores the context and activity, sets up preferences, log, report and crash-dump
 * directories, the memory limit and a main-thread Handler, and most other helpers read that shared
 * static state. The rest answers device, display, memory, storage, network and install queries,
 * mostly caching results in volatile static fields with -1 meaning "not computed yet". It also
 * queues work for the GL thread or renderer, stashing it until the view exists, and throttles
 * rendering with a Timer.
 */
package com.sylarix.lib;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;

public class Sylarix
{
    static {
        // Runs once, when the class is first initialised, so every native method below is bound
        // before any caller can reach it; if either library fails to load, the class fails to
        // initialise and every later use of it throws.
        System.loadLibrary("openal");
        System.loadLibrary("game");
    }

    public static native void nativeSetAnchorPoint(int x, int y, boolean needFix);

    public static native void nativeRotationChange();

    public static native void nativeOnCreate();

    public static native void nativeOnPause();

    public static native void nativeOnResume();

    public static native void nativeOnStart();

    public static native void nativeOnStop();

    public static native void nativeRender();

    public static native void nativeOnDestroy();

    public static native void nativeOnLowMemory();

    public static native void nativeSuspendAlContext();

    public static native void nativeSetGlThread();

    public static native String nativeBuildDate();

    public static native String nativeBuildTime();

    public static native String nativeBuildAbi();

    public static native boolean nativeIsSupportBuild();

    public static native boolean nativeIsDebugBuild();

    public static native boolean nativeIsChineseJurisdiction();

    public static native boolean nativeIsSaving();

    public static native void nativeScale(float scale);

    public static native void nativeScaleEnd();

    public static native void nativeScaleBegin();

    public static native void nativeTouch(int msg, int x, int y);

    public static native void nativeCancelMouse();

    public static native void nativeInitBreakpad();

    public static native void nativeCreateBrekpadDMP();

    public static native void nativeDisableInput(boolean disable);

    public static native void nativeExecuteInGlThread(long function);

    public static native String nativeGetUserInfo();

    public static native int nativeGetIapSum();

    public static native int nativeGetDaysEnteredGame();

    public static native boolean nativeGameInfoIsLoaded();

    public static native void nativeMainThreadQueueExecute();

    public static native void nativeLoadingViewWasHidden();

    public static native void nativeResize(int w, int h);

    // Store types
    public final static int STORE_TYPE_OTHER = 0;
    /**
     * Values returned by getStoreType, chosen by comparing the "app_store" string resource;
     * IsValidInstaller only accepts installers for the GOOGLE and AMAZON values.
     */
    public final static int STORE_TYPE_GOOGLE = 1;
    public final static int STORE_TYPE_AMAZON = 2;
    public final static int STORE_TYPE_APPLE = 3;

    // STORAGE DIR CONFIG
    private static final int DEFAULT_MIN_FREE_SPACE = 50 * 1024 * 1024;
    /**
     * Defaults passed to LogHelper.cleanLogDir in onCreate when the "maxLogsNum" and "maxLogsSize"
     * preferences are missing; the size is 5 * 1024 * 1024 = 5,242,880.
     */
    private static final int DEFAULT_MAX_LOGS_NUM = 20;
    private static final int DEFAULT_MAX_LOGS_SIZE = 5 * 1024 * 1024;
    /**
     * Directories under the external files dir, filled in by initPreferences only while still
     * empty, so a value set beforehand is kept.
     */
    public static String CRASH_DUMP_PATH = null;
    public static String LOGS_PATH = null;
    public static String REPORT_PATH = null;
    /**
     * Volatile so that values written in onCreate are visible to the GL, timer and background
     * threads that read them.
     */
    private volatile static SylarixActivity mActivity = null;
    private volatile static Context mContext = null;
    private volatile static SharedPreferences mPreferences = null;
    private static ConnectivityManager connMgr = null;
    // Date and time of the activity creation (in milliseconds)
    private volatile static long mActivityCreatedTimestamp = 0;
    private final static String ADVERTISING_ID_PARAM = "AdvertisingId";
    private final static String UNIQUE_DEVICE_ID_PARAM = "UniqueDeviceId";
    private static final Object uniqueIdlocker = new Object();
    private static final Object advertisingIdlocker = new Object();
    // Delay after activity creation before the Android ID is used as device id
    private static final int TIME_BEFORE_USING_ANDROID_ID = 10000; // 10 sec
    /**
     * Memory limit in megabytes; it stays 16 until onCreate replaces it with the smaller of the
     * heap limit and the memory class.
     */
    private static volatile int mMemoryLimit = 16;
    /**
     * Tri-state caches: -1 means not yet computed, 0 false, 1 true; each accessor fills its cache
     * on first use.
     */
    private static volatile byte isDebug = -1;
    private static volatile byte isSupport = -1;
    private static volatile byte mediumMemoryDevice = -1;
    private static volatile byte isDeviceRooted = -1;
    private static volatile byte installerChecked = -1;
    private static volatile byte immersiveModeAvailable = -1;
    private static volatile int versionCode = -1;
    private static volatile String versionName = "";
    private static volatile String libPath = "";
    /**
     * Package-visible instance shared with the keyboard code.
     */
    static KeyboardStateReceiver mKbdState = new KeyboardStateReceiver();
    /**
     * The active render timer and its rate, both changed only inside the synchronized
     * limitRenderFps.
     */
    private static Timer renderTimer = null;
    private static int renderFps = 0;
    /**
     * Runnables that arrive before the GL view exists; runOnGLThread drains them in arrival order
     * once it does. The list itself is the lock.
     */
    private static List<Runnable> mEventsForGLThread = new ArrayList<>();
    /**
     * Time at which the most recently scheduled debug toast shows; it can lie in the future while
     * toasts are still queued.
     */
    private static long lastShownToastTime = 0;
    /**
     * Lazy cache for IsChineseJurisdiction; the boolean flag records whether the native answer has
     * been read.
     */
    private static boolean chineseJurisdiction = false;
    private static boolean hasReadChineseJurisdiction = false;
    public static Bundle launchOptions = new Bundle();
    /**
     * Runnables held for the renderer until the activity, GL view and renderer all exist; separate
     * from mEventsForGLThread, and used as its own lock.
     */
    private static final ArrayList<Runnable> mRenderQueueStash = new ArrayList<>();
    /**
     * Diagonal in inches above which a non-tablet counts as a phablet.
     */
    private static final double PHABLET_DIAGONAL_MIN = 5.49;
    /**
     * Created in onCreate, so it posts to the looper of the thread that called onCreate;
     * showDebugToast depends on it.
     */
    private static Handler handler;

    public static boolean checkInetPermission(Context context)
    {
        // Both INTERNET and ACCESS_NETWORK_STATE must be granted; one missing makes the result
        // false.
        boolean isInetPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED;
        isInetPermission = isInetPermission && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
        return isInetPermission;
    }

    public static boolean checkFreeSpace()
    {
        // Stays false when there is no external files dir or it does not exist, so missing storage
        // reads as "not enough space".
        boolean isEnoughSpace = false;
        if (getExternalFilesDir() != null) {
            final File externalFilesDir = new File(getExternalFilesDir());
            if (externalFilesDir.exists()) {
                int minFreeSpace = DEFAULT_MIN_FREE_SPACE;
                final SharedPreferences preferences = getPreferences();
                if (preferences != null) {
                    // The preference can raise or lower the threshold; without preferences the
                    // 52,428,800-byte default applies.
                    minFreeSpace = preferences.getInt("MinFreeSpace", DEFAULT_MIN_FREE_SPACE);
                }
                isEnoughSpace = externalFilesDir.getFreeSpace() >= minFreeSpace;
            }
        }
        return isEnoughSpace;
    }

    public static void showDebugToast(final String message)
    {
        final SharedPreferences preferences = getPreferences();
        // Toasts are on by default; with no preferences, or with "_DebugToast_" set to false,
        // nothing is shown.
        if (preferences == null || !preferences.getBoolean("_DebugToast_", true)) {
            return;
        }
        // Keeps toasts at least 2000 ms apart. Shown 500 ms ago: delay = 2000 - 500 = 1500. When a
        // toast is still pending 1500 ms ahead, the difference is -1500, so delay = 3500, which
        // puts this one 2000 ms after the pending one.
        long delay = System.currentTimeMillis() - lastShownToastTime;
        if (delay > 2000) {
            delay = 0;
        } else {
            delay = 2000 - delay;
        }
        // Records when this toast will appear, not when it was requested, so the next call queues
        // behind it.
        lastShownToastTime = System.currentTimeMillis() + delay;
        handler.postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                // Runs on the Handler's thread and uses the application context stored by
                // onCreate.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        }, delay);
    }

    /**
     * Decides whether the native crash handler is installed; onCreate calls this before
     * nativeInitBreakpad.
     */
    public static boolean activeCrashReport()
    {
        final SharedPreferences preferences = getPreferences();
        // Without preferences crash reporting defaults to on, so early failures can still be
        // reported.
        if (preferences == null) {
            Log.w(TAG, "Preferences not ready, HockeyApp will be enabled");
            return true;
        } else if (preferences.getBoolean("_HockeyApp_", true) &&
                (isDebugBuild() ||
                        IsValidInstaller() ||
                        !preferences.getBoolean("SendNotStoreReportDisabled", true)) &&
                IsValidPackageName() &&
                !preferences.getBoolean("DisableCrashReport", false) &&
                !preferences.getBoolean("CRFailed", false)) {
            return true;
        }
        // If the checks fail, support builds still report.
        return isSupportBuild();
    }

    public static long getExecutableTimestamp()
    {
        long result = 0;
        try {
            // firstInstallTime is milliseconds since the epoch; the result is 0 on old SDKs or
            // when the lookup fails.
            if (Build.VERSION.SDK_INT > 8) {
                result = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).firstInstallTime;
            }
        } catch (Exception err) {
            Log.e(TAG, err.getMessage());
        }
        return result;
    }

    public static String getDeviceName()
    {
        // Falls back to an empty string rather than null when the field cannot be read.
        String result = "";
        try {
            result = Build.MODEL;
        } catch (Exception err) {
        }
        return result;
    }

    public static String getManufacturer()
    {
        String result = "";
        try {
            result = Build.MANUFACTURER;
        } catch (Exception err) {
        }
        return result;
    }

    public static String getAppVersion()
    {
        String result = "";
        // The version name is read once and cached; when the package lookup fails, "" is returned
        // and nothing is cached.
        if (TextUtils.isEmpty(versionName)) {
            try {
                versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return result;
            }
        }
        return versionName;
    }

    public static int getAppVersionCode()
    {
        return getAppVersionCode(mContext);
    }

    public static int getAppVersionCode(Context context)
    {
        // A non-positive cache means not loaded yet. On lookup failure 0 is returned and the next
        // call tries again.
        if (versionCode <= 0) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }
        return versionCode;
    }

    public static String getCrashDumpPath(Context context)
    {
        // Version-specific subfolder, for example <external files>/crash_dump/42 for version code
        // 42, so dumps from different builds stay apart.
        return context.getExternalFilesDir(null) + "/crash_dump/" + getAppVersionCode(context);
    }

    public static DisplayMetrics getDisplayMetrics()
    {
        // Uses getMetrics, the app-usable area; getRealDisplayMetrics gives the full panel on API
        // 17 and up.
        DisplayMetrics dm = new DisplayMetrics();
        final Context context = getContext();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static DisplayMetrics getRealDisplayMetrics()
    {
        final DisplayMetrics realMetrics = new DisplayMetrics();
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics exists only from API 17; older devices fall back to the usable area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(realMetrics);
        } else {
            wm.getDefaultDisplay().getMetrics(realMetrics);
        }
        return realMetrics;
    }

    public static Point getRealScreenSize()
    {
        final Point size = new Point();
        // Needs mActivity; any failure, including an activity that is not set yet, is logged and
        // leaves the size at 0x0.
        try {
            final Display display = mActivity.getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else {
                display.getSize(size);
            }
        } catch (Exception err) {
            Log.e(TAG, "Exception " + err.getMessage());
        }
        return size;
    }

    static double getDisplayDiagonal()
    {
        // Diagonal in inches from real pixels and per-axis dpi. Example: 1080x1920 at 400 dpi
        // gives 2.7 and 4.8 in, sqrt(7.29 + 23.04) ≈ 5.51.
        final DisplayMetrics realMetrics = getRealDisplayMetrics();
        final float realWidthInch = (float) realMetrics.widthPixels / realMetrics.xdpi;
        final float realHeightInch = (float) realMetrics.heightPixels / realMetrics.ydpi;
        return Math.sqrt(realWidthInch * realWidthInch + realHeightInch * realHeightInch);
    }

    public static int getCurrentDeviceOrientation()
    {
        if (mContext != null) {
            final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            final Display display = wm.getDefaultDisplay();
            if (display != null) {
                // One of the Surface.ROTATION_* values 0 to 3; the 0 fallback below cannot be told
                // apart from ROTATION_0.
                return display.getRotation();
            }
        }
        Log.e(TAG, "Sylarix.getCurrentDeviceOrientation() context is null");

        return 0;
    }

    public static boolean isAutoRotate()
    {
        if (mContext != null) {
            // Reads the system auto-rotate setting; a missing setting counts as off.
            return Settings.System.getInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        }

        Log.e(TAG, "Sylarix.isAutoRotate() context is null");

        return false;
    }

    public static float getDeviceNativeScale()
    {
        DisplayMetrics dm = getDisplayMetrics();
        // Densities below about 1 (for example 0.75) are raised to 1.0, so the scale is never
        // below 1.
        return (dm.density > 0.99f) ? dm.density : 1.0f;
    }

    static float getDeviceAspect()
    {
        DisplayMetrics dm = getDisplayMetrics();
        float result = 0f;
        // Width over height, for example 1280x800 gives 1.6; returns 0 when the height is 0, which
        // isDeviceTablet treats as "no aspect".
        if (dm.heightPixels != 0) {
            result = (float) dm.widthPixels / (float) dm.heightPixels;
        }
        return result;
    }

    public static int getDeviceScreenWidth()
    {
        return getDisplayMetrics().widthPixels;
    }

    public static int getDeviceScreenHeight()
    {
        return getDisplayMetrics().heightPixels;
    }

    public static int getDeviceScreenDPI()
    {
        return getDisplayMetrics().densityDpi;
    }

    public static int getTimeZone()
    {
        TimeZone tz = TimeZone.getDefault();
        // Offset from UTC in seconds at the current moment, daylight saving included; UTC+3 gives
        // 10800.
        return tz.getOffset(System.currentTimeMillis()) / 1000;
    }

    public static String getDeviceLanguage()
    {
        String result = "";
        try {
            Locale current = Locale.getDefault();
            result = current.getLanguage();
        } catch (Exception err) {
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static String getLocaleCountryCode()
    {
        String result = "";
        try {
            // API 24 and up has a locale list, so its first entry is used; on failure the method
            // returns an error text, not an empty string.
            result = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? mContext.getResources().getConfiguration().locale : mContext.getResources().getConfiguration().getLocales().get(0)).getCountry();
        } catch (Exception err) {
            Log.e(TAG, err.getMessage());
            result = "Exception getLocaleCountryCode";
        }
        return result;
    }

    public static int getVersionSDK()
    {
        return (int) Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion()
    {
        String result = "";
        try {
            result = Build.VERSION.RELEASE;
        } catch (Exception err) {
        }
        return result;
    }

    public static long GetAvailableSpace(String path)
    {
        long result;
        try {
            // Bytes free on the partition; File.getFreeSpace gives 0 for a path that names no
            // partition, and -1 here means an exception was thrown.
            result = new File(path).getFreeSpace();
        } catch (Exception err) {
            Log.e(TAG, "Can't get free space for " + path);
            result = -1;
        }
        return result;
    }

    private static ConnectivityManager getConnectivityManager()
    {
        // Cached after the first successful lookup; it stays null, and is retried, while no
        // context is set.
        if (connMgr == null && mContext != null) {
            try {
                connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (NullPointerException err) {
                Log.e(TAG, "NPE while getting ConnectivityManager: " + err.getMessage());
            }
        }
        return connMgr;
    }

    public static NetworkInfo getNetworkInfo()
    {
        // Null when there is no manager or no active network.
        return getConnectivityManager() != null ? getConnectivityManager().getActiveNetworkInfo() : null;
    }

    public static String getInternetConnectionType()
    {
        // "No" unless the active network is connected. WiMAX is reported as "WiFi", and any
        // unlisted type falls to "Mobile".
        String connectionType = "No";
        NetworkInfo info = getNetworkInfo();
        if (info != null && info.isConnected()) {
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                    connectionType = "WiFi";
                    break;
                case ConnectivityManager.TYPE_BLUETOOTH:
                    connectionType = "Bluetooth";
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    connectionType = "Ethernet";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                default:
                    connectionType = "Mobile";
                    break;
            }
        }
        return connectionType;
    }

    public static String getFacebookAppPage()
    {
        // Empty string when the resource is not defined.
        return getString("FacebookAppPage", "");
    }

    public static Context getContext()
    {
        return mContext;
    }

    public static void initPreferences(Context ctx)
    {
        // Idempotent: once preferences exist, later calls change nothing, even with a different
        // context.
        if (mPreferences != null) { return; }
        if (ctx != null) {
            mPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
            // Each path is set only when empty, so values assigned before the first call win.
            if (TextUtils.isEmpty(LOGS_PATH)) { LOGS_PATH = ctx.getExternalFilesDir(null) + "/logs"; }
            if (TextUtils.isEmpty(REPORT_PATH)) { REPORT_PATH = ctx.getExternalFilesDir(null) + "/report"; }
            if (TextUtils.isEmpty(CRASH_DUMP_PATH)) { CRASH_DUMP_PATH = getCrashDumpPath(ctx); }
            if (mPreferences == null) {
                Log.e(TAG, "null preferences after init");
            } else {
                final SharedPreferences.Editor edit = mPreferences.edit();
                // Both apply calls come from the same editor; the second commits the second key,
                // and both paths end up stored.
                edit.putString("logs_path", LOGS_PATH).apply();
                edit.putString("dump_path", CRASH_DUMP_PATH).apply();
            }
        } else {
            Log.e(TAG, "Can't init preferences: null context");
        }
    }

    /**
     * Must run on a thread with a Looper, because new Handler() needs one. It must also run before
     * most other methods, which rely on mContext, mPreferences and the paths set here.
     */
    public static void onCreate(Context context)
    {
        handler = new Handler();
        mContext = context;
        initPreferences(context);
        // Heap limit in MB compared with the memory class; for example, a 256 MB heap and a class
        // of 192 give mMemoryLimit = 192.
        final int memoryLimit = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final int nativeLimit = am.getMemoryClass();
        mMemoryLimit = Math.min(memoryLimit, nativeLimit);
        // Runs after initPreferences so LogHelper sees the loaded preferences.
        LogHelper.updatePreferences();
        File file = new File(LOGS_PATH);
        // An existing log directory is pruned to the configured count and size; a missing one is
        // only created.
        if (file.exists()) {
            int maxSize = mPreferences.getInt("maxLogsSize", DEFAULT_MAX_LOGS_SIZE);
            int maxLogsNum = mPreferences.getInt("maxLogsNum", DEFAULT_MAX_LOGS_NUM);
            LogHelper.cleanLogDir(file, maxSize, maxLogsNum);
        } else {
            file.mkdirs();
        }
        file = new File(REPORT_PATH);
        if (!file.exists()) { file.mkdirs(); }

        // mkdirs is a no-op when the directory exists. The dump directory is created before the
        // native crash handler is set up.
        file = new File(CRASH_DUMP_PATH + "/");
        file.mkdirs();
        if (activeCrashReport()) { nativeInitBreakpad(); }
        else {
            Log.d(TAG, "Breakpad disabled");
        }

        // Warms the ConnectivityManager cache now that a context exists.
        getConnectivityManager();

        KeyboardManager.init(mContext);
    }

    public static void onCreate(SylarixActivity sylarixActivity)
    {
        // The activity is stored before delegating, so code run during onCreate(Context) can
        // already see it.
        mActivity = sylarixActivity;
        onCreate(sylarixActivity.getApplicationContext());
        // Set last; it starts the 10-second window checked by uniqueDeviceIdentifier. Calling only
        // the Context overload leaves it at 0, so the Android ID fallback never happens.
        mActivityCreatedTimestamp = System.currentTimeMillis();
    }

    public static void onLoadConsts()
    {
        if (mActivity != null) {
            // Keyboard constants are applied on the UI thread; before an activity exists the call
            // is dropped, not queued.
            mActivity.runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    KeyboardManager.onLoadConsts();
                }
            });
        } else {
            Log.d(TAG, "Skipped onLoadConsts: mActivity not ready");
        }
    }

    public static SharedPreferences getPreferences()
    {
        // Lazy fallback for code that runs before initPreferences. Unlike initPreferences, it does
        // not set the log, report or dump paths; it returns null while no context is known.
        if (mPreferences == null && mContext != null) { mPreferences = PreferenceManager.getDefaultSharedPreferences(mContext); }
        return mPreferences;
    }

    // возвращает рутован ли девайс
    private static boolean checkRooted()
    {
        // Root is reported if su is found in any listed directory, if the build tags contain
        // "test-keys", or if the listed APK exists.
        boolean isRooted = false;
        String su = "su";
        String[] locations = {"/sbin/", "/system/bin/", "/system/xbin/",
                "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/"};
        for (String location : locations) {
            if (new File(location + su).exists()) {
                isRooted = true;
                break;
            }
        }
        final String buildTags = Build.TAGS;
        if ((buildTags != null && buildTags.contains("test-keys")) || new File("/system/app/Superuser.apk").exists()) { isRooted = true; }

        return isRooted;
    }

    public static boolean deviceRooted()
    {
        // Evaluated once and cached; resetDeviceRooted clears the cache so the next call scans
        // again.
        if (isDeviceRooted < 0) { isDeviceRooted = (byte) (checkRooted() ? 1 : 0); }
        return isDeviceRooted == 1;
    }

    public static void resetDeviceRooted()
    {
        isDeviceRooted = -1;
    }

    public static boolean IsValidPackageName()
    {
        // Treated as valid when preferences are missing, when "_ValidatePackageName_" is false, or
        // when the package name is empty.
        boolean isValid = true;
        String packageName;
        final SharedPreferences preferences = getPreferences();
        if (preferences != null && preferences.getBoolean("_ValidatePackageName_", true)) {
            packageName = getPackageName();
            if (packageName != null && !packageName.isEmpty()) {
                // Only the three listed package names pass.
                if (!(packageName.equals("com.sylarix.township") ||
                        packageName.equals("com.sylarix.township.amazon") ||
                        packageName.equals("com.sylarix.townshipfort"))) {
                    isValid = false;
                }
            }

            if (!isValid) {
                // The failure is recorded once under "PNCheckFailed", unless
                // "_ValidatePackageBannedOff_" is set.
                if (!preferences.getBoolean("_ValidatePackageBannedOff_", false) &&
                        !preferences.getBoolean("PNCheckFailed", false)) { preferences.edit().putBoolean("PNCheckFailed", true).apply(); }
            }
        }
        return isValid;
    }

    public static void PrintUserDefaults()
    {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            Map<String, ?> prefsMap = preferences.getAll();
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                Log.d("Sylarix pref", entry.getKey() + ": " + entry.getValue().toString());
            }
        }
    }

    public static boolean IsChineseJurisdiction()
    {
        // The first native answer is cached for the life of the process.
        if (hasReadChineseJurisdiction) { return chineseJurisdiction; }
        else {
            hasReadChineseJurisdiction = true;
            chineseJurisdiction = nativeIsChineseJurisdiction();
        }
        return chineseJurisdiction;
    }

    public static String uniqueDeviceIdentifier()
    {
        // Shares its lock with setUniqueDeviceIdentifier, so the read, check and store below
        // cannot interleave with another write.
        synchronized (uniqueIdlocker) {
            String uniqueId = uniqueDeviceIdPrefs();
            // True only after onCreate(SylarixActivity) has run and more than 10,000 ms have
            // passed. Created at t = 0: a call at 4 s returns the stored value (maybe ""), while a
            // call at 12 s with nothing stored adopts the Android ID.
            final boolean afterAppStart = mActivityCreatedTimestamp > 0 &&
                    (System.currentTimeMillis() - mActivityCreatedTimestamp) > TIME_BEFORE_USING_ANDROID_ID;

            if (TextUtils.isEmpty(uniqueId) && afterAppStart) {
                uniqueId = getAndroidId();
                // The Android ID is saved, so later calls return it from preferences without
                // reaching this branch.
                if (!TextUtils.isEmpty(uniqueId)) { setUniqueDeviceIdentifier(uniqueId); }
            }
            return uniqueId;
        }
    }

    private static String uniqueDeviceIdPrefs()
    {
        // Returns "" when nothing has been stored.
        return getPreferences().getString(UNIQUE_DEVICE_ID_PARAM, "");
    }

    public static void setUniqueDeviceIdentifier(String deviceId)
    {
        synchronized (uniqueIdlocker) {
            getPreferences().edit().putString(UNIQUE_DEVICE_ID_PARAM, deviceId).apply();
        }
    }

    public static String getAndroidId()
    {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAdvertisingId()
    {
        synchronized (advertisingIdlocker) {
            // Returns whatever setAdvertisingId last stored, or "" until it is called.
            return getPreferences().getString(ADVERTISING_ID_PARAM, "");
        }
    }

    public static void setAdvertisingId(String id)
    {
        synchronized (advertisingIdlocker) {
            getPreferences().edit().putString(ADVERTISING_ID_PARAM, id).apply();
        }
    }

    public static SylarixActivity getActivity()
    {
        return mActivity;
    }

    public static Activity getDefaultActivity()
    {
        // Same object as getActivity, typed as a plain Activity.
        return mActivity;
    }

    public static void killGameProcess()
    {
        if (mActivity != null) {
            // Posted to the UI thread, where the AsyncTask is created and executed; without an
            // activity nothing happens.
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    final AsyncTask<Void, Void, Void> killGameTask = new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params)
                        {
                            // Wait until the game has finished saving before killing the process
                            while (nativeIsSaving()) {
                                try {
                                    Thread.currentThread();
                                    Thread.sleep(500);
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                            return null;
                        }
                    };
                    Log.i(TAG, "start waiting killGameTask");
                    killGameTask.execute();
                }
            });
        }
    }

    public static boolean haveInstalledApp(String fullPackageName)
    {
        // Locks the same list the refresh threads lock, so this blocks while a refresh is running
        // and never sees a half-built list.
        synchronized (installedPackages) {
            // Debug builds log names outside knownPackages; the fast refresh checks only those
            // names.
            if (Sylarix.isDebugBuild() && !Arrays.asList(knownPackages).contains(fullPackageName)) {
                Log.e(TAG, "haveInstalledApp, unknown package name: " + fullPackageName);
            }

            // Returns false until some refresh has started, because a zero time means the list was
            // never filled.
            if (installedListUpdateTime == 0) {
                Log.e(TAG, "Check for installed package before update.");
                return false;
            }
            return installedPackages.contains(fullPackageName);
        }
    }

    /**
     * Filled by the refresh threads; in fast mode it holds only installed entries from
     * knownPackages, otherwise every non-system package.
     */
    private static List<String> installedPackages = new ArrayList<>();
    /**
     * Epoch seconds before which a new refresh is skipped; 0 means never refreshed.
     */
    private static long installedListUpdateTime = 0;
    /**
     * The only names the fast refresh queries, one by one.
     */
    private static final String[] knownPackages = new String[]{
            "com.sylarix.fishdomdd.kindle",
            "com.sylarix.gardenscapes.amazon",
            "com.sylarix.homescapes.amazon",
            "com.sylarix.skycharms_amazon",
            "com.sylarix.fishdomdd.gplay",
            "com.sylarix.gardenscapes",
            "com.sylarix.homescapes",
            "com.sylarix.skycharms_gplay",
    };

    private static boolean isPackageInstalled(String fullPackageName, PackageManager pm)
    {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which maps to false.
            pm.getPackageInfo(fullPackageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException err) {
        }
        return false;
    }

    /**
     * Minimum seconds between two refreshes of the installed list.
     */
    private final static int INSTALLED_APPS_CHECK_INTERVAL = 15;

    private static boolean useFastUpdateInstalledApps()
    {
        final SharedPreferences preferences = getPreferences();
        // Defaults to the fast path; without preferences the full scan is used.
        return preferences != null && preferences.getBoolean("UseFastUpdateInstalledApps", true);
    }

    public static void updateInstalledApps()
    {
        // Starts a background thread and returns at once; results reach haveInstalledApp only
        // after that thread finishes.
        if (useFastUpdateInstalledApps()) {
            updateKnownInstalledApps();
        } else {
            updateAllInstalledApps();
        }
    }

    private static void updateKnownInstalledApps()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (installedPackages) {
                    final long now = System.currentTimeMillis() / 1000;
                    // Throttle: a refresh at now = 1000 sets the time to 1015, so runs before 1015
                    // return early and a run at 1015 goes ahead.
                    if (installedListUpdateTime > now) { return; }

                    // The next allowed time is set before the PackageManager check, so a failed
                    // attempt also blocks retries for 15 seconds.
                    installedListUpdateTime = now + INSTALLED_APPS_CHECK_INTERVAL;

                    PackageManager pm = mContext != null ? mContext.getPackageManager() : null;
                    if (pm == null) {
                        Log.e(TAG, "updateKnownInstalledApps, pm is null");
                        return;
                    }
                    // Clearing and refilling inside the lock means readers see either the old or
                    // the new list.
                    installedPackages.clear();
                    for (final String fullName : knownPackages) {
                        if (isPackageInstalled(fullName, pm)) { installedPackages.add(fullName); }
                    }
                }
            }
        }, "updateKnownInstalledApps").start();
    }

    private static void updateAllInstalledApps()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (installedPackages) {
                    long timestamp = System.currentTimeMillis() / 1000;
                    // Same 15-second throttle as the fast refresh, sharing the same timestamp.
                    if (installedListUpdateTime > timestamp) { return; }

                    installedListUpdateTime = timestamp + INSTALLED_APPS_CHECK_INTERVAL;

                    PackageManager pm = mContext != null ? mContext.getPackageManager() : null;
                    if (pm == null) {
                        Log.e(TAG, "updateKnownInstalledApps, pm is null");
                        return;
                    }

                    List<ApplicationInfo> apps;
                    try {
                        apps = pm.getInstalledApplications(0);
                    } catch (RuntimeException e) {
                        Log.e(TAG, "Can't get packages list: " + e.getMessage());
                        return;
                    }

                    if (apps == null) { return; }
                    installedPackages.clear();
                    for (ApplicationInfo app : apps) {
                        // Only packages without FLAG_SYSTEM are kept.
                        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            installedPackages.add(app.packageName);
                        }
                    }
                }
            }
        }, "updateAllInstalledApps").start();
    }

    /**
     * Searches installed packages, and their activities, with a case-insensitive regex. It returns
     * "\npkg" and "\n\tactivity" lines for every hit, or, with onlyFirstMatch, just "pkg" or
     * "pkg:activity" for the first hit.
     */
    public static String findMatchedPackages(String path, boolean checkUninstalledApps, boolean onlyFirstMatch)
    {
        if (mContext == null) {
            Logger.logDebug("Null context in findMatchedPackages");
            return "";
        }

        // Compiled outside the try, so an invalid pattern throws PatternSyntaxException to the
        // caller instead of returning "".
        final Pattern pattern = Pattern.compile(path, Pattern.CASE_INSENSITIVE);
        final StringBuilder appsMatches = new StringBuilder();
        try {
            final PackageManager pm = mContext.getPackageManager();
            final List<ApplicationInfo> packages;
            int flags = 0;

            if (checkUninstalledApps) {
                // GET_UNINSTALLED_PACKAGES also lists packages removed but with data kept.
                flags = PackageManager.GET_UNINSTALLED_PACKAGES;
            }

            packages = pm.getInstalledApplications(flags);
            if (packages == null) {
                Logger.logDebug("Null packages in findMatchedPackages");
                return appsMatches.toString();
            }
            for (ApplicationInfo packageApp : packages) {
                // The regex runs against "package&className&name" joined, so for example "foo"
                // matches package "com.foo.bar"; unset fields appear as the text "null".
                if (pattern.matcher(packageApp.packageName + "&" + packageApp.className + "&" + packageApp.name).find()) {
                    if (onlyFirstMatch) {
                        return packageApp.packageName;
                    }
                    // A package that matches is listed, and its activities are still scanned
                    // below, so one package can add both kinds of lines.
                    appsMatches.append("\n").append(packageApp.packageName);
                }
                // Activities are only checked for installed packages that are not data-only
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) || (
                        ((packageApp.flags & ApplicationInfo.FLAG_INSTALLED) == ApplicationInfo.FLAG_INSTALLED) &&
                                ((packageApp.flags & ApplicationInfo.FLAG_IS_DATA_ONLY) != ApplicationInfo.FLAG_IS_DATA_ONLY))) {
                    try {
                        final PackageInfo packageInfo = pm.getPackageInfo(packageApp.packageName, PackageManager.GET_ACTIVITIES);
                        // Packages without activities are skipped.
                        if (packageInfo.activities == null) { continue; }
                        for (ActivityInfo activityInfo : packageInfo.activities) {
                            if (pattern.matcher(activityInfo.name).find()) {
                                if (onlyFirstMatch) {
                                    return packageApp.packageName + ":" + activityInfo.name;
                                }
                                appsMatches.append("\n\t").append(activityInfo.name);
                            }
                        }
                    } catch (final PackageManager.NameNotFoundException ignored) {

                    } catch (final RuntimeException e) {
                        Logger.logDebug("Error while checking activities: " + e);
                    }
                }
            }
        } catch (final Throwable e) {
            // Any other failure ends the scan, and the matches found so far are returned.
            Logger.logDebug("Error while checking packages: " + e);
        }
        return appsMatches.toString();
    }

    public static String getPackageName()
    {
        String result = "";
        try {
            // Returns "" instead of throwing when no context is set yet.
            result = mContext.getPackageName();
        } catch (Exception err) {
        }
        return result;
    }

    public static boolean hasGLThread()
    {
        // The GL view is the test for whether GL work can be queued directly.
        return (mActivity != null) && (mActivity.getGLView() != null);
    }

    public static String getGpuInfo()
    {
        String result = "unknown";
        if (mActivity != null) {
            final SylarixGLSurfaceView glView = mActivity.getGLView();
            if (glView != null && glView.getRenderer() != null) {
                // Stays "unknown" until both the GL view and its renderer exist.
                result = glView.getRenderer().getVersionInfo();
            }
        }
        return result;
    }

    public static void flushEventsForGLThread()
    {
        // Queues stashed runnables in arrival order. It dereferences the GL view without a check,
        // so callers must ensure it exists, as runOnGLThread does.
        synchronized (mEventsForGLThread) {
            for (Runnable runnable : mEventsForGLThread) {
                mActivity.getGLView().queueEvent(runnable);
            }
            mEventsForGLThread.clear();
        }
    }

    public static void mainThreadQueueExecute()
    {
        Sylarix.runOnGLThread(new Runnable()
        {
            public void run()
            {
                Sylarix.nativeMainThreadQueueExecute();
            }
        });
    }

    public static void runOnGLThread(Runnable runnable)
    {
        if (hasGLThread()) {
            // Stashed work is flushed first, so earlier runnables run before this one.
            flushEventsForGLThread();
            mActivity.getGLView().queueEvent(runnable);
        } else {
            // Held until a later call finds the GL view; nothing else drains this stash.
            synchronized (mEventsForGLThread) {
                mEventsForGLThread.add(runnable);
            }
        }
    }

    public static void executeInGlThread(final long function)
    {
        // The long is passed back unchanged to the native side on the GL thread.
        runOnGLThread(new Runnable()
        {

            public void run()
            {
                nativeExecuteInGlThread(function);
            }
        });
    }

    public static void disableInput(final boolean disable)
    {
        // Uses the renderer queue and its own stash, not the GL view queue used by runOnGLThread.
        runOnRender(new Runnable()
        {

            public void run()
            {
                nativeDisableInput(disable);
            }
        });
    }

    public static boolean appCrashed()
    {
        // Reports the public mAppCrashed flag, which is false until something assigns it.
        return mAppCrashed;
    }

    public static boolean immersiveModeAvailable()
    {
        // The debug override "ForceNotImmersiveMode" is checked before the cache on every call, so
        // changing it takes effect at once.
        if (isDebugBuild()) {
            final SharedPreferences preferences = getPreferences();
            if (preferences != null && preferences.getBoolean("ForceNotImmersiveMode", false)) { return false; }
        }

        if (immersiveModeAvailable < 0) {
            // Set to 0 first, so pre-KitKat devices and lookup failures are cached as "not
            // available" and not checked again.
            immersiveModeAvailable = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { try {
                final int id = mContext.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
                // Reads the system boolean resource "config_showNavigationBar"; an id of 0 means
                // the platform does not define it.
                immersiveModeAvailable = (byte) ((id > 0 && mContext.getResources().getBoolean(id)) ? 1 : 0);
            } catch (final Exception e) { Log.e(TAG, "Error while checking for immersive mode " + e.getMessage()); }
            }

            Log.d(TAG, "Immersive mode: " + immersiveModeAvailable);
        }
        return (immersiveModeAvailable == 1);
    }

    public static boolean isDeviceTablet()
    {
        final float deviceAspect = getDeviceAspect();
        // A tablet either has an aspect above 0 and at most 1.2 (1200x1000 gives exactly 1.2), or
        // a screen layout of LARGE or bigger. 1024x768 gives 1.33 and so depends on the layout.
        return ((deviceAspect > 0.f) && (deviceAspect <= 1.2f)) ||
                ((mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >=
                        Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static boolean isDevicePhablet()
    {
        // Example: a non-tablet with a 1080x1920 panel at 400 dpi has a diagonal of about 5.51 >
        // 5.49, so it is a phablet.
        return !isDeviceTablet() && getDisplayDiagonal() > PHABLET_DIAGONAL_MIN;
    }

    public static boolean isDebugBuild()
    {
        // The native answer is read once and cached for the process.
        if (isDebug < 0) {
            isDebug = (byte) (nativeIsDebugBuild() ? 1 : 0);
        }
        return (isDebug == 1);
    }

    public static boolean isSupportBuild()
    {
        if (isSupport < 0) {
            isSupport = (byte) (nativeIsSupportBuild() ? 1 : 0);
        }
        return (isSupport == 1);
    }

    public static boolean isKindleFire()
    {
        // Manufacturer must match exactly, and the model must be the listed name or start with
        // "KF".
        return (Build.MANUFACTURER.equals("Amazon")) && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }

    public static boolean isMediumMemoryDevice()
    {
        // Evaluated once; the screen size, preference overrides and model list below decide the
        // cached value.
        if (mediumMemoryDevice < 0) {
            final DisplayMetrics dm = getDisplayMetrics();
            mediumMemoryDevice = 0;
            // Small screens count as medium memory: 1024x768 qualifies (1024 < 1025), while
            // 1280x800 does not.
            if (dm.widthPixels < 1025 || dm.heightPixels < 601) {
                mediumMemoryDevice = 1;
            }

            final SharedPreferences preferences = getPreferences();
            // The debug override returns right away, skipping the log lines below; the cache is
            // still set, so later calls return true.
            if (isDebugBuild() && preferences != null && preferences.getBoolean("ForceMediumMemory", false)) {
                mediumMemoryDevice = 1;
                return true;
            }

            // When "_ForceMediumMemory_" is present it replaces the screen result either way,
            // including setting it back to false.
            if (preferences != null && preferences.contains("_ForceMediumMemory_")) {
                mediumMemoryDevice = (byte) (preferences.getBoolean("_ForceMediumMemory_", true) ? 1 : 0);
            } else {
                final String[] MEDIUM_MEMORY_DEVICES = new String[]{
                        "KFJWA",
                        "KFJWI",
                        "ME371MG",
                        "BNTV400",
                        "BNTV600",
                };
                final String deviceTag = getDeviceName();
                // The model list can only turn the flag on; it never clears a result set by the
                // screen size.
                for (String MEDIUM_MEMORY_DEVICE : MEDIUM_MEMORY_DEVICES) {
                    if (MEDIUM_MEMORY_DEVICE.equals(deviceTag)) {
                        mediumMemoryDevice = 1;
                        break;
                    }
                }
            }

            Log.d(TAG, "isMediumMemoryDevice=" + mediumMemoryDevice);

            // Memory details are logged only on the first evaluation.
            Log.d(TAG, getMemInfo());
        }
        return (mediumMemoryDevice == 1);
    }

    public static String getLibPath()
    {
        // Cached after the first successful lookup; returns "" with no context or when the package
        // is not found.
        if (TextUtils.isEmpty(libPath) && mContext != null) {
            try {
                libPath = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), 0).nativeLibraryDir;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }
        return libPath;
    }

    public static boolean IsValidInstaller()
    {
        boolean isValid = true;
        // Support builds always pass.
        if (!isSupportBuild()) {
            if (installerChecked == -1) {
                try {
                    String installerName = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
                    boolean isInstallerValid = false;
                    int store = getStoreType();
                    Log.d(TAG, "Installer " + installerName);
                    // An empty or null installer, such as a sideloaded install, leaves the result
                    // false.
                    if (!TextUtils.isEmpty(installerName)) {
                        switch (store) {
                            // Each store has its own list of accepted installer package names;
                            // OTHER and APPLE store types are rejected with a log.
                            case STORE_TYPE_GOOGLE:
                                isInstallerValid = installerName.equals("com.android.vending") ||
                                        installerName.equals("com.ironsource.appcloud.oobe") ||
                                        installerName.equals("com.ironsource.appcloud.oobe.hutchison") ||
                                        installerName.equals("com.ironsource.appcloud.oobe.blu") ||
                                        installerName.equals("com.sprint.ce.updater");
                                break;
                            case STORE_TYPE_AMAZON:
                                isInstallerValid = installerName.equals("com.amazon.venezia") ||
                                        installerName.equals("com.amazon.mShop.android");
                                break;
                            default:
                                Log.e(TAG, "Unknown store");
                                break;
                        }
                    }
                    // Only a completed check is cached. An exception returns true without caching,
                    // so the next call checks again.
                    installerChecked = isInstallerValid ? (byte) 1 : (byte) 0;
                } catch (Exception e) {
                    Log.e(TAG, "Can't get installer info " + e.getMessage());
                    return isValid;
                }
            }

            isValid = installerChecked == 1;
        }
        return isValid;
    }

    public static void requestRender()
    {
        // No-op until the activity exists; isRenderOnRequest likewise reports false then.
        if (mActivity != null) { mActivity.requestRender(); }
    }

    public static void setRenderOnRequest(boolean isOnRequest)
    {
        if (mActivity != null) { mActivity.setRenderOnRequest(isOnRequest); }
    }

    public static boolean isRenderOnRequest()
    {
        return mActivity != null && mActivity.isRenderOnRequest();
    }

    /**
     * Returns the previous rate. A positive fps switches to on-request rendering driven by a
     * timer; 0 or a negative value cancels the timer and goes back to continuous mode.
     */
    public synchronized static int limitRenderFps(int fps)
    {
        int oldFps = Sylarix.renderFps;
        fps = (fps > 0) ? fps : 0;
        Sylarix.renderFps = fps;
        // turn render on-request | continuous mode
        setRenderOnRequest(fps > 0);

        // The old timer is cancelled first, so at most one timer thread calls requestRender.
        if (renderTimer != null) {
            renderTimer.cancel();
            renderTimer = null;
        }

        if (Sylarix.renderFps > 0) {
            renderTimer = new Timer();
            Log.d(TAG, "Scheduling up to " + Sylarix.renderFps + " renders per second");
            // The period uses integer division: 30 fps gives 1000 / 30 = 33 ms, slightly over 30
            // renders per second. The first render is requested at once.
            renderTimer.schedule(
                    new TimerTask()
                    {
                        public void run()
                        {
                            requestRender();
                        }
                    },
                    0,
                    1000 / Sylarix.renderFps
            );
        }

        return oldFps;
    }

    public static void runOnRender(Runnable r)
    {
        // Until the activity, GL view and renderer all exist, work is held in the stash.
        if (mActivity == null || mActivity.getGLView() == null || mActivity.getGLView().getRenderer() == null) {
            synchronized (mRenderQueueStash) {
                mRenderQueueStash.add(r);
            }
        } else {
            synchronized (mRenderQueueStash) {
                // Stashed commands go to the renderer in order before r, then the list's storage
                // is trimmed.
                if (!mRenderQueueStash.isEmpty()) {
                    for (Runnable command : mRenderQueueStash) {
                        mActivity.getGLView().getRenderer().queueEvent(command);
                    }
                    mRenderQueueStash.clear();
                    mRenderQueueStash.trimToSize();
                }
            }
            mActivity.getGLView().getRenderer().queueEvent(r);
        }
    }

    public static boolean isInteractive()
    {
        // With no context the device is assumed interactive.
        if (mContext == null) {
            Log.d(TAG, "Attempt to check interactive state with null context");
            return true;
        }
        final PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20; older devices use isScreenOn.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return pm.isScreenOn();
        }
        return pm.isInteractive();
    }

    public static String getStoreName()
    {
        // The store name comes from the "app_store" string resource; getStoreType compares it.
        return getString("app_store", "");
    }

    public static String getString(String name, String defaultValue)
    {
        // This key never reaches resources; it always returns the fixed constant.
        if (name.equals("app_store_url")) {
            return "http://downloads.example/rating_fr.html";
        }
        String result = defaultValue;
        try {
            final Resources resources = mContext.getResources();
            mContext.getPackageName();
            // String resources are looked up under the fixed game package
            final int id = resources.getIdentifier(name, "string", "com.sylarix.township");
            // An id of 0 means no such resource, so the default is kept; any exception also keeps
            // it.
            if (id != 0) {
                result = resources.getString(id);
            }
        } catch (Exception err) {
        }
        return result;
    }

    public static String getDeviceAbiList()
    {
        // Returns a JSON array string such as ["arm64-v8a","armeabi-v7a"]; before Lollipop it
        // always has exactly two entries from CPU_ABI and CPU_ABI2.
        final JSONArray deviceAbis = new JSONArray();
        final String [] abis;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            abis = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        } else {
            abis = Build.SUPPORTED_ABIS;
        }
        for(final String abi: abis) {
            deviceAbis.put(abi);
        }
        return deviceAbis.toString();
    }


    public static boolean checkExternalStorage(Context current)
    {
        boolean res = false;
        try {
            String state = Environment.getExternalStorageState();
            Log.d(TAG, "External storage state: " + state);
            // Storage must be mounted and the app's external files dir must resolve; anything
            // else, or an NPE, gives false.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                res = current.getExternalFilesDir(null) != null;
            }
        } catch (NullPointerException err) {
            Log.e(TAG, "Can't checkExternalStorage " + err.getMessage());
        }
        return res;
    }

    /**
     * Sizes filled by getMemoryInfo, in kilobytes as Debug.MemoryInfo reports them; each size sums
     * dirty and clean pages, private and shared.
     */
    public static class MemoryInfo
    {
        public long dalvikSize = 0;
        public long nativeSize = 0;
        public long otherSize = 0;
        public long pssSize = 0;
    }

    private static long getMemoryInfoField(final String field, final Debug.MemoryInfo memInfo, final Class<Debug.MemoryInfo> clazz)
    {
        try {
            // Reads the field by name through reflection, so a field that cannot be read adds 0 to
            // the sum instead of failing.
            return clazz.getField(field).getLong(memInfo);
        } catch (final Exception e) { return 0; }
    }

    public static MemoryInfo getMemoryInfo()
    {
        final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final Debug.MemoryInfo[] memInfo;

        // Queried for this process only, so the result's first element is the one used.
        memInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});

        final MemoryInfo result = new MemoryInfo();
        // Fields are filled in order; if one step throws, the earlier ones keep their values and
        // the rest stay 0.
        try {
            final String dalvikPrivate = "dalvikPrivateClean";
            final String dalvikShared = "dalvikSharedClean";
            result.dalvikSize = memInfo[0].dalvikPrivateDirty + memInfo[0].dalvikSharedDirty +
                    getMemoryInfoField(dalvikPrivate, memInfo[0], Debug.MemoryInfo.class) +
                    getMemoryInfoField(dalvikShared, memInfo[0], Debug.MemoryInfo.class);

            final String nativePrivate = "nativePrivateClean";
            final String nativeShared = "nativeSharedClean";
            result.nativeSize = memInfo[0].nativePrivateDirty + memInfo[0].nativeSharedDirty +
                    getMemoryInfoField(nativePrivate, memInfo[0], Debug.MemoryInfo.class) +
                    getMemoryInfoField(nativeShared, memInfo[0], Debug.MemoryInfo.class);

            final String otherPrivate = "otherPrivateClean";
            final String otherShared = "otherSharedClean";
            result.otherSize = memInfo[0].otherPrivateDirty + memInfo[0].otherSharedDirty +
                    getMemoryInfoField(otherPrivate, memInfo[0], Debug.MemoryInfo.class) +
                    getMemoryInfoField(otherShared, memInfo[0], Debug.MemoryInfo.class);

            // Total proportional set size in kB.
            result.pssSize = memInfo[0].getTotalPss();
        } catch (final Exception e) {
            Log.d(TAG, "Error while retrieving memory info " + e.getMessage());
        }
        return result;
    }


    public static long getProcSize()
    {
        final ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        final Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
        // Total PSS of this process in kB, without the per-category breakdown.
        return memInfo[0].getTotalPss();
    }

    public static String getProcMemInfo()
    {
        final StringBuilder meminfo = new StringBuilder();
        try {
            final BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
            int count = 0;
            final int maxCount = 3;

            String line = "";
            // Keeps the first three lines of /proc/meminfo; any error leaves whatever was
            // collected.
            while ((line = reader.readLine()) != null && count < maxCount) {
                meminfo.append(line).append('\n');
                count++;
            }
            reader.close();
        } catch (final Exception e) {
            Log.e(TAG, "Can't get meminfo: " + e.toString());
        }
        return meminfo.toString();
    }

    public static String getMemInfo()
    {
        // Builds a multi-line report: the /proc lines, then "Minfo: avail/total/threshold" in
        // bytes, "MLimit: <MB>", "DataDir: free/total" and "ExtDir: free/total" with removable and
        // emulated flags.
        final StringBuilder meminfo = new StringBuilder();
        meminfo.append(getProcMemInfo());
        try {
            final ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            meminfo.append("Minfo: ").append(memInfo.availMem).append('/');
            // totalMem exists from API 16; older devices print 0 in its place.
            meminfo.append((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? memInfo.totalMem : 0).append('/').append(memInfo.threshold).append('\n');
        } catch (Exception e) {
            Log.e(TAG, "Can't get meminfo2: " + e.toString());
        }

        meminfo.append("MLimit: ").append(getMemoryLimit()).append('\n');

        {
            final File dataDir = Environment.getDataDirectory();
            meminfo.append("DataDir: ");
            if (dataDir != null && dataDir.exists()) {
                meminfo.append(dataDir.getFreeSpace()).append("/").append(dataDir.getTotalSpace());
            } else {
                meminfo.append("unknown");
            }
            meminfo.append("\n");
        }

        {
            File dataDir = null;
            // getExternalFilesDir may return null, which is printed as "unknown".
            if (getExternalFilesDir() != null) { dataDir = new File(getExternalFilesDir()); }

            meminfo.append("ExtDir: ");
            if (dataDir != null && dataDir.exists()) {
                meminfo.append(dataDir.getFreeSpace()).append("/").append(dataDir.getTotalSpace());
                meminfo.append("\tremovable: ").append(Environment.isExternalStorageRemovable());
                meminfo.append("\temulated: ").append(Environment.isExternalStorageEmulated());
            } else {
                meminfo.append("unknown");
            }
        }

        meminfo.append("\n");
        return meminfo.toString();
    }

    public static int getStoreType()
    {
        String aStoreName = getStoreName();
        int aStoreType = STORE_TYPE_OTHER;
        // Exact, case-sensitive match; any other name, including "", gives STORE_TYPE_OTHER.
        if (aStoreName.equals("Play Store")) { aStoreType = STORE_TYPE_GOOGLE; } else if (aStoreName.equals("Amazon")) { aStoreType = STORE_TYPE_AMAZON; }
        return aStoreType;
    }

    public static boolean checkAssets()
    {
        // Passes when preferences are missing or no "main_file_path" is stored; otherwise the file
        // must exist, be readable and be non-empty.
        boolean result = true;
        SharedPreferences preferences = getPreferences();

        if (preferences != null) {
            final String mainFileName = preferences.getString("main_file_path", "");

            if (!mainFileName.isEmpty()) {
                final File mainFile = new File(mainFileName);
                result = mainFile.exists() && mainFile.canRead() && (mainFile.length() > 0);

                if (!result) {
                    Log.d(TAG, "Can't find/read assets file: " + mainFileName);
                }
            }
        }

        return result;
    }

    public static String getLocalizedDateTime(int timestamp)
    {
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        // Seconds are widened to long before multiplying, since values around 1,700,000,000 times
        // 1000 would overflow an int.
        long time = (long) timestamp * 1000;
        return dateFormat.format(new Date(time));
    }

    /**
     * Если во время билда выкладывается не та дата время, то это поможет обнаружить.
     *
     * @return true if correct. false otherwise.
     */
    public static boolean checkCurrentDate()
    {
        boolean result = true;
        // Expects the build date as exactly 11 characters, three-letter month first and year from
        // index 7 on; any other length skips the check and passes.
        String buildDate = nativeBuildDate();
        if (buildDate.length() != 11) {
            Log.d(Sylarix.TAG, "Unknown date format for build date. Ignored.");
        } else {
            String monthName = buildDate.substring(0, 3).toLowerCase(Locale.US);
            Integer monthId;
            switch (monthName) {
                case "jan":
                    monthId = 0;
                    break;
                case "feb":
                    monthId = 1;
                    break;
                case "mar":
                    monthId = 2;
                    break;
                case "apr":
                    monthId = 3;
                    break;
                case "may":
                    monthId = 4;
                    break;
                case "jun":
                    monthId = 5;
                    break;
                case "jul":
                    monthId = 6;
                    break;
                case "aug":
                    monthId = 7;
                    break;
                case "sep":
                    monthId = 8;
                    break;
                case "oct":
                    monthId = 9;
                    break;
                case "nov":
                    monthId = 10;
                    break;
                case "dec":
                    monthId = 11;
                    break;
                default:
                    // An unrecognised month name falls back to index 1.
                    monthId = 1;
                    break;
            }

            Integer year;
            try {
                year = Integer.parseInt(buildDate.substring(7).trim());
            } catch (NumberFormatException e) {
                // A year that does not parse uses a fixed fallback.
                year = 2015;
            }

            final Calendar alarmDate = Calendar.getInstance();
            final Calendar currentDate = Calendar.getInstance();
            // The alarm is the first of the build month at midnight, compared with the current
            // time plus one day. The check fails only when the device clock is more than a day
            // before that month begins.
            alarmDate.set(year, monthId, 1, 0, 0, 0);
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
            if (currentDate.before(alarmDate)) {
                Log.d(Sylarix.TAG, "Build date is later than tomorrow: " + alarmDate.getTime().toString() + '/' + currentDate.getTime().toString());
                result = false;
            }
        }
        return result;
    }

    public static boolean mAppCrashed = false;

    /*
     * Get  absolute path to the directory on the external filesystem where all file should be placed.
     */
    public static String getExternalFilesDir()
    {
        // Returns the canonical path; null when there is no context, no external dir, or the path
        // cannot be resolved.
        try {
            if (mContext != null) {
                final File filesDir = mContext.getExternalFilesDir(null);
                if (filesDir != null) { return filesDir.getCanonicalPath(); }
            }
        } catch (final IOException ignore) { }

        Log.d(Sylarix.TAG, "Can't get path to external files directory");
        return null;
    }

    public static File[] searchForFiles(final String path, final String extension)
    {
        File[] files = null;
        // An empty path is only logged, and an empty array is returned rather than null.
        if (!TextUtils.isEmpty(path)) {
            final File dir = new File(path);
            if (dir.isDirectory()) {
                files = dir.listFiles(new FilenameFilter()
                {
                    @Override
                    public boolean accept(File dir, String filename)
                    {
                        // Plain case-sensitive suffix match: "log" matches "a.log" and also
                        // "catalog".
                        return filename.endsWith(extension);
                    }
                });
            }
        } else {
            Log.w(TAG, "Can't search for files, path is null.");
        }
        return (files != null) ? files : new File[0];
    }

    /**
     * Writes each file into a new archive under its bare name, in list order, and returns the
     * archive; returns null on any IOException.
     */
    public static File zip(final ArrayList<File> sourceFiles, final String zipFileName)
    {
        File zipFile = null;
        try {
            final FileOutputStream dest = new FileOutputStream(zipFileName);
            final ZipOutputStream out = new ZipOutputStream(dest);
            try {
                for (int i = 0; i < sourceFiles.size(); i++) {
                    final byte[] buffer = new byte[1024];
                    final FileInputStream fis = new FileInputStream(new File(sourceFiles.get(i).getPath()));
                    try {
                        // Entries carry only the file name, so two sources with the same name in
                        // different folders fail as a duplicate entry and the method returns null.
                        out.putNextEntry(new ZipEntry(sourceFiles.get(i).getName()));
                        int length = 0;
                        while ((length = fis.read(buffer)) > 0) { out.write(buffer, 0, length); }
                        out.closeEntry();
                    } finally {
                        fis.close();
                    }
                }
            } finally {
                // The zip stream is closed before the file stream, and the file stream closes even
                // if the first close throws.
                try {
                    out.close();
                } finally {
                    dest.close();
                }
            }

            zipFile = new File(zipFileName);
        } catch (IOException e) {
            Log.e(Sylarix.TAG, e.getMessage());
        }

        return zipFile;
    }

    private static final String TAG = "SylarixLib";

    public static int getMemoryLimit()
    {
        // Megabytes; 16 until onCreate has run.
        return mMemoryLimit;
    }
}
