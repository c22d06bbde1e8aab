/*
 * Gives access to the current Activity, a Context, the application Context and the package name.
 */
package com.solsalor.client.context;

import android.app.Activity;
import android.content.Context;

/**
 * Platform / android dependent information.
 */
public interface AppHost {

    Activity getActivity();

    Context getContext();

    Context getApplicationContext();

    String getPackageName();

}
