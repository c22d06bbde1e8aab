package com.solsalor.sdk.billing.promotion.inappitem;

import com.solsalor.client.spi.ServiceFactory;
import com.solsalor.sdk.billing.operator.OperatorBillingServiceFactory;
import com.solsalor.sdk.billing.spi.impl.BaseBillingProvider;
import com.solsalor.spi.common.client.Service;

/**
 * Makes the promotion's billing provider: the items and purchases that the platform gives under
 * "promotion" (the free gifts of module inappitem-promotion), confirmed with the platform. It sells
 * nothing itself.
 */
public class PromotionBillingServiceFactory implements ServiceFactory {

    @Override
    public Service createService() {
        return OperatorBillingServiceFactory.createManagedItemsProvider(new BaseBillingProvider() {
            @Override
            public String getProvider() {
                return "promotion";
            }
        });
    }
}
