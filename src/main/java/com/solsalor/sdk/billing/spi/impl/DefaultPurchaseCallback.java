package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.spi.billing.shared.domain.PurchaseState;

/**
 * Runs a handler's store purchase in PurchaseResultHandlerActivity: launches it with the
 * activity's purchase parameters, and reports its result to the purchase flow's callback (a paid
 * purchase through onPurchaseUpdated, a pending one through onPurchaseSucceeded), ending the flow.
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
        if (requestCode != handler.getRequestCode()) {
            return;
        }
        PurchaseFlowCallback callback = billingContext.getPurchaseFlowService().getContext().getCallback();
        try {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onPurchaseCancelled();
                return;
            }
            Purchase purchase = handler.parsePurchase(requestCode, data);
            if (purchase.getState() == PurchaseState.PENDING) {
                callback.onPurchaseSucceeded(purchase);
            } else {
                callback.onPurchaseUpdated(purchase);
            }
        } catch (BillingServiceProviderException e) {
            callback.onError(e.getError());
        } finally {
            billingContext.getPurchaseFlowService().endPurchase();
        }
    }

    @Override
    public void onBackPressed() {
        billingContext.getPurchaseFlowService().getContext().getCallback().onPurchaseCancelled();
        billingContext.getPurchaseFlowService().endPurchase();
    }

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
