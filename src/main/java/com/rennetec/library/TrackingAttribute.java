/*
 * Keeps a process-wide map of string attributes, created once through getInstance and persisted
 * through ObjectPersister under SWTRACKINGATTRIB_KEY. The map is read from storage on first use
 * and then held in memory; each mutator changes that map and writes the whole map back.
 * NotificationTextReplacer reads values from it for placeholders whose source is "1".
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TrackingAttribute implements Serializable {

	public static final String SWTRACKINGATTRIB_KEY = "sw_trkattrib";

	protected static TrackingAttribute instance;

	/**
	 * The context of the first getInstance call is kept; contexts passed later are ignored.
	 */
	private Context context;
	private HashMap<String, String> attributes;

	private TrackingAttribute(Context context) {
		this.context = context;
	}

	private HashMap<String, String> loadAttributes() {

		if (attributes == null) {
			try {
				ObjectPersister persister = new ObjectPersister(context);
				attributes = (HashMap<String, String>) persister
						.readObject(SWTRACKINGATTRIB_KEY);
			} catch (Exception e) {
				// A failed read leaves an empty map, so the next save overwrites whatever was
				// stored before.
				attributes = new HashMap<String, String>();
			}
		}

		return attributes;
	}

	private void saveAttributes() {
		try {
			ObjectPersister persister = new ObjectPersister(context);
			persister.writeObject(SWTRACKINGATTRIB_KEY, attributes);
		} catch (Exception e) {
			new StringBuilder("No tracking attributes were written: ").append(e.getMessage());
		}
	}

	public static TrackingAttribute getInstance(Context context) {

		if (instance == null) {
			instance = new TrackingAttribute(context);
		}

		return instance;
	}

	public void clear() {
		HashMap<String, String> attributes = loadAttributes();
		attributes.clear();
		saveAttributes();
	}

	public String getAttributeValue(String key) {
		HashMap<String, String> attributes = loadAttributes();
		return attributes.get(key);
	}

	public HashMap<String, String> getAttributes() {
		// Returns the live map, not a copy: edits through it change later reads but reach storage
		// only when a mutator next saves.
		return loadAttributes();
	}

	public void removeAttributeValue(String key) {
		HashMap<String, String> attributes = loadAttributes();
		attributes.remove(key);
		saveAttributes();
	}

	public void setAttributeValue(String key, String value) {
		HashMap<String, String> attributes = loadAttributes();
		attributes.put(key, value);
		saveAttributes();
	}

	public void setAttributes(HashMap<String, String> newAttributes) {
		
		// Merges into the existing map, so keys absent from newAttributes are kept, and saves once
		// after all puts.
		for(Map.Entry<String,String> entry : newAttributes.entrySet()) {
			HashMap<String, String> attributes = loadAttributes();		
			attributes.put(entry.getKey(), entry.getValue());									
		}

		saveAttributes();
	}
}
