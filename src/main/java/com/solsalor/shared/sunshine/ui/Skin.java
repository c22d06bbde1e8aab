package com.solsalor.shared.sunshine.ui;

/** Texts, colours and images of a module, looked up by key. */
public interface Skin {

    String getText(String key);

    int getColor(String key);

    Image getImage(String key);
}
