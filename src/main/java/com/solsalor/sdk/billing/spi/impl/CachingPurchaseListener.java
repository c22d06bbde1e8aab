/*
 * Purchase callback wrapper that keeps the SDK cache in step with purchase results, then passes
 * each event on to the delegate unchanged.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.util.Log;

import com.solsalor.sdk.billing.cache.ISDKCache;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.util.LogTag;

public class CachingPurchaseListener implements PurchaseFlowCallback {

    final PurchaseFlowCallback delegate;
    final ISDKCache cache;
    private final String tag = LogTag.SDK.getTag(this);

    public CachingPurchaseListener(PurchaseFlowCallback delegate,  ISDKCache cache) {
		this.delegate = delegate;
      this.cache = cache;
    }

    /**
     * Cancel and error leave the cache as it is.
     */
    @Override
    public void onPurchaseCancelled() {

        delegate.onPurchaseCancelled();
        
    }

    @Override
    public void onPurchaseSucceeded(Purchase purchase) {
        // A completed purchase clears the whole cache without adding the purchase.
        cache.clear();
        delegate.onPurchaseSucceeded(purchase);
        
    }
    
    @Override
    public void onPurchaseUpdated(Purchase purchase) {
        Log.d(tag, "Added Purchase to cache onSuccess() callback");
        // The cache is cleared before this purchase is added, so no earlier cached entries survive
        // an update.
        cache.clear();
        cache.addPurchase(purchase);
        delegate.onPurchaseUpdated(purchase);
    }

	@Override
	public void onError(BillingError error) {
		delegate.onError(error);
		
	}

}
