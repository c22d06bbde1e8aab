// Stand-in for the Facebook SDK's AppEventsLogger (Facebook Android SDK): records every app event it is
// given in loggedEvents, each a Bundle of "_eventName" and the event's parameters.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<Bundle> loggedEvents = new CopyOnWriteArrayList<>();

    private final AccessToken accessToken;

    private AppEventsLogger(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(AccessToken.getCurrentAccessToken());
    }

    /**
     * The application and app id are ignored.
     */
    public static void activateApp(Application application, String applicationId) {
        record("fb_mobile_activate_app", null);
    }

    public static void activateApp(Context context) {
        record("fb_mobile_activate_app", null);
    }

    public static void deactivateApp(Context context) {
        record("fb_mobile_deactivate_app", null);
    }

    /** The SDK sends its queued events here; the stand-in keeps none back. */
    public static void onContextStop() {
    }

    public boolean isValidForAccessToken(AccessToken accessToken) {
        return Objects.equals(this.accessToken, accessToken);
    }

    public void logEvent(String eventName) {
        record(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_currency", currency.getCurrencyCode());
        parameters.putDouble("_valueToSum", purchaseAmount.doubleValue());
        record("fb_mobile_purchase", parameters);
    }

    /**
     * Events only stay in loggedEvents and nothing is sent, unlike the SDK, which uploads them to
     * Facebook.
     */
    private static void record(String eventName, Bundle parameters) {
        Bundle event = parameters != null ? new Bundle(parameters) : new Bundle();
        event.putString("_eventName", eventName);
        loggedEvents.add(event);
    }
}
