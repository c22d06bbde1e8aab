// Stand-in for HockeyApp SDK's ExceptionHandler: saves a crash's stack trace with CrashManager until it
// is submitted.
package net.hockeyapp.android;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler {
    public static void saveException(Throwable exception, Thread thread, CrashManagerListener listener) {
        StringWriter trace = new StringWriter();
        if (thread != null) {
            trace.append("Thread: ").append(thread.getName()).append('\n');
        }
        exception.printStackTrace(new PrintWriter(trace));
        CrashManager.stackTraces.add(trace.toString());
    }
}
