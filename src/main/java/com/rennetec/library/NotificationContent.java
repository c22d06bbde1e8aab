/*
 * Turns a notification JSON object into a type, title and text, substituting defaults for missing
 * keys, and keeps the object's string form so title and text can be rebuilt later. getTitle and
 * getText reparse that string on each call, pass it through NotificationTextReplacer, store the
 * result back into the field and return it. When the constructor's parse throws, the defaults
 * apply and the stored JSON stays null, so both getters then return the defaults unchanged.
 */
package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationContent implements Serializable {

	private String text;
	private String title;
	private int type;
	private String json;

	public NotificationContent(JSONObject jsonObject) {

		try {
			int newType = jsonObject.has("type") ? jsonObject.getInt("type") : 0;
			String newTitle = jsonObject.has("title") ? jsonObject.getString("title") : "Default Title";
			String newText = jsonObject.has("text") ? jsonObject.getString("text") : "Default Text";

			setType(newType);
			setTitle(newTitle);
			setText(newText);

			// Assigned last, so any earlier failure in the constructor leaves json null and turns
			// off the rebuild in both getters.
			json = jsonObject.toString();

		} catch (Exception e) {
			new StringBuilder("Notification parse failed.  Defaulting ").append(e.getMessage());
			applyDefaults(0, "Default Title", "Default Text");
		}
	}

	private void applyDefaults(int newType, String newTitle, String newText) {
		setType(newType);
		setTitle(newTitle);
		setText(newText);
	}

	public int getType() {
		return type;
	}

	/**
	 * Type 1 opens ProximityActivity directly instead of posting a notification.
	 */
	public int getDisplayType() {
		return type;
	}

	public String getTitle(Context context) {

		if (json != null) {
			NotificationTextReplacer simpleReplacer = new NotificationTextReplacer();
			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(json);
				String newTitle = simpleReplacer.getTitleWithReplacements(context, jsonObject);
				setTitle(newTitle);
			} catch (JSONException e) {
				if (SdkConfig.debug) {
					Logger2.log(context, "ProximitySDK", "Notification: getTitle: failed " + e.getMessage());
				}
			}
		}

		return title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText(Context context) {
		
		if (json != null) {
			NotificationTextReplacer simpleReplacer = new NotificationTextReplacer();
			JSONObject jsonObject;

			try {
				jsonObject = new JSONObject(json);
				String newTitle = simpleReplacer.getTextWithReplacements(context, jsonObject);
				setText(newTitle);
			} catch (JSONException e) {
				if (SdkConfig.debug) {
					Logger2.log(context, "ProximitySDK", "Notification: getTitle: failed " + e.getMessage());
				}
			}
		}

		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
