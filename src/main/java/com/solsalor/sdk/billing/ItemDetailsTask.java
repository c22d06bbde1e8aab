/*
 * Billing task that logs an analytics event, asks the service provider for details of a list of
 * item ids, and passes the converted map to the item-details callback.
 */
package com.solsalor.sdk.billing;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.analytics.event.ItemDetailsRequestedEvent;
import com.solsalor.sdk.billing.conversion.ItemDetailsConverter;
import com.solsalor.sdk.billing.spi.BillingServiceProvider;

import java.util.List;
import java.util.Map;

class ItemDetailsTask extends BillingTask {
  private final List<String> items;

  public ItemDetailsTask(BillingServiceProvider billingServiceProvider, ItemType itemType, List<String> items,
      OnQueryItemDetailsFinishedCallback callback, FlexionAnalytics analytics) {
    super(billingServiceProvider, itemType, callback, analytics);
    this.items = items;
  }

  /**
   * Turns the provider's raw map into the SDK's item representation through ItemDetailsConverter.
   */
  private Map convertDetails(Map items) {
    return ItemDetailsConverter.convert(items);
  }

  @Override
  protected void execute() {
    // The SPI item type names the event and queries the provider, while the callback receives
    // getItemType() instead.
    com.solsalor.spi.billing.shared.domain.ItemType itemType = getSpiItemType();
    analytics.log(new ItemDetailsRequestedEvent(itemType.name()));
    // An exception thrown here leaves execute before onSuccess, so no success is reported for that
    // request.
    Map itemDetails = billingServiceProvider.getItems(itemType, items);
    ((OnQueryItemDetailsFinishedCallback) callback).onSuccess(getItemType(), convertDetails(itemDetails));
  }
}
