/*
 * Fills "%@" placeholders in a notification's title or text from a matching replacement array, but
 * only when the subtype is "0" or "1"; other subtypes get the raw string. Placeholders are filled
 * in order from the spec at the same index, whose value comes from Attribute for source "0" or
 * TrackingAttribute for source "1" and otherwise falls back to the spec's "default" or an empty
 * string. The public methods log any JSONException and return an empty string.
 */
package com.rennetec.library;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotificationTextReplacer {

	private String replaceTokens(Context context, String text, JSONArray replacementSpecs) throws JSONException {
		String replaceText = "";
		String rest = text;
		int countTokens = countTokens(text);
		int countReplacements = replacementSpecs.length();

		// Only min(tokens, specs) placeholders are filled, so specs beyond the token count are
		// ignored.
		int maxEvaluate = countTokens > countReplacements ? countReplacements : countTokens;
		
		for (int i = 0; i < maxEvaluate; ++i) {
			String replace = getReplacement(context, replacementSpecs, i);
			int tokenPos = rest.indexOf("%@");
			// tokenPos cannot be -1 here because the loop runs no more times than countTokens
			// found tokens in the same text.
			replaceText += rest.substring(0, tokenPos) + replace;
			rest = rest.substring(tokenPos + 2);
		}

		// Leftover placeholders are removed. Example: "Hi %@, %@ off" with one spec resolving to
		// "Ann" fills the first token, then strips the second, giving "Hi Ann,  off".
		if (countTokens > countReplacements) {
			int remaining = countTokens - countReplacements;
			for (int i = 0; i < remaining; ++i) {
				rest = replaceFirstToken(rest, "");
			}
		}

		return replaceText + rest;
	}
	
	private String getReplacement(Context context, JSONArray replacementSpecs, int index) throws JSONException {
		
		JSONObject replacementSpec = (JSONObject) replacementSpecs.get(index);
		String type = replacementSpec.getString("source");
		String name = replacementSpec.getString("name");
		
		switch(type) {
		
			case "0":
	
				// A null attribute value falls through to the spec's default, as does an unknown
				// source after logging.
				String attributeValue = Attribute.getInstance(context).getAttributeValue(name);
				if (attributeValue != null) {
					return attributeValue;
				}	
				break;
				
			case "1":
				
				String trackingAttributeValue = TrackingAttribute.getInstance(context).getAttributeValue(name);
				if (trackingAttributeValue != null) {
					return trackingAttributeValue;
				}
				break;
				
			default:
				Logger2.log(context, "ProximitySDK", "NotificationSimpleTextReplacer: getReplacementString: has invalid type " + type);
				break;				
		}
		
		String replace = "";
		if (replacementSpec.has("default")) {
			replace = replacementSpec.getString("default");
		}
		return replace;
	}

	private String replaceFirstToken(String fullText, String replacementText) {

		final String token = "%@";
		int tokenPos = fullText.indexOf(token);

		return fullText.substring(0, tokenPos) + replacementText + fullText.substring(tokenPos+2);
	}

	private boolean hasSimpleSubtype(JSONObject jsonObject) {
	
		boolean simpleSubtype = false;

		if (jsonObject.has("subtype")) {
			
			try {
				String subtype = jsonObject.getString("subtype");
				
				// For these digit strings the case-insensitive check behaves as plain equality.
				if (subtype.equalsIgnoreCase("0") || subtype.equalsIgnoreCase("1")) {
					simpleSubtype = true;
				}
			}
			catch (JSONException e) {
			}
		}

		return (simpleSubtype);
	}

	protected int countTokens(String text) {

		final String token = "%@";
		int idx = 0;
		int count = 0;

		// Counts non-overlapping matches by jumping two characters past each one, so "%@%@" counts
		// 2.
		while (idx != -1) {
			idx = text.indexOf(token, idx);
			if (idx != -1) {
				++count;
				idx+=2;
			}
		}
		return count;
	}

	public String getTitleWithReplacements(Context context, JSONObject jsonObject) {
		
		String title = "";

		try {
			
			title = jsonObject.getString("title");
			
			if(hasSimpleSubtype(jsonObject)){
				// With a simple subtype but no replacement array, getJSONArray throws and the
				// catch returns "" rather than the raw title; the text path below behaves the
				// same.
				JSONArray replacementSpecs = jsonObject.getJSONArray("title_simple_replacements");
				title = replaceTokens(context, title, replacementSpecs);
			}

		} catch (JSONException e) {
			Logger2.log(context, "ProximitySDK", "NotificationSimpleTextReplacer: getNotificationTitleWithReplacements: failed " + e.getMessage());
			title = "";
		}

		return title;
	}
	
	public String getTextWithReplacements(Context context, JSONObject jsonObject) {
		
		String text = "";

		try {
			
			text = jsonObject.getString("text");
			
			if(hasSimpleSubtype(jsonObject)){
				JSONArray replacementSpecs = jsonObject.getJSONArray("text_simple_replacements");
				text = replaceTokens(context, text, replacementSpecs);
			}

		} catch (JSONException e) {
			Logger2.log(context, "ProximitySDK", "NotificationSimpleTextReplacer: getNotificationTextWithReplacements: failed " + e.getMessage());
			text = "";
		}

		return text;
	}
}
