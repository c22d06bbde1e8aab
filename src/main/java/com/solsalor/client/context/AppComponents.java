/*
 * Declares one interface through which callers reach both the Android platform objects inherited
 * from AppHost and every client-side service: HTTP, storage, crypto, analytics, navigation, module
 * and flow handling. Only setActivity and setContext take arguments that change state; the
 * remaining methods are accessors, apart from getModule, which is keyed by a version string.
 */
package com.solsalor.client.context;

import android.app.Activity;
import android.content.Context;

import com.solsalor.client.analytics.FlexionAnalytics;
import com.solsalor.client.compat.api.clipboard.ClipboardManager;
import com.solsalor.client.compat.api.permission.PermissionService;
import com.solsalor.client.config.legacy.LegacyConfig;
import com.solsalor.client.gms.PlayServicesVersion;
import com.solsalor.client.spi.FactoryRegistry;
import com.solsalor.client.spi.ProviderServiceLoader;
import com.solsalor.client.spi.SpiStore;
import com.solsalor.client.sunshine.FlowId;
import com.solsalor.client.sunshine.controller.FlowManager;
import com.solsalor.client.sunshine.module.ClientModuleService;
import com.solsalor.client.sunshine.module.ModuleConfigProvider;
import com.solsalor.client.sunshine.state.StateHandler;
import com.solsalor.client.sunshine.store.KeyValueStore;
import com.solsalor.client.sunshine.ui.Navigator;
import com.solsalor.shared.ObjectRegistry;
import com.solsalor.shared.info.DeviceDetails;

/**
 * Extends AppHost so that a single reference supplies the Activity and Context alongside the
 * services.
 */
public interface AppComponents extends AppHost {
    com.solsalor.shared.info.ClientInfo getClientInfo();

    com.solsalor.client.sunshine.ui.SunshineConfig getSunshineConfig();

    FactoryRegistry getSpiBridge();

    PermissionService getPermissions();

    com.solsalor.client.logging.LoggerFactory getLoggerFactory();

    com.solsalor.client.crypto.BillingSecurity getLocalStore();

    ClipboardManager getClipboard();

    /**
     * CodeProvider and MessageDispatcher are declared in this same package.
     */
    CodeProvider getCodeSource();

    MessageDispatcher getThreadPoster();

    SpiStore getSpiStore();

    com.solsalor.client.signature.SignatureChecker getSignatureChecker();

    com.solsalor.client.timeout.TimeoutProvider getPreferenceService();

    /**
     * Takes a minimum-version string and returns a FlowServiceLocator for it.
     */
    com.solsalor.client.sunshine.di.FlowServiceLocator getModule(String minVersion);

    /**
     * These two setters are the only mutators in the interface; AppHost declares the matching
     * getActivity and getContext.
     */
    void setActivity(Activity activity);

    void setContext(android.content.Context context);

    MemoryStore getMemoryStore();

    DeviceDetails getDeviceInfo();

    FileStorage getFileStorage();

    DeviceInfoSource getDeviceInfoSource();

    com.solsalor.client.http.HttpConfig getHttpConfig();

    com.solsalor.client.http.HttpClient getHttpClient();

    /**
     * getSignatureChecker and this method are both declared here with the same SignatureChecker
     * return type.
     */
    com.solsalor.client.signature.SignatureChecker getSignatureVerifier();

    ObjectRegistry getObjectRegistry();

    FlexionAnalytics getAnalytics();

    PlayServicesVersion getPlayServicesVersion();

    ProviderServiceLoader getComponentRegistry();

    Navigator getNavigator();

    com.solsalor.client.sunshine.ui.menu.MenuService getMenuService();

    ActionFactory getActionFactory();

    FlowId getSunshineSettings();

    /**
     * Kept for LegacyConfig access but marked deprecated.
     */
    @Deprecated
    LegacyConfig getLegacyConfig();

    StateHandler getSunshineServices();

    FlowManager getSunshineEndpoints();

    ModuleConfigProvider getModuleProvider();

    ClientModuleService getModuleService();

    IntentInfo getIntentInfo();

    KeyValueStore getSettingsStore();
}
