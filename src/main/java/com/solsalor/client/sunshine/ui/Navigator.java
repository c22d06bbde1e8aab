package com.solsalor.client.sunshine.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.solsalor.client.settings.Settings;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

/** Shows one screen at a time over the activity's content. */
public class Navigator {

    private View current;

    /** Builds the screen's view and shows it in place of the screen shown before. */
    public void navigate(Screen screen, SlideDirection direction, StateHandler stateHandler, ModuleConfig config,
            Activity activity, Object... params) {
        View view = screen.createView(activity, config, stateHandler, new Settings(activity), params);
        clear();
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (direction != null) {
            view.startAnimation(direction.createAnimation());
        }
        current = view;
    }

    public void navigate(Screen screen, StateHandler stateHandler, ModuleConfig config, Activity activity,
            Object... params) {
        navigate(screen, null, stateHandler, config, activity, params);
    }

    /** The view shown, or null. */
    public View getCurrentView() {
        return current;
    }

    /** Removes the screen shown, if any. */
    public void clear() {
        if (current != null && current.getParent() instanceof ViewGroup) {
            ((ViewGroup) current.getParent()).removeView(current);
        }
        current = null;
    }
}
