/*
 * JSON field-name constants for purchases. The constructor is private, so only code inside this
 * class can create an instance bound to a PurchaseJsonConverter.
 */
package com.solsalor.sdk.billing;

class PurchaseJsonKeys {
  public static final String DEVELOPER_PAYLOAD = "developerPayload";
  public static final String ORDER_ID = "orderId";
  public static final String PRODUCT_ID = "productId";
  public static final String PURCHASE_STATE = "purchaseState";
  public static final String PURCHASE_TIME = "purchaseTime";
  public static final String PURCHASE_TOKEN = "purchaseToken";

  private PurchaseJsonKeys(PurchaseJsonConverter owner) {
    this.owner = owner;
  }

  final PurchaseJsonConverter owner;
}
