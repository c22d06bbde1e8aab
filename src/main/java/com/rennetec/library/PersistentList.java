package com.rennetec.library;

import android.content.Context;

import java.util.ArrayList;

/**
 * A list of objects saved as a whole under its key with ObjectPersister. Subclasses work on items
 * and save after a change.
 */
public abstract class PersistentList<T> {
    protected ArrayList<T> items = new ArrayList<T>();
    private final Context context;
    private final String key;

    protected PersistentList(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    /**
     * Replaces the list and saves it.
     */
    public synchronized void setItems(ArrayList<T> items) {
        this.items = items;
        save();
    }

    /**
     * The live list, not a copy.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public synchronized void save() {
        try {
            new ObjectPersister(context).writeObject(key, items);
        } catch (Exception e) {
            Logger2.error(context, "ProximitySDK", "PersistentList: can't save " + key + " " + e.getMessage());
        }
    }

    public void persist() {
        save();
    }

    /**
     * Saves one more value of the list's owner under its own key.
     */
    protected void saveValue(String valueKey, String value) {
        try {
            new ObjectPersister(context).writeObject(valueKey, value);
        } catch (Exception e) {
            Logger2.error(context, "ProximitySDK", "PersistentList: can't save " + valueKey + " " + e.getMessage());
        }
    }
}
