package com.solsalor.client.sunshine.ui;

import android.graphics.Color;

import com.solsalor.client.context.FileStorage;
import com.solsalor.shared.Constants;
import com.solsalor.shared.memory.Memory;
import com.solsalor.shared.memory.values.StringSetting;
import com.solsalor.shared.sunshine.ui.Image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the skins from the files "{skin}.skin" (properties: texts, colours as "#rrggbb",
 * images as the names of image files). Texts come first from "{skin}_{language}.skin" of the
 * user's language (or else the device's).
 */
public class SkinProvider {

    private final Memory memory;

    private final FileStorage storage;

    private final Map<String, Properties> skins = new HashMap<String, Properties>();

    public SkinProvider(Memory memory, FileStorage storage) {
        this.memory = memory;
        this.storage = storage;
    }

    public String getText(String skin, String key) {
        String language = memory.getOrDefault(Constants.SETTING_USER_LANG, StringSetting.DEFAULT).getValue();
        String text = load(skin + "_" + (language.length() > 0 ? language : Locale.getDefault().getLanguage())).getProperty(key);
        return text != null ? text : load(skin).getProperty(key);
    }

    /** The colour, or 0 when the skin has none. */
    public int getColor(String skin, String key) {
        String color = load(skin).getProperty(key);
        try {
            return color == null ? 0 : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The image, or Image.EMPTY when the skin has none. */
    public Image getImage(String skin, String key) {
        String file = load(skin).getProperty(key);
        try {
            return file != null && storage.exists(file) ? new Image(storage.readFile(file)) : Image.EMPTY;
        } catch (IOException e) {
            return Image.EMPTY;
        }
    }

    private synchronized Properties load(String name) {
        Properties skin = skins.get(name);
        if (skin == null) {
            skin = new Properties();
            String file = name + ".skin";
            try {
                if (storage.exists(file)) {
                    skin.load(new ByteArrayInputStream(storage.readFile(file)));
                }
            } catch (IOException e) {
                // an unreadable skin has no entries
            }
            skins.put(name, skin);
        }
        return skin;
    }
}
