/*
 * Builds a Send/Delete dialog on the UI thread of the current game activity and keeps it in a
 * static field, so the game activity's pause can close it through assertDialogOnPause.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.sylarix.lib.Sylarix;
import com.sylarix.lib.SylarixDialog;

/**
 * Debug-build dialogs. showCrashDialog offers to send or delete the native crash dumps of an earlier
 * run; the dialog is closed when the game activity pauses.
 */
public class AssertDialogs
{
	private static Dialog mDialog = null;

	public static void showCrashDialog()
	{
		final Activity activity = Sylarix.getActivity();
		if (activity == null)
			return;

		// Counted on the calling thread before the dialog is built, so the message shows the count
		// at call time.
		final int dumps = NativeCrashManager.searchForDumpFiles().length;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				mDialog = new SylarixDialog.Builder(activity)
						.setTitle("Crash")
						.setMessage("The game crashed last time: " + dumps + " crash dump(s) found.")
						.setPositiveButton("Send", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// handleDumpFiles uploads on the calling thread.
								new Thread(new Runnable() {
									@Override
									public void run()
									{
										NativeCrashManager.handleDumpFiles();
									}
								}, "CrashSender").start();
							}
						})
						.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								NativeCrashManager.deleteDmpFiles();
							}
						})
						.create();
				// Kept in mDialog, the one field assertDialogOnPause reads.
				Dialogs.showDialog(mDialog);
			}
		});
	}

	public static void assertDialogOnPause()
	{
		if (mDialog != null) {
			try {
				// IllegalArgumentException, thrown when the window is already gone, is ignored
				// here.
				Dialogs.checkedDissmiss(mDialog);
			} catch (IllegalArgumentException e) {
			}
			// Cleared even when the dismiss threw, so a later pause does not try again.
			mDialog = null;
		}
	}
}
