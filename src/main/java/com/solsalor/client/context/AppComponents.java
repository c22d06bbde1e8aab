package com.solsalor.client.context;

import android.app.Activity;
import android.content.Context;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.compat.api.clipboard.ClipboardManager;
import com.solsalor.client.compat.api.permission.PermissionService;
import com.solsalor.client.legacy.config.LegacyConfig;
import com.solsalor.client.gms.PlayServicesVersion;
import com.solsalor.client.spi.ComponentRegistry;
import com.solsalor.client.spi.SpiBridge;
import com.solsalor.client.spi.SpiStore;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfigProvider;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.store.KeyValueStore;
import com.solsalor.client.sunshine.ui.AppState;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.info.DeviceDetails;

/**
 * Single lookup point for the client's shared services. Extending AppHost means every
 * implementation also supplies the Activity, the Contexts and the package name.
 */
public interface AppComponents extends AppHost {
    com.solsalor.shared.info.ClientInfo getClientInfo();

    com.solsalor.client.sunshine.ui.config.SunshineConfig getSunshineConfig();

    SpiBridge getSpiBridge();

    PermissionService getPermissions();

    com.solsalor.client.logging.LoggerFactory getSessionStore();

    com.solsalor.client.crypto.BillingSecurity getLocalStore();

    ClipboardManager getClipboard();

    CodeProvider getConnectionInfo();

    MessageDispatcher getTaskScheduler();

    SpiStore getSpiStore();

    com.solsalor.client.signature.SignatureChecker getSignatureChecker();

    com.solsalor.client.timeout.TimeoutProvider getTimeoutProvider();

    /**
     * Takes a minimum version string. How it is compared is left to the implementation.
     */
    com.solsalor.client.sunshine.di.FlowServiceLocator getModule(String minVersion);

    /**
     * The only mutators here: callers can replace the Activity and Context that the implementation
     * holds.
     */
    void setActivity(Activity activity);

    void setContext(android.content.Context context);

    com.solsalor.shared.info.SharedConfig getSharedConfig();

    DeviceDetails getSharedSettings();

    FileStorage getStorage();

    /**
     * DeviceInfoCollector is one implementation. It reads telephony identifiers once, at
     * construction.
     */
    DeviceInfoSource getDeviceInfoSource();

    com.solsalor.client.http.BillingInitializer getHttpConfig();

    com.solsalor.client.http.HttpClientFactory getHttpClient();

    CertificateStore getCertificates();

    /**
     * The same ObjectRegistry type that SetCodec uses to map DeviceInfo classes and instances to
     * int ids.
     */
    ObjectRegistry getRegistry();

    FlexionAnalytics getAnalytics();

    PlayServicesVersion getEventSink();

    ComponentRegistry getComponentRegistry();

    AppState getAppState();

    FlowId getSunshineSettings();

    /**
     * Deprecated, so new code should not depend on LegacyConfig.
     */
    @Deprecated
    LegacyConfig getLegacyConfig();

    StateHandler getSunshineServices();

    FlowManager getSunshineEndpoints();

    ModuleConfigProvider getModuleConfigProvider();

    ClientModuleService getClientModuleService();

    IntentInfo getLaunchInfo();

    KeyValueStore getSunshineEvents();
}
