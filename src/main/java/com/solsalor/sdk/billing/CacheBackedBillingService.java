package com.solsalor.sdk.billing;

/** A billing service that answers from the SDK caches (only named by its listeners here). */
class CacheBackedBillingService {
}
