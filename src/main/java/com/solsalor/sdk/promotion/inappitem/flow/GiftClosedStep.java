/*
 * Final step of the gift promotion flow: every transition of InAppItemPromotionFlow leads here and
 * none leaves, so run has no work.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import android.app.Activity;

import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;

/** The gift dialog is closed; the module ends here. */
public class GiftClosedStep implements FlowHandler {

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
    }
}
