// Stand-in for the Helpshift SDK's CoreInternal: its action executor records each action it is given.
package com.helpshift;

import android.app.Activity;

import com.helpshift.enums.ACTION_TYPE;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CoreInternal {
    private static final ActionExecutor actionExecutor = new ActionExecutor();

    public static ActionExecutor getActionExecutor() {
        return actionExecutor;
    }

    public static final class ActionExecutor {
        /** Each action as "TYPE data". */
        public final List<String> executed = new CopyOnWriteArrayList<>();

        public void executeAction(Activity activity, ACTION_TYPE actionType, String data) {
            executed.add(actionType + " " + data);
        }
    }
}
