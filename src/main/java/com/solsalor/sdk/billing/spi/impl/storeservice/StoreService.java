package com.solsalor.sdk.billing.spi.impl.storeservice;

/** A store whose purchase flow the SDK hosts. */
public interface StoreService {
}
