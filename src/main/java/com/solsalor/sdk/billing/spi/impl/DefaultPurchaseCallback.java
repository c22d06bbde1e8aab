/*
 * Bridges the host activity and a purchase handler: the handler supplies the request code,
 * launches the store screen and parses its result, while the billing context's purchase flow
 * service holds the flow's callback and ticket. attach must come before onCreate, which reads the
 * attached activity's intent. Every result carrying the handler's request code ends the purchase,
 * whatever its outcome.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.spi.common.shared.TypedProperties;

/**
 * Runs a handler's store purchase in PurchaseResultHandlerActivity: launches it with the
 * activity's purchase parameters and ends the flow on its result. A paid purchase is delivered to
 * the platform, whose answer (DeliverPurchaseResultExecutor) reaches the purchase flow's callback;
 * a cancelled or failed one gives the purchase ticket back.
 */
public class DefaultPurchaseCallback implements PurchaseCallback {

    private final AbstractPurchaseHandler handler;
    private final IBillingContext billingContext;
    private Activity activity;

    public DefaultPurchaseCallback(AbstractPurchaseHandler handler, IBillingContext billingContext) {
        this.handler = handler;
        this.billingContext = billingContext;
    }

    @Override
    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate() {
        Parcelable params = activity.getIntent().getParcelableExtra(PurchaseResultHandlerActivity.KEY_PARAMS);
        handler.launchPurchaseActivity(activity, params);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left alone, so neither the ticket nor the flow is
        // touched by them.
        if (requestCode != handler.getRequestCode()) {
            return;
        }
        PurchaseFlowService service = billingContext.getPurchaseFlowService();
        PurchaseFlowCallback callback = service.getContext().getCallback();
        try {
            // The early return still runs the finally block, so a cancel also ends the purchase.
            if (resultCode == Activity.RESULT_CANCELED) {
                service.cancelPurchaseTicket();
                callback.onPurchaseCancelled();
                return;
            }
            // Any result code other than cancelled, not only RESULT_OK, is parsed; a failed parse
            // throws and takes the catch path, which gives the ticket back.
            Purchase purchase = handler.parsePurchase(requestCode, data);
            service.confirmPurchaseWithServer(purchase.getToken(), new TypedProperties());
        } catch (BillingServiceProviderException e) {
            service.cancelPurchaseTicket();
            callback.onError(e.getError());
        } finally {
            service.endPurchase();
        }
    }

    @Override
    public void onBackPressed() {
        billingContext.getPurchaseFlowService().getContext().getCallback().onPurchaseCancelled();
        billingContext.getPurchaseFlowService().endPurchase();
    }

    /**
     * The remaining lifecycle callbacks need no work: the purchase is started in onCreate and
     * finished in handleActivityResult or onBackPressed.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
