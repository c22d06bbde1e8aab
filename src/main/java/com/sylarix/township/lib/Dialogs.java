package com.sylarix.township.lib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.sylarix.lib.Log;
import com.sylarix.lib.SylarixActivity;
import com.sylarix.lib.SylarixDialog;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Android dialogs shown over the game. Dialogs shown through showDialog are remembered, so
 * IsVisibleNativeDialog tells whether one of them is on screen.
 */
public class Dialogs
{
	private static final String TAG = "Dialogs";

	private static final ArrayList<Dialog> shownDialogs = new ArrayList<>();

	/**
	 * A fatal message. Its one button, the only way out, closes the activity and ends the process.
	 */
	public static void showCloseDialog(final Activity activity, String title, String message)
	{
		SylarixDialog dialog = new SylarixDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						activity.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				})
				.create();
		showDialog(dialog);
	}

	public static boolean IsVisibleNativeDialog()
	{
		synchronized (shownDialogs) {
			// Dialogs closed by their own buttons are forgotten here.
			for (Iterator<Dialog> it = shownDialogs.iterator(); it.hasNext(); ) {
				if (!it.next().isShowing())
					it.remove();
			}
			return !shownDialogs.isEmpty();
		}
	}

	/**
	 * A SylarixDialog of a game activity hands its window focus to that activity, which keeps the
	 * game running while the dialog has focus. Nothing is shown for a finished activity.
	 */
	public static void showDialog(Dialog dialog)
	{
		Context context = dialog.getContext();
		while (context instanceof ContextWrapper && !(context instanceof Activity))
			context = ((ContextWrapper) context).getBaseContext();

		if (!ActivityTools.isUsableActivity(context)) {
			Log.e(TAG, "Bad context for dialog. Ignoring.");
			return;
		}
		if (dialog instanceof SylarixDialog && context instanceof SylarixActivity)
			((SylarixDialog) dialog).setFocusListener((SylarixActivity) context);

		dialog.show();
		synchronized (shownDialogs) {
			shownDialogs.add(dialog);
		}
	}

	/**
	 * Dismisses only while the dialog's activity is usable. Dismissing may still throw
	 * IllegalArgumentException when the window is already gone; the caller handles it.
	 */
	public static void checkedDissmiss(Dialog dialog)
	{
		synchronized (shownDialogs) {
			shownDialogs.remove(dialog);
		}
		if (ActivityTools.isUsableActivity(dialog.getContext()))
			dialog.dismiss();
	}
}
