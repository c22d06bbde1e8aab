/*
 * Runnable posted by ExitAction that finishes the activity first and then kills the app's own
 * process, looked up by its pid.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import android.app.Activity;

class ProcessKiller implements Runnable {
    final ExitAction exitAction;
    final Activity activity;

    ProcessKiller(ExitAction exitAction, Activity activity) {
        this.exitAction = exitAction;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
