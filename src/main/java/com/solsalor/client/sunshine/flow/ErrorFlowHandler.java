/*
 * Flow handler that only logs. run reads an optional Throwable from the first extra argument and
 * writes one error entry through a logger that the constructor creates once under the flow log
 * tag.
 */
package com.solsalor.client.sunshine.flow;

import android.app.Activity;

import com.solsalor.client.logging.Logger2;
import com.solsalor.client.logging.LoggerFactory;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.util.LogTag;

public class ErrorFlowHandler implements TracingFlowHandler {

    private Logger2 logger;

    public ErrorFlowHandler(LoggerFactory loggerFactory) {
        logger = loggerFactory.createLogger(LogTag.FLOW.getTag(ErrorFlowHandler.class));
    }

    @Override
    public void run(Activity act, FlowId id, ModuleConfig cfg, StateHandler cb, final Object... args) {
        // A missing or null first argument still logs, just without a stack trace. A null args
        // array throws instead.
        if (args.length < 1 || args[0] == null) {
            logger.error("Something went wrong, sorry. No stacktrace available.");
            return;
        }

        // A first argument that is not a Throwable makes this cast throw ClassCastException.
        final Throwable cause = (Throwable) args[0];
        logger.error("Something went wrong, sorry.", cause);
    }

}
