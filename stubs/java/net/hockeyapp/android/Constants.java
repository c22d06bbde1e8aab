// Stand-in for HockeyApp SDK's Constants: the app and device facts put into crash reports, and the
// files folder where crash reports are saved.
package net.hockeyapp.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class Constants {
    public static String APP_PACKAGE = null;
    public static String APP_VERSION = null;
    public static String ANDROID_VERSION = null;
    public static String PHONE_MANUFACTURER = null;
    public static String PHONE_MODEL = null;
    public static String FILES_PATH = null;
    private static volatile String deviceIdentifier = null;

    public static void loadFromContext(Context context) {
        ANDROID_VERSION = Build.VERSION.RELEASE;
        PHONE_MANUFACTURER = Build.MANUFACTURER;
        PHONE_MODEL = Build.MODEL;
        if (context != null) {
            APP_PACKAGE = context.getPackageName();
            FILES_PATH = context.getFilesDir().getAbsolutePath();
            try {
                APP_VERSION = String.valueOf(context.getPackageManager().getPackageInfo(APP_PACKAGE, 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
            }
            deviceIdentifier = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    public static Future<String> getDeviceIdentifier() {
        return CompletableFuture.completedFuture(deviceIdentifier);
    }
}
