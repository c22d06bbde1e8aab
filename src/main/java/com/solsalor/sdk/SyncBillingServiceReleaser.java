package com.solsalor.sdk;

import com.solsalor.sdk.billing.FlexionBillingServiceSync;
import com.solsalor.sdk.billing.ReleaseListener;

/**
 * A releaser which will set the sync service to null if the released instance is the current one.
 */
/*package*/ final class SyncBillingServiceReleaser implements ReleaseListener<FlexionBillingServiceSync> {

    @Override
    public void release(FlexionBillingServiceSync instance) {
        // This is an identity check, so releasing an older instance leaves a newer current one in
        // place.
        if (instance == Flexion.syncBillingService) {
            Flexion.syncBillingService = null;
        }
    }
}
