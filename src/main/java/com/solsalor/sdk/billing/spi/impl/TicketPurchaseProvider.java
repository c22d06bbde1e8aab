/*
 * Purchase handler whose parameters come from a server purchase ticket. It loads the complete
 * item, gets the default ticket action, exchanges it for a ticket id, and lets the subclass turn
 * the id and item into Parcelable parameters.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.os.Parcelable;

import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.shared.DeviceDetails;
import com.solsalor.shared.PurchaseTicket;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.ItemType;

import java.util.Map;

@Deprecated
public abstract class TicketPurchaseProvider extends AbstractPurchaseHandler {

    @Override
    public Parcelable fetchPurchaseParams(final String itemId, final ItemType itemType, final String appItemId,
            final Map extras) throws BillingServiceProviderException {
        try {
            PurchaseFlowService service = billingContext.getPurchaseFlowService();
            CompleteItem item = service.getCompleteItem(itemId, itemType);
            // The ticket action is built before the id request because it is an argument to it.
            int purchaseTicketId = service.getPurchaseTicketId(itemId, itemType, appItemId,
                    extras, getPurchaseTicket(itemId, itemType, appItemId, extras));
            return buildPurchaseParams(purchaseTicketId, item);
        } catch (DeviceDetails e) {
            // A DeviceDetails failure is translated by the billing context's error mapper, and
            // whatever that returns is thrown.
            throw billingContext.getErrorMapper().mapError(e);
        }
    }

    private PurchaseTicket getPurchaseTicket(final String id, final ItemType type, final String appItemId, final Map extras)
            throws BillingServiceProviderException {
        PurchaseFlowService service = billingContext.getPurchaseFlowService();
        return service.getDefaultActionToFetchPurchaseTicket(id, type, appItemId, extras);
    }

    /**
     * Receives the ticket id obtained for this purchase and the item looked up just before it.
     */
    protected abstract Parcelable buildPurchaseParams(int purchaseTicketId, CompleteItem item);

}
