/*
 * Handles a deferred Helpshift notification given as a JSON string on the activity's UI thread. It
 * reads the action and URL-encoded data fields, then passes the decoded data to the Helpshift
 * action executor. Nothing runs when the action is missing or empty, when it maps to LAUNCH_APP,
 * when the JSON cannot be parsed, or when the wrapper is not initialized.
 */
package com.sylarix.lib;

import com.helpshift.CoreInternal;
import com.helpshift.enums.ACTION_TYPE;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpshiftUtils {
	
	private static final String TAG = "HelpshiftUtils";
	
	public static void processDefferedNotification(final String jsonStr)
	{
		Sylarix.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					JSONObject jsonObj = new JSONObject(jsonStr);
					String action = "";
					if (jsonObj.has("action"))
						action = jsonObj.getString("action");
					if (action.isEmpty())
						return;
					String data = "";
					if (jsonObj.has("data")) 
						data = jsonObj.getString("data");
					
					ACTION_TYPE actionType = ACTION_TYPE.getEnum(action);
					if (actionType == ACTION_TYPE.LAUNCH_APP)
						return;
					
					try {
						// If decoding fails, the error is logged and the undecoded data is used.
						data =  URLDecoder.decode(data, "utf-8");
                    } catch (UnsupportedEncodingException ex) {
                            Log.e(TAG, "processAction decode exception:" + data);
                    } catch (IllegalArgumentException ex) {
                            Log.e(TAG, "processAction decode exception:" + data);
                    }	
					
					Log.i(TAG, "processAction action:" + action + " data:" + data);
					
					if ( HelpshiftWrapper.isInitialized() ) 
						CoreInternal.getActionExecutor().executeAction(Sylarix.getActivity(), actionType, data);
					
				}  catch (JSONException ex) {
					return;
				} 
			}
		});
	}
}
