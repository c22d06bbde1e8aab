/*
 * Install attribution hooks for launcher creation, resume, and deeplink retrieval.
 */
package com.sylarix.lib;

import android.app.Activity;

public interface IInstallTracker {
	public void onLauncherCreate(Activity activity);
	public void onLauncherResume(Activity activity);
	public void retrieveDeeplink(Activity activity);
}
