/*
 * Provider wrapper that, when the client module list contains "client-smsauth", routes the
 * purchase through SmsAuthActivity first. The delegate's purchase Intent is built as usual and
 * carried as an extra on an Intent for that activity. Without the module, the delegate's Intent is
 * returned as is.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;

import com.solsalor.client.context.ClientContext;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;
import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.Map;

public class SmsAuthIntentProvider extends DelegatingBillingProvider {
	
	final String tag = getClass().getSimpleName();

	public SmsAuthIntentProvider(BillingServiceProvider delegate) {
		super(delegate);
	}
	
	@Override
	public Intent createPurchaseIntent(final String itemId, final ItemType itemType,final String appItemId,final Map extras
			,final PurchaseFlowCallback listener)
			throws BillingServiceProviderException {
		
		/* First check if sms auth is enabled */
		boolean smsAuthSupported = ClientContext.getInstance().getModuleService().getModuleIds().contains("client-smsauth");
		if (smsAuthSupported) {
			
			//Proceed to contact delegate to continue purchase flow before sms auth is launched.
			final Intent delegateIntent = delegate.createPurchaseIntent(itemId,itemType,appItemId, extras, listener);
						
			Intent smsAuthIntent = new Intent(
					ClientContext.getInstance().getContext(), SmsAuthActivity.class);
			// The nested delegate Intent travels under this fully qualified key.
			smsAuthIntent.putExtra("com.solsalor.sdk.billing.spi.impl.SmsAuthActivity.purchaseIntent", delegateIntent);
			return smsAuthIntent;
		} else {
			//Just return execution to delegate
			return delegate.createPurchaseIntent(itemId,itemType,appItemId, extras, listener);
		}
	}
}
