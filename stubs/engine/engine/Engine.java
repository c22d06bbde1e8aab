// Stand-in for the native engine (libgame, libopenal): what the shadows beside it share.
package engine;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * Stand-in for the native game engine (libgame, libopenal), which is not rebuilt: the shadows beside
 * this class take every native call of the Java side, log it with its arguments under the tag
 * "engine" and answer what the Java side needs to go on.
 */
public final class Engine {
    public static final String TAG = "engine";

    private Engine() {}

    /** The calls received so far, as logged. */
    public static List<String> calls() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TAG)) calls.add(item.msg);
        return calls;
    }

    /** Logs one call as name(arg, arg, ...). */
    static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) line.append(", ");
            line.append(args[i]);
        }
        Log.i(TAG, line.append(')').toString());
    }
}
