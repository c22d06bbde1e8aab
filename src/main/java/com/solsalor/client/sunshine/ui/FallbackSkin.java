/*
 * Skin that looks up text, colors and images in one named skin through a SkinProvider. When that
 * skin has no entry, it repeats the lookup in the shared "client-shared" skin. Each getter has its
 * own notion of missing: null text, color 0 or Image.EMPTY.
 */
package com.solsalor.client.sunshine.ui;

import com.solsalor.shared.sunshine.ui.Image;
import com.solsalor.shared.sunshine.ui.Skin;
import com.solsalor.util.LogTag;

public class FallbackSkin implements Skin {
    private static final String TAG = LogTag.COMMON.getTag(FallbackSkin.class);

    private final SkinProvider provider;

    private final String skinName;

    private FallbackSkin(String name, SkinProvider provider) {
        this.skinName = name;
        this.provider = provider;
    }

    public static FallbackSkin of(SkinProvider provider) {
        // Named after the shared skin itself, so its lookups take no second step.
        return new FallbackSkin("client-shared", provider);
    }

    public static FallbackSkin of(String name, SkinProvider provider) {
        return new FallbackSkin(name, provider);
    }

    @Override
    public String getText(String key) {
        final String value = provider.getText(skinName, key);
        // Example: getText("title") on a skin named "dark" that returns null asks "client-shared"
        // for "title", and that answer is returned even if it is null.
        if (value == null && skinName != "client-shared") {
            return provider.getText("client-shared", key);
        }
        else {
            return value;
        }
    }

    @Override
    public int getColor(String key) {
        final int value = provider.getColor(skinName, key);
        // A color stored as 0, which is fully transparent black, cannot be told from an absent
        // one, so it also falls back.
        if (value == 0 && skinName != "client-shared") {
            return provider.getColor("client-shared", key);
        }
        else {
            return value;
        }
    }

    @Override
    public Image getImage(String key) {
        final Image value = provider.getImage(skinName, key);
        if (value == Image.EMPTY && skinName != "client-shared") {
            return provider.getImage("client-shared", key);
        }
        else {
            return value;
        }
    }

}
