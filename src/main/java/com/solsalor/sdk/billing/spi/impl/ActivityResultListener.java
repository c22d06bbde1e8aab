/*
 * Purchase flow callback that turns each outcome into a result on a held Activity. Cancel, update
 * and error each call setResult with the code and Intent the subclass returns for that outcome,
 * and setActivity must run before any of these callbacks fires.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;

import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.shared.domain.Purchase;

public abstract class ActivityResultListener implements PurchaseFlowCallback, ActivityAware {

    private Activity activity;

    @Override
    public void onPurchaseCancelled() {
        activity.setResult(getCancelResultCode(), getCancelResultIntent());
    }

    @Override
    public void onPurchaseUpdated(Purchase purchase) {
        // An updated purchase is reported with the success code and Intent.
        activity.setResult(getSuccessResultCode(), getSuccessResultIntent());
    }

	@Override
	public void onError(BillingError error) {
		activity.setResult(getErrorResultCode(), getErrorResultIntent());

	}

	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
		
	}
	
	public abstract int getErrorResultCode();
	
	public abstract Intent getErrorResultIntent();
	
	public abstract int getCancelResultCode();
	
	public abstract Intent getCancelResultIntent();
	
	public abstract int getSuccessResultCode();
	
	public abstract Intent getSuccessResultIntent();
	

}
