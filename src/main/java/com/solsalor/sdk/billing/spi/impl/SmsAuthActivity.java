/*
 * Runs an SMS authentication step before a store purchase. It starts the client-smsauth flow
 * through the flow manager and, when that flow ends successfully, launches the purchase intent it
 * received as an extra. A cancelled or failed flow calls onPurchaseCancelled on the active
 * purchase's callback and ends the purchase. The callback comes from the purchase flow service's
 * current context, so beginPurchase must have run, and not yet ended, before this activity is
 * created.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.solsalor.client.context.AppComponents;
import com.solsalor.client.context.ClientContext;
import com.solsalor.client.sunshine.controller.FlowCallback;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.state.LifecycleEvent;
import com.solsalor.sdk.billing.BillingContext;
import com.solsalor.sdk.billing.IBillingContext;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.util.LogTag;

public class SmsAuthActivity extends Activity implements FlowCallback
{
    private static final String TAG = LogTag.SDK.getTag(SmsAuthActivity.class);
    
    static final String SMS_AUTH_MODULE_ID = "client-smsauth";
    
    static final String purchaseIntentExtraKey = "com.solsalor.sdk.billing.spi.impl.SmsAuthActivity.purchaseIntent";

    private Intent purchaseIntent;

    private FlowManager flowService;

    private AppComponents context;

    private IBillingContext billingContext;

    private PurchaseFlowCallback purchaseFlowCallback;

    @Override
    public void onBackPressed()
    {
        // super is not called, so back does not close the activity here. The event goes to the
        // state handler, and the flow decides the outcome.
        context.getSunshineServices().onEvent(LifecycleEvent.BACK);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null){
        	Log.w(TAG, "Re-creating smsAuth activity is not supported, finishing SmsAuthActivity");
        	finish();
        }
        else
        {
        	if (getIntent().hasExtra(purchaseIntentExtraKey))
        	{
        		purchaseIntent = (Intent)getIntent().getExtras().get(purchaseIntentExtraKey);
            
        		// The callback is fetched first: a flow that ends at its start reports to it at once.
        		billingContext = BillingContext.getInstance();
            
        		// getContext throws IllegalStateException when no purchase is active, which aborts
        		// onCreate.
        		purchaseFlowCallback = billingContext.getPurchaseFlowService().getContext().getCallback();
        		Log.d(TAG, "Got purchaseFlowCallback from purchaseFlowContext!");

        		context = ClientContext.getInstance();
        		// flowService is null on a fresh instance, so the flow starts once per instance,
        		// after this activity is registered as the client's current activity.
        		if(flowService == null){
        			flowService = context.getSunshineEndpoints();
        			context.setActivity(this);
        			flowService.start(SMS_AUTH_MODULE_ID, this);
        		}
        		
            
        	}
        	else
        	{
        		Log.e(TAG, "No purchaseIntent for SmsAuthActivity, finishing...");
        		finish();
        	}

        	// This check also runs after finish() in the missing-extra branch, where the callback
        	// is still null, so that case throws.
        	if (purchaseFlowCallback == null)
        	{
        		throw new IllegalStateException("No PurchaseFlowCallback for SmsAuthActivity");
        	}
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        purchaseFlowCallback = null;
    }

	@Override
	public void flowError() {
		purchaseFlowCallback.onPurchaseCancelled ();

		// Listeners hear the cancellation before the purchase context ends.
		billingContext.getPurchaseFlowService().endPurchase();
		
		finish();
	}

	@Override
	public void flowCanceled() {
		purchaseFlowCallback.onPurchaseCancelled ();

		billingContext.getPurchaseFlowService().endPurchase();
		
		finish();
	}

	@Override
	public void flowEndedSuccessfully() {
		
		// The success path neither ends the purchase nor notifies the callback. The context stays
		// active for the flow that the purchase intent starts.
		startActivity(purchaseIntent);
		
		finish();
	}
}
