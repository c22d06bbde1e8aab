package com.solsalor.sdk;

import com.solsalor.sdk.billing.FlexionBillingServiceAsync;
import com.solsalor.sdk.billing.ReleaseListener;

/**
 * A releaser which will set the async service to null if the released instance is the current one.
 */
/*package*/ final class AsyncBillingServiceReleaser implements ReleaseListener<FlexionBillingServiceAsync> {

    @Override
    public void release(FlexionBillingServiceAsync instance) {
        // This is an identity check, so releasing an older instance leaves a newer current one in
        // place.
        if (instance == Flexion.asyncBillingService) {
            Flexion.asyncBillingService = null;
        }
    }
}
