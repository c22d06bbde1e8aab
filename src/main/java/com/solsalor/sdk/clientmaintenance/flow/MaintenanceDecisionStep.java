/*
 * Reads two string flags from the module config and reports exactly one maintenance event to the
 * state handler, which picks the next step from TransitionList.
 */
package com.solsalor.sdk.clientmaintenance.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.sdk.clientmaintenance.events.MaintenanceEvent;
import com.solsalor.shared.sunshine.event.EventId;

public class MaintenanceDecisionStep implements FlowHandler {

    /**
     * Lock-out only matters when maintenance is on: (true, true) gives SHOW_MANDATORY_SCREEN,
     * (true, false) gives SHOW_OPTIONAL_SCREEN, and (false, either) gives SKIP.
     */
    private EventId decideEvent(boolean isMaintenanceRequired, boolean lockUserOut) {
        EventId event;
        if(isMaintenanceRequired) {
            event = lockUserOut
                ? MaintenanceEvent.SHOW_MANDATORY_SCREEN
                : MaintenanceEvent.SHOW_OPTIONAL_SCREEN;
        } else {
            event = MaintenanceEvent.SKIP;
        }
        return event;
    }

    private boolean isMaintenanceEnabled(ModuleConfig config) {
         // Boolean.parseBoolean returns false for null or anything but a case-insensitive "true",
         // so an unset flag counts as off; a non-String property throws ClassCastException.
         return Boolean.parseBoolean((String) config.getProperty("maintenance-enabled"));
    }

    private boolean isLockOutMode(ModuleConfig config) {
        return Boolean.parseBoolean((String) config.getProperty("lock-out-mode"));
    }

    @Override
    public void run(Activity activity, FlowId incomingFlow, ModuleConfig config,
            StateHandler handler, Object... args) {

        boolean isMaintenanceEnabled = isMaintenanceEnabled(config);

        boolean isLockUserOut = isLockOutMode(config);

        EventId updateEvent = decideEvent(isMaintenanceEnabled, isLockUserOut);

        handler.onEvent(updateEvent);
    }
}
