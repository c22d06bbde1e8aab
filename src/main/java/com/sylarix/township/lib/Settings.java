/*
 * Keeps the app's settings in the shared preferences from Sylarix. It tracks a stored set of debug
 * option names, which can be loaded from XML, listed when enabled, or reset together. It also
 * resolves protected strings from Java constants first and from native code otherwise.
 */
package com.sylarix.township.lib;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylarix.lib.Log;
import com.sylarix.lib.Sylarix;
import com.sylarix.lib.XMLParser;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Settings {
    private final static String TAG = "Settings";
    private static final String DEBUG_OPTIONS_SETTING = "DebugOptionsSet";

   	/*
	 *  drop all shared preferences with specified prefix
	 */
	public static void dropSharedWithPrefix( String prefix ) {
		SharedPreferences prefs = Sylarix.getPreferences();
		if( prefs != null && !TextUtils.isEmpty(prefix) ) {
			SharedPreferences.Editor editor = prefs.edit();
			// Removals are collected on one editor and applied once, so iterating getAll() is not
			// disturbed by the edits.
			for( String key: prefs.getAll().keySet() ) {
				if( key.startsWith(prefix) ) {
					Log.debugOnly(TAG, "Dropping "+ key);
					editor.remove(key);
				}
			}
			editor.apply();
		} else {
			Log.e(TAG, "Invalid prefix or prefs instance");
		}		
	}

    /**
     * A single shared instance created when the class loads.
     */
    public static final Iap iap = new Iap();

    /*
     * contains all debug option names 
     * to clear on session start or on demand
     */
    public static Set<String> getDebugOptionNames() {
        Set<String> options = null;
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            try {
                options = prefs.getStringSet(DEBUG_OPTIONS_SETTING, null);

            } catch (ClassCastException e) {
                Log.e(TAG, "Invalid stored set");
            }
        }
        // Never returns null, so callers can iterate without checks.
        if (options == null) {
            options = new HashSet<String>();
        }
        return options;
    }

    static void saveDebugOptionNames(Set<String> names) {
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            prefs.edit().putStringSet(DEBUG_OPTIONS_SETTING, names).apply();
        }
    }

    /*
     * return string "name=value, name=value, ..." or empty string
     * with all enabled debug options
     */
    public static String getEnabledDebugOptionsList() {
        String res = "";
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            StringBuilder sb = new StringBuilder();
            Map<String, ?> allprefs = prefs.getAll();
            for (String key : getDebugOptionNames()) {
                Object value = allprefs.get(key);
                // Integer options are listed as name=value and true booleans by name only; false
                // booleans and other types are left out. For example, {a=3, b=true, c=false} gives
                // "a=3, b".
                if (value instanceof Integer) {
                    sb.append(key).append("=").append(value).append(", ");
                }
                if (value instanceof Boolean && ((Boolean) value).booleanValue()) {
                    sb.append(key).append(", ");
                }
            }
            // Removes the trailing ", " from the last entry.
            if (sb.length() > 2) {
                res = sb.substring(0, sb.length() - 2);
            }
        }
        return res;
    }

    // returned when a protected string is not known on the Java side
    public static final String FIELD_NOT_FOUND = "<<<Field not found>>>";

    /**
     * Returns the FIELD_NOT_FOUND constant itself for unknown names.
     */
    public static String getProtectedStringWithoutNative(String name) {
        String res = FIELD_NOT_FOUND;
        switch (name) {
        case "gp_hockeyapp_id":
            res = "YOUR_GP_HOCKEYAPP_ID";
            break;
        case "amz_hockeyapp_id":
            res = "YOUR_AMZ_HOCKEYAPP_ID";
            break;
        default:
            break;
        }
        return res;
    }

    private static native String nativeGetProtectedString(String name, String defValue);

    public static String getProtectedString(String name) {
        String res = getProtectedStringWithoutNative(name);
        // The identity check works because the fallback method returns that exact constant object;
        // any other string, even an empty one, is used as is.
        if (FIELD_NOT_FOUND == res) {
            // An empty string is passed as the native default.
            res = nativeGetProtectedString(name, "");
        }
        return res;
    }

    public static void resetDebugPreferences() {
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : getDebugOptionNames()) {
                editor.remove(key);
            }
            editor.apply();
        }
    }

    public static void loadDebugPreferences(InputStream stream) {
        if (stream != null) {
            // Replaces the stored set of option names; the option values are not written here.
            Set<String> names = XMLParser.loadPreferences(stream);
            saveDebugOptionNames(names);
        }
    }
}
