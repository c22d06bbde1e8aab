/*
 * Keeps one process-wide map of string attributes. The map is read from ObjectPersister under the
 * key "sw_attdb" on first use and written back in full after every change. getInstance creates the
 * instance with the first Context passed and ignores any later one. Every accessor goes through
 * loadAttributes, so the stored copy is loaded before it is read or changed.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class Attribute implements Serializable {
	private Context     context;
	private HashMap<String, String> attributeMap;
	
	private Attribute(Context ctx) {
		this.context = ctx;
	}
	
	@SuppressWarnings("unchecked")
	private HashMap<String, String> loadAttributes() {
		// The persisted copy is read only while the cached map is null. After that the in-memory
		// map is what all calls see and change.
		if (this.attributeMap == null) {
			try {
				ObjectPersister persistor = new ObjectPersister(this.context);
				this.attributeMap = (HashMap<String, String>) persistor
					.readObject("sw_attdb");
			} catch (Exception e) {
				// A failed read or cast gives an empty map, and the next save overwrites what was
				// stored.
				this.attributeMap = new HashMap<String, String>();
			}
		}
		return this.attributeMap;
	}
	
	private void saveAttributes() {
		try {
			ObjectPersister persistor = new ObjectPersister(this.context);
			persistor.writeObject("sw_attdb", this.attributeMap);
		} catch (Exception e) {
			new StringBuilder("No attributes were written: ").append(e.getMessage());
		}
	}
	
	protected static Attribute instance;
	public static Attribute getInstance(Context ctx) {
		if (null == Attribute.instance) {
			Attribute.instance = new Attribute(ctx);
		}
		return Attribute.instance;
	}
	
	public void clear() {
		this.loadAttributes().clear();
		this.saveAttributes();
	}
	
	public String getAttributeValue(String name) {
		return this.loadAttributes().get(name);
	}
	
	/**
	 * Returns the live cached map, so edits made through it are not persisted until a mutating
	 * method saves.
	 */
	public HashMap<String, String> getAttributes() {
		return this.loadAttributes();
	}
	
	public void removeAttributeValue(String name) {
		this.loadAttributes().remove(name);
		this.saveAttributes();	
	}
	
	public void setAttributeValue(String name, String value) {
		this.loadAttributes().put(name, value);
		this.saveAttributes();
	}
	
	/**
	 * Merges into the existing map, keeping keys not in the argument, and saves once after the
	 * loop.
	 */
	public void setAttributes(HashMap<String, String> attributes) {
		for (Map.Entry<String, String> entry : attributes.entrySet()) {
			this.loadAttributes().put(entry.getKey(), entry.getValue());
		}
		this.saveAttributes();
	}
}
