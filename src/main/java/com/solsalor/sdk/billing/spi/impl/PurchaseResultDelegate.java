/*
 * Receives PurchaseResultHandlerActivity's lifecycle callbacks and activity results on behalf of
 * the purchase in progress.
 */
package com.solsalor.sdk.billing.spi.impl;

import android.app.Activity;
import android.content.Intent;

/** Runs a store purchase inside PurchaseResultHandlerActivity, following its lifecycle. */
public interface PurchaseResultDelegate {

    /**
     * Implementations such as DefaultPurchaseCallback need this before onCreate, which reads the
     * activity.
     */
    void attach(Activity activity);

    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onBackPressed();

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
