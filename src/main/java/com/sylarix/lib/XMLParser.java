/*
 * Pull-parses a preferences XML stream and copies each typed entry into the app's
 * SharedPreferences through one editor, which is applied once after the whole read. Start tags
 * without a name attribute, or of a type not handled, are skipped and left out of the returned
 * names.
 */
package com.sylarix.lib;

import android.content.SharedPreferences;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads preferences in the SharedPreferences file form:
 * {@code <map><boolean name="a" value="true"/><int name="b" value="2"/><string name="c">text</string></map>}
 * (also {@code long} and {@code float}).
 */
public class XMLParser {
    private static final String TAG = "XMLParser";

    /**
     * Writes every value of the stream into the default SharedPreferences and returns their
     * names. A malformed file stops the reading; the values read before it are kept.
     */
    public static Set<String> loadPreferences(InputStream stream) {
        // Holds only names whose value was put; it stays empty when there are no preferences.
        Set<String> names = new HashSet<String>();
        SharedPreferences prefs = Sylarix.getPreferences();
        if (prefs == null) {
            Log.e(TAG, "loadPreferences: no preferences");
            return names;
        }
        SharedPreferences.Editor editor = prefs.edit();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(stream, null);
            // Only START_TAG events can hold entries; the root map tag has no name and is skipped
            // below.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getAttributeValue(null, "name");
                if (name == null) {
                    continue;
                }
                String value = parser.getAttributeValue(null, "value");
                switch (parser.getName()) {
                    case "boolean":
                        // parseBoolean gives false for anything but "true" in any case, including
                        // a missing value, so it never throws.
                        editor.putBoolean(name, Boolean.parseBoolean(value));
                        break;
                    case "int":
                        // A missing or non-numeric value throws NumberFormatException, which ends
                        // the whole read at this entry, e.g. value="x".
                        editor.putInt(name, Integer.parseInt(value));
                        break;
                    case "long":
                        editor.putLong(name, Long.parseLong(value));
                        break;
                    case "float":
                        editor.putFloat(name, Float.parseFloat(value));
                        break;
                    case "string":
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so next() goes on after it; the value attribute is not used.
                        editor.putString(name, parser.nextText());
                        break;
                    default:
                        // Skips names.add, so unknown tags are not reported.
                        continue;
                }
                names.add(name);
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            Log.e(TAG, "loadPreferences: bad preferences file", e);
        }
        // apply updates the preferences in memory at once and writes them to disk in the
        // background.
        editor.apply();
        return names;
    }
}
