/*
 * Supplies the operator steps of a ticket purchase: buildPurchaseParams turns the current flow's
 * parameters and the item into a purchase request, launchPurchaseActivity starts it by the
 * PURCHASE action for a result, and parsePurchase turns the returned intent into a Purchase or
 * throws. Building and parsing both read the flow service's current context, so both must run
 * while that purchase's context is still current.
 */
package com.solsalor.sdk.billing.operator;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.solsalor.sdk.billing.CompleteItem;
import com.solsalor.sdk.billing.operator.common.request.BillingErrorCodes;
import com.solsalor.sdk.billing.operator.common.request.PurchaseIntentData;
import com.solsalor.sdk.billing.operator.common.request.PurchaseRequest;
import com.solsalor.sdk.billing.operator.common.request.PurchaseRequestBuilder;
import com.solsalor.sdk.billing.spi.impl.PurchaseParameters;
import com.solsalor.sdk.billing.spi.impl.TicketPurchaseProvider;
import com.solsalor.spi.billing.common.client.BillingServiceProviderException;
import com.solsalor.spi.billing.shared.domain.Purchase;
import com.solsalor.spi.billing.shared.domain.PurchaseState;

import java.util.Date;

/**
 * The operator's purchase: the platform's ticket becomes an operator purchase request (HTTP or SMS,
 * as the ticket's plugin parameters say), started for a result. A paid answer is a purchase known by
 * its ticket id, which is delivered to the platform for the platform's own purchase.
 */
public class OperatorPurchaseHandler extends TicketPurchaseProvider {

    public static final String PURCHASE_ACTION = "com.solsalor.sdk.billing.operator.PURCHASE";

    /**
     * Passed to startActivityForResult and returned by getRequestCode, so both sides use one
     * value.
     */
    static final int REQUEST_CODE = 0x4f50;

    public OperatorPurchaseHandler() {
        providerKey = "operator";
    }

    @Override
    public int getRequestCode() {
        return REQUEST_CODE;
    }

    @Override
    protected Parcelable buildPurchaseParams(int purchaseTicketId, CompleteItem item) {
        PurchaseParameters purchase = billingContext.getPurchaseFlowService().getContext();
        return new PurchaseRequestBuilder(context.getMemoryStore(), item, purchase, purchase.getDeveloperPayload(),
                context.getLoggerFactory()).build();
    }

    @Override
    public void launchPurchaseActivity(Activity activity, Parcelable purchaseFlowParams) {
        // The Parcelable must be a PurchaseRequest or the cast throws ClassCastException; its
        // bundle values and its class id travel as intent extras.
        Intent intent = new Intent(PURCHASE_ACTION);
        ((PurchaseRequest) purchaseFlowParams).populateIntent(intent);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public Purchase parsePurchase(int requestCode, Intent data) throws BillingServiceProviderException {
        PurchaseIntentData answer = PurchaseIntentData.fromIntent(data);
        // Any response code other than NO_ERROR becomes a BillingServiceProviderException that
        // carries the mapped billing error.
        if (answer.getResponseCode() != BillingErrorCodes.NO_ERROR) {
            throw new BillingServiceProviderException(BillingErrorCodes.toBillingError(answer.getResponseCode()));
        }
        PurchaseParameters purchase = billingContext.getPurchaseFlowService().getContext();
        String ticketId = String.valueOf(purchase.getPurchaseTicketId());
        // The ticket id is given twice, along with the current time and the state PURCHASED; for
        // example, ticket 42 yields "42" in both places.
        return new Purchase(answer.getItemType(), ticketId, answer.getItemId(), new Date(), PurchaseState.PURCHASED,
                purchase.getDeveloperPayload(), ticketId, providerKey);
    }
}
