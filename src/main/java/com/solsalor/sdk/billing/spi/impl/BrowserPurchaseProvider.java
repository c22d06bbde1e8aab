/*
 * Base for providers that complete a purchase in an external browser or app. createPurchaseIntent
 * dispatches a new instance of the configured flow class through the HTTP config. It then reads a
 * URL map from settings under mapKey and builds an ACTION_VIEW Intent for the primary URL,
 * switching to the fallback URL when no activity can handle the primary one. Before returning, it
 * starts a PurchaseWatcherThread on this provider. Any failure along the way surfaces as a
 * billing-unavailable BillingServiceProviderException.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.solsalor.sdk.billing.spi.PurchaseFlowCallback;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.shared.flow.TranscodableHashMap;
import com.solsalor.spi.billing.common.client.BillingError;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;
import com.solsalor.util.StringUtil;

import java.util.Map;

@Deprecated
public abstract class BrowserPurchaseProvider extends BaseBillingProvider {

    private final String mapKey;
    private final String urlKey;
    private final String fallbackUrlKey;
    /**
     * Must have an accessible no-argument constructor and yield a PurchaseTicket; it is
     * instantiated anew for each purchase.
     */
    private final Class flowClass;

    public BrowserPurchaseProvider(final Class flowClass, final String mapKey, final String urlKey, final String fallbackUrlKey) {
        this.flowClass = flowClass;
        this.mapKey = mapKey;
        this.urlKey = urlKey;
        this.fallbackUrlKey = fallbackUrlKey;
    }

    @Override
    public Intent createPurchaseIntent(final String providerId, final ItemType itemType, final String appItemId, final Map extras, final PurchaseFlowCallback listener) throws BillingServiceProviderException {
        // Only appItemId is used; the provider id, item type, extras and listener are ignored
        // here.
        return createViewIntent(appItemId);
    }

    @Override
    public abstract String getProvider();

    private void startWatcher() {
        new PurchaseWatcherThread(this).start();
    }

    private Intent createViewIntent(final String appItemId) throws BillingServiceProviderException {

        // A DeviceDetails failure from the dispatch and the reflection failures in creating the
        // flow class all become billing unavailable.
        try {
            appComponents.getHttpConfig().dispatch((PurchaseTicket) flowClass.newInstance());
        } catch (DeviceDetails e) {
            throw new BillingServiceProviderException(BillingError.billingUnavailable());
        } catch (InstantiationException e) {
            throw new BillingServiceProviderException(BillingError.billingUnavailable());
        } catch (IllegalAccessException e) {
            throw new BillingServiceProviderException(BillingError.billingUnavailable());
        }

        final TranscodableHashMap billingUrlMap = (TranscodableHashMap) appComponents.getSunshineSettings().get(mapKey);
        // The primary URL must be present and not blank; a missing or empty map is refused the
        // same way.
        if (billingUrlMap == null || billingUrlMap.isEmpty() || StringUtil.isBlank((String) billingUrlMap.get(urlKey))) {
            throw new BillingServiceProviderException(BillingError.billingUnavailable());
        }
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the Intent be started from a context that is not an activity.
        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        viewIntent.setData(Uri.parse((String) billingUrlMap.get(urlKey)));
        putPurchaseExtras(appItemId, viewIntent);
        // The fallback is used only when the primary URL resolves to no activity; the extras put
        // above stay on the Intent.
        if (hasNoActivity(viewIntent)) {
            if (StringUtil.isBlank((String) billingUrlMap.get(fallbackUrlKey))) {
                throw new BillingServiceProviderException(BillingError.billingUnavailable());
            }
            viewIntent.setData(Uri.parse((String) billingUrlMap.get(fallbackUrlKey)));
        }

        startWatcher();

        return viewIntent;
    }

    private void putPurchaseExtras(final String appItemId, final Intent intent) {
        // Only ids starting with "1-" get extras, and they need at least four dash-separated
        // parts: for "1-x-sub-42", billingType is "sub" and appId is "42".
        if (appItemId.startsWith("1-") ) {
            final String[] split = appItemId.split("-");
            final String billingType = split[2];
            final String appId = split[3];
            intent.putExtra("billingType", billingType);
            intent.putExtra("appId", appId);
        }
    }

    private boolean hasNoActivity(final Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category, as a
        // plain startActivity would.
        return appComponents.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
