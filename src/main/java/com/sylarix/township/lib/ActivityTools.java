/*
 * Helpers that check whether an activity can still be used, send the user to the home screen, and
 * swap an activity's intent for a view intent carrying a URI. goHome checks usability before
 * starting anything, and both usability overloads end in the same finishing and destroyed test.
 */
package com.sylarix.township.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.sylarix.lib.Log;

//Activity-specific helper methods
class ActivityTools {
    private static final String TAG = "ActivityTools";

    static boolean isUsableActivity(Activity activity)
    {
        boolean res = activity != null && !activity.isFinishing();
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // isFinishing alone.
        if (res && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            res = !activity.isDestroyed();
        return res;
    }

    static boolean isUsableActivity(Context context)
    {
        Activity activity = null;
        Context iter = context;
        // Unwraps ContextWrapper layers until an Activity turns up; any other context type ends
        // the search with null, which makes the result false.
        while (activity == null && iter != null) {
             if (iter instanceof Activity)
                 activity = (Activity)iter;
             else if (iter instanceof ContextWrapper)
                 iter = ((ContextWrapper)iter).getBaseContext();
             else
                 iter = null;
        }
        return isUsableActivity(activity);
    }

    static void goHome(Activity activity) {
        if (!isUsableActivity(activity)) {
            Log.e(TAG, "Bad context for goHome. Ignoring.");
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                activity.startActivity(intent);
                // Returning here skips the moveTaskToBack fallback once the home intent has
                // started.
                return;
            } catch (final ActivityNotFoundException ex) {
                Log.e(TAG, "Can't find home activity: " + ex.getMessage());
            } catch (final SecurityException ex) {
                Log.e(TAG, "Error while starting activity for goHome: " + ex.getMessage());
            } catch (final NullPointerException ex) {
                Log.e(TAG, "NPE while starting activity for goHome: " + ex.getMessage());
            }

            // Reached only when starting the home intent threw; moving the task to the back still
            // takes the app off screen.
            Log.w(TAG, "Using moveTaskToBack for goHome");
            activity.moveTaskToBack(true);
        }
    }

    static void setActivityUri(Activity activity, Uri uri) {
        if (activity == null || uri == null)
            return;

        Intent oldIntent = activity.getIntent();
        if (oldIntent != null)
            Log.d(TAG, "Old intent data: "+oldIntent.getDataString());

        Log.d(TAG, "Updating intent data");
        // Nothing from the old intent is carried over, so later getIntent calls see only
        // ACTION_VIEW with this URI.
        Intent newIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.setIntent(newIntent);
    }
}
