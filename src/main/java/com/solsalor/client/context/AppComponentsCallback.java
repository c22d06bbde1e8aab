/*
 * Callback interface with one method, which receives a ready AppComponents instance.
 */
package com.solsalor.client.context;

public interface AppComponentsCallback {

    void onComponentsReady(AppComponents components);
}
