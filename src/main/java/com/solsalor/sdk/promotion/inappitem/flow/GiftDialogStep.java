/*
 * Opens the gift dialog by looking up the configured screen constant in the module service and
 * navigating to it. When the config has no item it sends NO_GIFT instead, which
 * InAppItemPromotionFlow maps straight to GiftClosedStep.
 */
package com.solsalor.sdk.promotion.inappitem.flow;

import android.app.Activity;

import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.flow.FlowAlias;
import com.solsalor.client.sunshine.flow.FlowHandler;
import com.solsalor.client.sunshine.module.ModuleConfig;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.sdk.promotion.inappitem.ui.InAppItemPromotionScreen;
import com.solsalor.shared.sunshine.event.EventId;

/**
 * Shows the gift dialog named by the module property "promotion-screen" (a screen constant name,
 * FREE_GIFT when absent) for the item in "itemDescription"; without an item there is no gift.
 */
public class GiftDialogStep implements FlowHandler {

    /**
     * A flow event defined here rather than in an enum, with the id noGift.
     */
    static final EventId NO_GIFT = new EventId() {
        @Override
        public String getId() {
            return "noGift";
        }
    };

    @Override
    public void run(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
        // Only the presence of itemDescription is checked; its value is not read here.
        if (config.getProperty("itemDescription") == null) {
            stateHandler.onEvent(NO_GIFT);
            return;
        }
        String screen = (String) config.getProperty("promotion-screen");
        InAppItemPromotionScreen id = InAppItemPromotionScreen.fromName(screen != null ? screen : "FREE_GIFT");
        ClientContext.getInstance().getNavigator().navigate(ClientContext.getInstance().getModuleService().getScreen(id),
                stateHandler, config, activity);
    }

    /**
     * Rotation and resume rerun the whole step, so the item check is repeated and the dialog is
     * built again.
     */
    @FlowAlias(names = {"onOrientationChanged", "resumeFlow"})
    public void resume(Activity activity, FlowId flowId, ModuleConfig config, StateHandler stateHandler, Object... args) {
        run(activity, flowId, config, stateHandler, args);
    }
}
