package com.sylarix.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * A rewarded-video network as SylarixVideoAd drives it: registered under name(), initialized
 * through onCreate, then asked to request, report and display a video for the engine's data.
 */
public interface ISylarixAd
{
	boolean initialized();

	void onCreate(Activity activity);
	void onStart(Activity activity);
	void onResume(Activity activity);
	void onPause(Activity activity);
	void onStop(Activity activity);
	void onDestroy(Activity activity);

	boolean onBackPressed();
	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	String name();
	void setListener(ISylarixAdListener listener);
	void log(String message);

	void requestVideo(String data);
	boolean hasVideo(String data);
	void display(String data);
}
