// Stand-in for HockeyApp SDK's ExceptionHandler: the default uncaught-exception handler that
// CrashManager.initialize installs. It saves a crash's stack trace as a .stacktrace file in the app's
// files folder until CrashManager submits it, then hands the crash on to the handler that was there before.
package net.hockeyapp.android;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.UUID;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previousHandler;
    private final CrashManagerListener listener;

    ExceptionHandler(Thread.UncaughtExceptionHandler previousHandler, CrashManagerListener listener) {
        this.previousHandler = previousHandler;
        this.listener = listener;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        saveException(exception, thread, listener);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, exception);
        }
    }

    public static void saveException(Throwable exception, Thread thread, CrashManagerListener listener) {
        StringWriter trace = new StringWriter();
        trace.append("Package: ").append(Constants.APP_PACKAGE).append("\nVersion: ").append(Constants.APP_VERSION)
                .append("\nAndroid: ").append(Constants.ANDROID_VERSION).append("\nManufacturer: ").append(Constants.PHONE_MANUFACTURER)
                .append("\nModel: ").append(Constants.PHONE_MODEL).append("\nDate: ").append(new Date().toString()).append('\n');
        if (thread != null) {
            trace.append("Thread: ").append(thread.getName()).append('\n');
        }
        trace.append('\n');
        exception.printStackTrace(new PrintWriter(trace));
        try (FileWriter file = new FileWriter(new File(Constants.FILES_PATH, UUID.randomUUID() + ".stacktrace"))) {
            file.write(trace.toString());
        } catch (IOException e) {
            Log.e("HockeyApp", "Can't save stack trace: " + e);
        }
    }
}
